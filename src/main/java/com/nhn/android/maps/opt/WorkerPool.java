/*
 * Starts a fixed number of named WorkerThreads that share one DataRequestQueue, sends each data
 * object to all of them, and stops them all. start must run before stopWorkers or dispatchData,
 * because both use the thread list and queue that start sets up.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.data.IDataObject;

import java.util.ArrayList;

public class WorkerPool {
    /**
     * Static, so the count from the most recently constructed pool is the one every pool's start
     * uses.
     */
    public static int threadCount = 0;
    private DataRequestQueue dispatcher;
    private ArrayList<WorkerThread> threads;

    public WorkerPool(int max) {
        threadCount = max;
    }

    public synchronized void stopWorkers() {
        for (int i = threads.size() - 1; i >= 0; --i) {
            threads.get(i).requestStop();
            threads.remove(i);
        }
        // The "stop" item is queued only after every thread has been asked to stop and removed
        // from the list.
        dispatcher.enqueue("stop");
    }

    public synchronized void dispatchData(IDataObject input) {
        for (int i = threads.size() - 1; i >= 0; --i) {
            // Every live thread receives the same input object.
            threads.get(i).dispatch(input);
        }
    }

    public void start(DataRequestQueue queue) {
        dispatcher = queue;
        threads = new ArrayList<WorkerThread>();
        for (int i = 0; i < WorkerPool.threadCount; ++i) {
            WorkerThread thr = new WorkerThread(dispatcher);
            thr.setName("NWThread_" + String.valueOf(i));
            thr.start();
            threads.add(thr);
        }
    }
}
