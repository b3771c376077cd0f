/*
 * Handler that, on each message, moves a view's top margin to an interpolated point between a
 * start and an end value. The point is based on the time elapsed since mStartTime. The constructor
 * does not set mStartTime, so the sender must assign it before posting messages. The message
 * content is ignored, so each message simply applies one frame.
 */
package com.nhn.android.me2day.menu.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class MyHandler extends Handler {

	final String TAG = "MarginAnimation";
	View mV;
	int mStartMargin;
	int mEndMargin;
	long mTotalTime;
	long mStartTime;
	Interpolator mI;
	Activity mA;

	public MyHandler(Activity activity, View targetView, int startMargin, int endMargin, int totaltime, Interpolator interpolator) {
		mV = targetView;
		mStartMargin = startMargin;
		mEndMargin = endMargin;
		mTotalTime = totaltime;
		mI = interpolator;
		mA = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		
			long cur_time = Calendar.getInstance().getTimeInMillis();
            // For example, 250 ms elapsed out of 1000 ms gives 0.25. With a linear interpolator
            // from 0 to 80, the margin becomes 20.
            float perc_done = ((cur_time - mStartTime) * 1.f / mTotalTime);
            int new_margin = mStartMargin
                + (int) ((mEndMargin - mStartMargin)
                       * 1.f * mI
                            .getInterpolation(perc_done));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mV
            .getLayoutParams();

            Log.v(TAG, String.format("Setting Margin to %d", new_margin));
            params.topMargin = new_margin;
            mV.setLayoutParams(params);
            // Requests a redraw after the layout parameters are replaced.
            mV.invalidate();

        
		super.handleMessage(msg);
	}
}
