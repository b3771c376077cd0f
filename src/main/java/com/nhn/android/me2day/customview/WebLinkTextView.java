/*
 * A TextView that installs LinkMovementMethod each time text is set, so link spans in the text
 * respond to taps and focus. Only the single-argument constructor switches the view to a software
 * layer, and only when AppInfoUtility.isICSCompatibility() returns true.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;

/**
 * 텍스트 안의 URL을 클릭할 수 있게 하기 위한 클래스.
 *
 */
public class WebLinkTextView extends TextView {
	private static Logger logger = Logger.getLogger(WebLinkTextView.class);

	public WebLinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public WebLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebLinkTextView(Context context) {
		super(context);
		if (AppInfoUtility.isICSCompatibility()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Runs after every setText overload that reaches this method, so the link handling is put
		// back even if other code has replaced the movement method.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
