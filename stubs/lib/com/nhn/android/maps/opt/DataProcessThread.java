// Stand-in for the map SDK's data worker thread: takes queued data and hands it to the data processor.
package com.nhn.android.maps.opt;

import com.nhn.android.data.DataManager;
import com.nhn.android.data.IDataProcess;

public class DataProcessThread extends Thread {
	private final DataManager manager;
	private volatile IDataProcess dataProcess;
	private volatile boolean running = true;

	public DataProcessThread(DataManager manager) {
		super("NDataProcess");
		this.manager = manager;
	}

	public void setDataProcess(IDataProcess dataProcess) {
		this.dataProcess = dataProcess;
	}

	public void quit() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		while (running) {
			try {
				RequestQueue queue = manager.dataQueue;
				if (queue == null) {
					break;
				}
				queue.awaitItem();
				Object data = queue.dequeue();
				if (data != null && dataProcess != null) {
					dataProcess.processData(data, manager);
				}
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
