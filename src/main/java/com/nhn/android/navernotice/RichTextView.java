package com.nhn.android.navernotice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of a notice list row; it shows styled text (spans such as the grey date and the
 * "new" icon) as TextView does.
 */
public class RichTextView extends TextView {

	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
