package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quoted text of the post a pingback post answers, cut to its maximum lines with an ellipsis.
 */
public class PingbackPostTextView extends EllipsizingTextView {

	/**
	 * All three constructors only pass on to EllipsizingTextView, so both inflation and code can
	 * create it.
	 */
	public PingbackPostTextView(Context context) {
		super(context);
	}

	public PingbackPostTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PingbackPostTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
