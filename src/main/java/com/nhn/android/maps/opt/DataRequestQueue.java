/*
 * Thread-safe queue capped at 200 items from which dequeue takes the highest-priority IDataObject
 * rather than the oldest item. Every method that touches the list holds the queue's monitor, and
 * enqueue wakes any thread blocked in waitForData. When the queue is full, enqueue first evicts
 * one request of type 12 to make room.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.data.IDataObject;

import java.util.ArrayList;

public class DataRequestQueue {
	private final ArrayList<Object> items;

	private int maxSize = 200;

	public DataRequestQueue(String name) {
		items = new ArrayList<Object>();
	}

	public synchronized void clear() {
		for (int i = items.size() - 1; i >= 0; i--)
			items.remove(i);
	}

	/**
	 * Scans from the end, so only the most recently added match is removed before the loop stops;
	 * returns whether one was found.
	 */
	public synchronized boolean removeByRequestKey(int requestKey) {
		boolean removed = false;

		int i, len = items.size();
		Object object;
		for (i = len - 1; i >= 0; i--) {
			object = items.get(i);
			if (object instanceof IDataObject) {
				IDataObject idata = (IDataObject) object;

				if (idata.getRequestKey() == requestKey) {
					items.remove(i);
					removed = true;
					break;
				}
			}
		}
		return removed;
	}
	
	/**
	 * Unlike removeByRequestKey, this removes every match; walking backwards keeps the indices of
	 * unvisited items valid after each removal.
	 */
	public synchronized void removeByRequestType(int rtype) {
		int i, len = items.size();
		Object object;
		for (i = len - 1; i >= 0; i--) {
			object = items.get(i);
			if (object instanceof IDataObject) {
				IDataObject idata = (IDataObject) object;

				if (idata.getRequestType() == rtype) {
					items.remove(i);
				}
			}
		}
	}

	/**
	 * Blocks until at least one item is present but does not take it; returns true or throws when
	 * interrupted.
	 */
	public boolean waitForData() throws InterruptedException {
		synchronized (this) {
			while (items.size() == 0) {
				wait();
			}
		}
		return true;
	}

	public synchronized boolean enqueue(Object object) {
		if (items.size() == maxSize) {
			int i;
			Object item;
			for (i = 0; i < items.size(); i++) {
				item = items.get(i);
				if (item instanceof IDataObject) {
					IDataObject idata = (IDataObject) item;
					if (idata.getRequestType() == 12) {
						items.remove(i);
						break;
					}
				}
			}
			// No type-12 request was found, so the queue is still full and the new item is
			// refused.
			if (items.size() == maxSize) {
				return false;
			}
		}
		items.add(object);

		notifyAll();
		return true;
	}

	public synchronized Object dequeue() {
		int len = items.size();
		if (len == 0)
			return null;
		// Ties keep the earliest index because only a strictly larger priority replaces best; e.g.
		// priorities 3, 5, 5 return the item at index 1. A non-IDataObject at the head is returned
		// at once, and later ones are skipped.
		int best = 0;
		Object obj = items.get(0);
		if (obj instanceof IDataObject) {
			IDataObject idata = (IDataObject) obj;

			int maxPri = idata.getPriority();
      
			for (int i = 1; i < len; i++) {
				obj = items.get(i);
				if (obj instanceof IDataObject) {
					idata = (IDataObject) obj;
          
					if (maxPri < idata.getPriority()) {
						maxPri = idata.getPriority();
						best = i;
					}
				}
			}
		}
		return items.remove(best);
	}
}
