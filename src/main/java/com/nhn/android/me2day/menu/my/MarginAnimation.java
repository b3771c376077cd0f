/*
 * Animates a view's top margin from a start value to an end value over a given time, from a
 * background thread. The loop runs every 50 ms until the time has passed or the thread is
 * interrupted. Each pass posts a task to the UI thread. That task maps the elapsed fraction
 * through the interpolator, sets the new RelativeLayout top margin, and plays a 700 ms
 * TranslateAnimation that slides the view back from its old position. The target view must use
 * RelativeLayout.LayoutParams, or the cast in the UI task fails.
 */
package com.nhn.android.me2day.menu.my;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class MarginAnimation extends Thread {

	final String TAG = "MarginAnimation";
	View mV;
	int mStartMargin;
	int mEndMargin;
	long mTotalTime;
	long mStartTime;
	Interpolator mI;
	Activity mA;

	/**
	 * Chooses whether the layout change is applied before or after the slide animation starts.
	 */
	boolean isExtend = true;
	
	public MarginAnimation(Activity activity, View targetView, int startMargin, int endMargin, int totaltime, Interpolator interpolator, boolean extend) {
		mV = targetView;
		mStartMargin = startMargin;
		mEndMargin = endMargin;
		mTotalTime = totaltime;
		mI = interpolator;
		mA = activity;
		isExtend = extend;
	}

	@Override
	public void run() {
		mStartTime = Calendar.getInstance().getTimeInMillis();
		// The time check is made on this background thread, but the margin is computed later on
		// the UI thread, so the fraction used there can be slightly above 1 near the end.
		while (!this.isInterrupted() && Calendar.getInstance().getTimeInMillis()
				- mStartTime <= mTotalTime) {
			
			mA.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                	
                	// Checked again because a task already queued before interrupt() still runs on
                	// the UI thread.
                	if (!MarginAnimation.this.isInterrupted()) {
            			long cur_time = Calendar.getInstance().getTimeInMillis();
                		float perc_done = ((cur_time - mStartTime) * 1.f / mTotalTime);
                		// For example, with start 0, end 200, total 700 ms and a linear
                		// interpolator, 350 ms in gives 0.5 and a margin of 100.
                		int new_margin = mStartMargin + (int) ((mEndMargin - mStartMargin)* 1.f * mI.getInterpolation(perc_done));

                		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mV.getLayoutParams();
                		Log.v(TAG, String.format("Setting Margin to %d", new_margin));
                		params.topMargin = new_margin;

                		// Starts the view offset up by the distance it just moved, (100 - 0) * -1
                		// = -100 in the example, and slides it to 0.
                		TranslateAnimation slideDownAni = new TranslateAnimation(0, 0, (new_margin-mStartMargin) * -1, 0);
                		
                		// In extend mode the new margin is set before the slide starts. Otherwise
                		// the slide starts first and the layout is updated afterwards.
                		if(isExtend) {
	                		mV.setLayoutParams(params);
	                		slideDownAni.setDuration(700);
	                		slideDownAni.setFillAfter(false);
	                		mV.startAnimation(slideDownAni);
                		}else {
                			slideDownAni.setDuration(700);
                			mV.startAnimation(slideDownAni);
                			mV.setLayoutParams(params);
                		}
                		
                	}
                }
            });
			

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the loop at once instead of waiting for the
				// time check.
				break;
			}
		}
	}

}
