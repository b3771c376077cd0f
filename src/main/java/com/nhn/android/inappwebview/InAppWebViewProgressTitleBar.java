/*
 * Thin horizontal progress bar on a 0 to 100 scale that hides itself once loading reaches 100.
 */
package com.nhn.android.inappwebview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class InAppWebViewProgressTitleBar extends LinearLayout {

	private ProgressBar mProgressBar = null;

	public InAppWebViewProgressTitleBar(Context context) {
		super(context, null );


		setPadding(1, 0, 0, 1);
		
		setOrientation(VERTICAL);

		// Added at full width (-1) and 7 pixels high.
		mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);

		int h = 7;
		addView(mProgressBar, -1, h);
	}

	public void setProgress(int alpha) 
	{
		mProgressBar.setProgress(alpha);
		// INVISIBLE rather than GONE keeps the strip's height, so content below does not shift
		// when loading ends.
		if ( alpha == 100 )
		{
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		else
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}

	}
}
