/*
 * Applies a scrollbar style chosen by SDK level to a WebView through one shared instance.
 */
package com.nhn.android.inappwebview;

import android.os.Build;
import android.webkit.WebView;

public abstract class ScrollbarAbs
{
	public abstract void setScrollbar(WebView  wv);
	
	static 	ScrollbarAbs   mInstance = null;
	/**
	 * The variant is chosen on the first call and kept: SDK level 5 or higher gets overlaid,
	 * fading scrollbars, while lower levels get a version that changes nothing.
	 */
	public static ScrollbarAbs  getInstance()
	{
		if ( mInstance ==  null )
		{
			if ( Build.VERSION.SDK_INT >= 5 )
				mInstance = new NewScrollbar();
			else
				mInstance = new OldScrollbar();
		}
		return	mInstance;	
	}
	
	static class OldScrollbar extends ScrollbarAbs
	{
		@Override
		public void setScrollbar(WebView  wv)
		{
			
		}
	}
	
	static class NewScrollbar extends ScrollbarAbs
	{
		@Override
		public void setScrollbar(WebView  wv)
		{
			wv.setVerticalScrollbarOverlay(true);
			wv.setScrollbarFadingEnabled(true);
		}
	}
}
