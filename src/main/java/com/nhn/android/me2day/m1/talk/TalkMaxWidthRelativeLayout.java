/*
 * Keeps a RelativeLayout at no more than 66% of the screen width. It shrinks the width it is
 * offered during measuring and keeps the parent's measure mode.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class TalkMaxWidthRelativeLayout extends RelativeLayout{
	Display display = null;
	Context context;
	
	public TalkMaxWidthRelativeLayout(Context mContext) {
		super(mContext);
		context = mContext;
	}
	
	public TalkMaxWidthRelativeLayout(Context mContext, AttributeSet attrs){
		super(mContext, attrs);
		context = mContext;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The display is fetched once and reused on later measure passes.
		if(display  == null){
			display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		int displayWidth = display.getWidth();
		double maxDisplayWidth = displayWidth * 0.66; 
		
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int adjustedMaxWidth = (int)maxDisplayWidth;
        // For example, on a 720 px screen the cap is 475 (475.2 truncated), so an offered 600
        // becomes 475 while an offered 400 stays 400.
        int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);

        int adjustedWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(adjustedWidth, mode);

        super.onMeasure(adjustedWidthMeasureSpec, heightMeasureSpec);
	}
}
