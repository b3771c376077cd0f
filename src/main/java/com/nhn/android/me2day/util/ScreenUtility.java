/*
 * Converts between density-independent units and pixels using the running application's display
 * density, caches two pixel thresholds derived from fixed dp values, reports screen size and a
 * density bucket, and counts nested view groups. The conversion helpers fall back to a density of
 * 1 when no application instance exists. The view depth counter is shared static state, so
 * initViewCnt should run before each getViewDepthCount walk.
 */
package com.nhn.android.me2day.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nhn.android.me2day.base.Me2dayApplication;

public class ScreenUtility {
	private static Logger logger = Logger.getLogger(ScreenUtility.class);
	private static int limitMiniumYPixel = Integer.MIN_VALUE;
	private static int limitMaximumYPixel = Integer.MIN_VALUE;
	public final static int LIMIT_MINIMUM_Y = 50;
	public final static int LIMIT_MAXIMUM_Y = 150;

	public static enum DisplayType { DENSITY_XHIGH, DENSITY_HIGH, DENSITY_MEDIUM, DENSITY_LOW }

	/**
	 * With no application available this uses density 1, so a 160 px input yields 160 * 160 / 1 =
	 * 25600 dp.
	 */
	public static float getDPFromPixel(float pixel) {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		
        if (application != null) {
        	return getDPFromPixel(application.getResources().getDisplayMetrics().densityDpi, pixel);
        } 
        
        return getDPFromPixel(1, pixel);
    }
	
	public static float getDPFromPixel(int densityDpi, float pixel) {
		// Example: 300 px at 480 dpi gives 300 * 160 / 480 = 100 dp.
		return (float) (pixel * (160. / densityDpi));
	}

	public static float getPixelFromDP(float dp) {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		
        if (application != null) {
        	return getPixelFromDP(application.getResources().getDisplayMetrics().densityDpi, dp);
        } 
        
        return getPixelFromDP(1, dp);
    }

	/**
	 * On screens at least 720 px wide the dp value is scaled by 1.3 before conversion; for
	 * example, 10 dp at 320 dpi becomes 13 * 2 = 26 px instead of 20.
	 */
	public static float getPixelByDensity(double dp) {
		float px = 0;
		if (getDisplaySize(Me2dayApplication.getGlobalContext()).x >= 720) {
			px = ScreenUtility.getPixelFromDP((float) (dp*1.3));
		} else {
			px = ScreenUtility.getPixelFromDP((float) dp);
		}

		return px;
	}
	
	public static float getPixelFromDP(int densityDpi, float dp) {
        // At 160 dpi one dp equals one pixel; at 240 dpi, 10 dp becomes 15 px.
        return (float) (dp * (densityDpi / 160.));
    }
	
	public static int getLimitMiniumYPixel() {
		// The fields start at Integer.MIN_VALUE as an unset marker, so the first call converts and
		// stores the value and later calls reuse it; at 320 dpi this caches 100 px. With no
		// application yet the result truncates to 0 and stays cached, since only negative values
		// trigger recomputation.
		if (limitMiniumYPixel < 0) {
			limitMiniumYPixel = (int) getPixelFromDP(LIMIT_MINIMUM_Y);
		}
		
		return limitMiniumYPixel;
	}
	public static int getLimitMaximumYPixel() {
		// This uses the same lazy caching; 150 dp at 320 dpi caches 300 px.
		if (limitMaximumYPixel < 0) {
			limitMaximumYPixel = (int) getPixelFromDP(LIMIT_MAXIMUM_Y);
		}
		
		return limitMaximumYPixel;
	}

	@SuppressWarnings("deprecation")
	public static Point getDisplaySize(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		// The deprecated Display getters return the default display's current width and height in
		// pixels.
		size.x = display.getWidth();
		size.y = display.getHeight();

		return size;
	}

	public static int getDisplaySizeWidth(Context context) {
		Point point = getDisplaySize(context);
		return point.x;
	}

	public static DisplayType getDisplayType(Activity activity) {
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        
        // Up to DENSITY_LOW counts as low, up to MEDIUM as medium and up to HIGH as high; anything
        // above, such as 320 or 480 dpi, falls through to extra high.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
        	return DisplayType.DENSITY_LOW;
        } else if (densityDpi > DisplayMetrics.DENSITY_LOW && densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
        	return DisplayType.DENSITY_MEDIUM;
        } else if (densityDpi > DisplayMetrics.DENSITY_MEDIUM && densityDpi <= DisplayMetrics.DENSITY_HIGH) {
        	return DisplayType.DENSITY_HIGH;
        } 
        
        return DisplayType.DENSITY_XHIGH;
    }
	
	public static String getResolutionType(Activity activity) {
		String resolutionType;
		
		DisplayType displayType = getDisplayType(activity);
		
		switch (displayType) {
		case DENSITY_XHIGH:
			resolutionType = "xhdpi";
			break;
		case DENSITY_HIGH:
			resolutionType = "hdpi";
			break;
		// Both the medium and low buckets map to "mdpi".
		default:
			resolutionType = "mdpi";
			break;
		}
		
		return resolutionType;
	}
	
	/**
	 * All calls to getViewDepthCount share this counter, and initViewCnt resets it to zero.
	 */
	private static int viewDepthCnt = 0;
	public static void initViewCnt() {
		viewDepthCnt = 0;
	}
	/**
	 * Each ViewGroup visited adds one, and the method recurses into child groups, while any
	 * non-group child resets the count to zero. After initViewCnt, a root with one empty child
	 * group returns 2, and root, then group, then a plain view returns 0.
	 */
	public static int getViewDepthCount(ViewGroup currentRootView) {
		int rootViewCnt = currentRootView.getChildCount();
		viewDepthCnt++;
		for(int i = 0 ; i < rootViewCnt; i++){
			View chView = currentRootView.getChildAt(i);
			if(chView instanceof ViewGroup){
				getViewDepthCount((ViewGroup)chView);
			}else{
				viewDepthCnt = 0;
			}
		}
		
		return viewDepthCnt;
	}
	
	public static boolean isXhdpi(Context context){
		boolean isXhdpi=false;
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		// Any density at or above DENSITY_XHIGH counts, so 480 dpi also returns true.
		if(densityDpi>=DisplayMetrics.DENSITY_XHIGH){
			isXhdpi = true;
		}	
		return isXhdpi;
	}
}
