// Stand-in for the map SDK's network worker: there is no network in this build, so each request is answered with a connect failure.
package com.nhn.android.maps.opt;

import com.nhn.android.data.DataConstant;
import com.nhn.android.data.IDataObject;

public class WorkerThread extends Thread {
	private final DataRequestQueue queue;
	private volatile boolean stopRequested = false;

	public WorkerThread(DataRequestQueue queue) {
		this.queue = queue;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public void dispatch(IDataObject request) {
		if (!request.isCancelRequest()) {
			request.callbackFunc(null, DataConstant.kConnectFail, 0);
		}
	}

	@Override
	public void run() {
		while (!stopRequested) {
			try {
				queue.waitForData();
				Object item = queue.dequeue();
				if ("stop".equals(item)) {
					// The stop entry is shared, so it goes back for the other workers.
					queue.enqueue(item);
					break;
				}
				if (item instanceof IDataObject) {
					dispatch((IDataObject) item);
				}
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
