/*
 * Runs one Retriable job on a background thread and repeats it after the delay each
 * RetriableException carries. It stops on success, when the retry limit is passed, or when no
 * network is active, then hands the result code to the job's workDone on the UI thread.
 * doRetriableWork and retryDelayed call each other, and mRetryCnt and mResultCode carry state
 * across attempts; neither is reset, so one instance serves one run.
 */
package com.nhn.android.npush.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.nhn.android.npush.common.Logger;

public class NPushRetriableWorker extends AsyncTask<NPushRetriableWorker.Retriable, Integer, Integer>{
	private String TAG = "NPush";
	
	/**
	 * Counts retries, not attempts: with the first try, doWork runs at most six times.
	 */
	private static final int RETRY_MAX = 5;
	private Retriable mCurrentWork;
	private int mRetryCnt = 0;
	private int mResultCode = RESULT_SUCCESS;
	
	public static final int RESULT_SUCCESS = 0;
	
	public static final int RESULT_FAILED_NETWORK = 1;
	
	public static final int RESULT_FAILED_AFTER_RETRY = 2;
	
	private Context mContext;
	
	public interface Retriable{
		void doWork() throws RetriableException;

		void workDone(int resultCode);
	}
	
	public static class RetriableException extends Exception {
		private static final long serialVersionUID = -4006488552654111312L;
		long mRetryDelay = 0;
		
		public RetriableException (long retryDelay){
			mRetryDelay = retryDelay;
		}
		
		public long getDelay() { 
			return mRetryDelay;
		}
	}
	
	public NPushRetriableWorker(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Retriable... params) {
		// Only the first argument is used; any further Retriables passed to execute are ignored.
		mCurrentWork = params[0];
		doRetriableWork();
		return mResultCode;
	}

	private void doRetriableWork(){
		try{
			Logger.d(TAG, "NPushRetriableWorker doRetriableWork: trying to work...");
			mCurrentWork.doWork();
			Logger.d(TAG, "NPushRetriableWorker doRetriableWork : work done!!");
			mResultCode = RESULT_SUCCESS;
		}catch (RetriableException e){
			Logger.d(TAG, "NPushRetriableWorker doRetriableWork : exception occured. try again.");
			retryDelayed(e.getDelay());
		}
	}

	private void retryDelayed(long delay){
		// Pre-increment: the first failure makes the count 1, so failures 1 to 5 retry and the
		// sixth stops here.
		if (++mRetryCnt > RETRY_MAX){
			Logger.d(TAG, "doRetriableWork : retrycnt exceeded. stop trying.");
			mResultCode = RESULT_FAILED_AFTER_RETRY;
			
		} else if (!isNetworkAvailable()) {
			Logger.d(TAG, "NPushRetriableWorker : network not available. stop trying.");
			mResultCode = RESULT_FAILED_NETWORK;
			
		} else {
			Logger.d(TAG, "NPushRetriableWorker : network is available. retry " + delay + "ms later. (retrycnt:"+ mRetryCnt +" of "+RETRY_MAX+")");

			// Blocks the background thread, then recurses; the count above keeps the recursion at
			// most five levels deep.
			SystemClock.sleep(delay);
			doRetriableWork();
		}
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		// Runs on the UI thread, so workDone always gets one of the three RESULT codes set in
		// doRetriableWork or retryDelayed.
		mCurrentWork.workDone(resultCode);
	}
	
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
