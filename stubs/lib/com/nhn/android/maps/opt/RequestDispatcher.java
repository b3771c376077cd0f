// Stand-in for the map SDK's network dispatcher: there is no network in this build, so every request is answered with a connect failure.
package com.nhn.android.maps.opt;

import com.nhn.android.data.DataConstant;
import com.nhn.android.data.IDataObject;

public class RequestDispatcher {
	private RequestQueue queue;

	/**
	 * Requests are answered at once, so no worker threads are started.
	 */
	public RequestDispatcher(int threadCount) {
	}

	public void setQueue(RequestQueue queue) {
		this.queue = queue;
	}

	public void dispatch(IDataObject request) {
		if (request != null && !request.isCancelRequest()) {
			request.callbackFunc(null, DataConstant.kConnectFail, 0);
		}
	}

	public void release() {
		if (queue != null) {
			queue.clear();
			queue = null;
		}
	}
}
