/*
 * Holds up to 200 pending requests under the object's monitor so producer and consumer threads can
 * share it. dequeue returns the highest-priority entry rather than the oldest, and awaitItem
 * blocks until at least one entry exists. When the queue is full, enqueue evicts the first entry
 * of request type 12, or refuses the new item.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.data.IDataObject;

import java.util.ArrayList;

public class RequestQueue
{
	private final ArrayList<Object> items = new ArrayList();

	public RequestQueue(String name){
	}

	public synchronized boolean awaitItem()
			throws InterruptedException
	{
		// Returns once an item exists but does not remove it; InterruptedException passes to the
		// caller.
		while (this.items.size() == 0)
			wait();
		return true;
	}

	public synchronized boolean removeByRequestKey(int requestKey){
		boolean res = false;
		// Scans from the end, so only the newest matching entry is removed.
		for (int i = -1 + this.items.size(); i >= 0; i--){
			Object entry = this.items.get(i);
			if ((entry instanceof IDataObject) && (((IDataObject)entry).getRequestKey() == requestKey)){
				this.items.remove(i);
				res = true;
				break;
			}
		}
		return res;
	}

	public synchronized boolean enqueue(Object item){
		int i = 0;
		// At capacity, the oldest type-12 entry makes room; with none, the item is rejected and
		// false is returned.
		if (this.items.size() == 200){
			while (true){
				if (i >= this.items.size())
					break;
				Object entry = this.items.get(i);
				if ((entry instanceof IDataObject) && (((IDataObject)entry).getRequestType() == 12)){
					this.items.remove(i);
					break;
				}
				i++;
			}

			if (this.items.size() == 200)
				return false;
		}
		this.items.add(item);
		notifyAll();
		return true;
	}

	public synchronized Object dequeue(){
		Object result = null;
		int size = this.items.size();
		if (size != 0){
			result = this.items.get(0);
			int index = 0;
			// Priority selection happens only when the head is an IDataObject; otherwise the head
			// is returned. Ties keep the earlier entry. Example: priorities 3, 5, 5 select index
			// 1.
			if ((result instanceof IDataObject)){
				int priority = ((IDataObject)result).getPriority();
				for (int m = 1; m < size; m++){
					Object candidate = this.items.get(m);
					if (!(candidate instanceof IDataObject))
						continue;
					IDataObject dataObject = (IDataObject)candidate;
					if (priority < dataObject.getPriority()){
						priority = dataObject.getPriority();
						index = m;
					}
				}
			}
			result = this.items.remove(index);
		}
		return result;
	}

	public synchronized void removeByRequestType(int requestType){
		// Walking backwards keeps removals from shifting entries not yet visited.
		for (int i = -1 + this.items.size(); i >= 0; i--){
			Object entry = this.items.get(i);
			if ((entry instanceof IDataObject) && (((IDataObject)entry).getRequestType() == requestType))
				this.items.remove(i);
		}
	}

	public synchronized void clear(){
		for (int i = -1 + this.items.size(); i >= 0; i--)
			this.items.remove(i);
	}
}
