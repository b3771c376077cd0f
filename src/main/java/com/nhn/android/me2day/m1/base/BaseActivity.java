/*
 * Base activity that logs each lifecycle step and forwards it to an optional ActivityListener
 * after the framework call. It keeps one static list of live activities, adding each instance in
 * onCreate and removing it in onDestroy, which finishBackActivity walks to close every other
 * screen. Registered Workers are cancelled in onPause and onStop. onPause records whether the
 * display was taller than wide, and onResume compares that with the current shape to call
 * onConfigurationChanged itself when the shape changed while paused.
 */
package com.nhn.android.me2day.m1.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nhn.android.m2base.image.ImageLoadManager;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends Activity  {

	/**
	 * Multiplied by MILLIS_IN_SEC in startTimer, giving a 2000 ms delay.
	 */
	private static final int BACKKEY_TIMEOUT 	= 2;
	private static final int MILLIS_IN_SEC      = 1000;
	private static Logger  logger = Logger.getLogger(BaseActivity.class);
	/**
	 * Stays -1 until the first onPause, so onResume skips its orientation check on the first
	 * resume; afterwards it holds ORIENTATION_PORTRAIT or 0.
	 */
	private int prevOrientation = -1;
	/**
	 * Created lazily on the first registration and never holds the same worker twice.
	 */
	private List<Worker> workers;
	private ActivityListener activityListener;
	AlertDialog.Builder adb;
	/**
	 * Static, so every BaseActivity in the process shares it, in creation order.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();
	private boolean mIsBackKeyPressed 	= false;
	private long mCurrTimeInMillis  	= 0;

	protected int oldOrientation  = -1;
		
	public static List<Activity> getActivities() {
		return activities;
	}
	public interface ActivityListener {
		public void  onCreate(Bundle savedInstanceState);
		public void  onDestroy();
		public void  onPause();
		public void  onResume();
		public void  onRestart();
		public void  onStart();
		public void  onStop();
		public void  onConfigurationChanged(Configuration newConfig);
	}

	public ActivityListener getActivityListener() {
		return activityListener;
	}

	public void setActivityListener(ActivityListener activityListener) {
		this.activityListener = activityListener;
	}

	/**
	 * A null worker is ignored, and a worker already present by equals() is not added again.
	 */
	public void registerWorker(Worker worker) {
		if (worker != null) {
			if (workers == null) {
				workers = new ArrayList<Worker>();
			}
			if(!workers.contains(worker)) {
				workers.add(worker);
			}
		}
	}
	
	/**
	 * Does nothing if no worker was ever registered.
	 */
	public void unRegisterWorker(Worker worker) {
		if (workers != null) {
			workers.remove(worker);
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		oldOrientation = -1;
		logger.d("onCreate class(%s)", getClass().getName());
			
		super.onCreate(savedInstanceState);
	
		if(activityListener != null) {
			activityListener.onCreate(savedInstanceState);
		}
		
		// Added only after super.onCreate and the listener have run.
		getActivities().add(this);
		Me2dayApplication.setCurrentApplication(this);
	}

	@Override
	protected void onDestroy() {
		logger.d("onDestroy class(%s)", getClass().getName());
		
		super.onDestroy();
		if(activityListener != null) {
			activityListener.onDestroy();
		}
		
		getActivities().remove(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		logger.d("onPause class(%s)", getClass().getName());
		
		// Workers stay in the list after cancel(), so the same workers get cancel() again in
		// onStop.
		cancelAllWorker();
		super.onPause();

		if(activityListener != null) {
			activityListener.onPause();
		}

		// 가로 방향은 0으로 기록한다.
		if(getResources().getDisplayMetrics().heightPixels >= getResources().getDisplayMetrics().widthPixels) {
			prevOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			prevOrientation = 0;
		}
	}
	
	@Override
	protected void onRestart() {
		logger.d("onRestart class(%s)", getClass().getName());
		
		super.onRestart();
		
		if(activityListener != null) {
			activityListener.onRestart();
		}
	}
	
	@Override
	protected void onResume() {
		
		Log.d("DEBUG","Activity onResume: " + this.getClass().getName());
		
		logger.d("onResume class(%s)", getClass().getName());
		
		super.onResume();

		// Zero resource ids turn off the transition animation when this activity comes back.
		this.overridePendingTransition(0, 0);
		
		if(activityListener != null) {
			activityListener.onResume();
		}
		
		// Example: paused at 1080x1920 stores ORIENTATION_PORTRAIT; resumed at 1920x1080, height
		// is not greater than width, the stored value is not 0, so a landscape Configuration is
		// passed to onConfigurationChanged.
		if(prevOrientation != -1) {
			if(getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels) {
				if(prevOrientation != Configuration.ORIENTATION_PORTRAIT) {
					Configuration newConf = new Configuration();
					newConf.orientation = Configuration.ORIENTATION_PORTRAIT;
					logger.d("onResume class(%s) ORIENTATION_PORTRAIT", getClass().getName());
					onConfigurationChanged(newConf);
				}
			} else  {
				if(prevOrientation != 0) {
					Configuration newConf = new Configuration();
					newConf.orientation = Configuration.ORIENTATION_LANDSCAPE;
					logger.d("onResume class(%s) ORIENTATION_LANDSCAPE", getClass().getName());
					onConfigurationChanged(newConf);
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		logger.d("onStart class(%s)", getClass().getName());
		
		super.onStart();
		
		if(activityListener != null) {
			activityListener.onStart();
		}
	}	
	
	@Override
	protected void onStop() {
		logger.d("onStop class(%s)", getClass().getName());
		cancelAllWorker();
		super.onStop();

		if(activityListener != null) {
			activityListener.onStop();
		}
		// Called on every stop, after the listener has been told.
		ImageLoadManager.stopThread();
		
	}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.d("onConfigurationChanged(%s)", newConfig);

		super.onConfigurationChanged(newConfig);
		
		if(activityListener != null) {
			activityListener.onConfigurationChanged(newConfig);
		}
	}	
	
	/**
	 * A worker's cancel() must not register or unregister workers, since changing the ArrayList
	 * during this loop makes the iterator throw ConcurrentModificationException.
	 */
	protected void cancelAllWorker() {
		logger.d("cancelAllWorker class(%s)", getClass().getName());
		if (workers != null) {
			Iterator<Worker> workers = this.workers.iterator();
			Worker worker;
			while(workers.hasNext()) {
				worker = workers.next();
				worker.cancel();				
			}
		}
	}	

	protected void setTitleBackBtnListener(Activity activity, boolean redirectFlag) {
		// Delegates with isAlarmEnter set to false.
		setTitleBackBtnListener(activity, redirectFlag, false);
	}

	protected void setTitleBackBtnListener(Activity activity, boolean redirectFlag, boolean isAlarmEnter) {

	}
	
	/**
	 * Closes every tracked activity whose local class name differs from this one, so other
	 * instances of the same class stay open too.
	 */
	protected void finishBackActivity() {
		String currentActivityName = getLocalClassName();
		
		try {
			// Walking from the last index down means removing the entry at i does not shift the
			// indices still to visit.
			for (int i=getActivities().size()-1; i>=0; i--) {
				try {
					Activity activity = getActivities().get(i);
					logger.d("finishBackActivity currentActivityName[%s]",currentActivityName);
					// 현재 액티비티는 저장해 놓아야 한다.
			    	if(!activity.getLocalClassName().toString().equals(currentActivityName)) {
				    	getActivities().remove(activity);
				    	// The later onDestroy of that activity calls remove again, which finds
				    	// nothing and changes nothing.
				    	activity.finish();
			    	}
				} catch (Exception e) {
					// A failure on one activity is logged and the loop moves on to the next index.
					logger.e(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}	

	// 백키 입력 상태를 초기화하는 타이머 핸들러
	private Handler mTimerHandler = new Handler() {
		// Message 1 is the one startTimer posts; any other what value is ignored.
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				mIsBackKeyPressed = false;
				break;
			default:
				break;
			}
		}
	};

	private void startTimer() {
		// 2초후
		mTimerHandler.sendEmptyMessageDelayed(1, BACKKEY_TIMEOUT * MILLIS_IN_SEC);
	}
}
