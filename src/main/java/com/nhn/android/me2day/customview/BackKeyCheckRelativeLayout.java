/*
 * A RelativeLayout that lets an OnBackKeyListener take the Back key during pre-input-method
 * dispatch, as BackKeyCheckEditText does for a text field. Without a listener, Back and every
 * other key follow normal dispatch.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.customview.listener.OnBackKeyListener;

public class BackKeyCheckRelativeLayout extends RelativeLayout {

	private OnBackKeyListener backKeyListener;

	public BackKeyCheckRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BackKeyCheckRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackKeyCheckRelativeLayout(Context context) {
		super(context);
	}

	public void setOnBackKeyListener(OnBackKeyListener backKeyListener) {
		this.backKeyListener = backKeyListener;
	}

	/**
	 * A released Back key is reported to the listener and consumed; every other key event is
	 * passed on.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		// Only the release is checked, so the Back key-down still reaches super; a null listener
		// leaves Back handling unchanged.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && backKeyListener != null) {
			backKeyListener.onBackKeyPressed();
			return true;
		}
		return super.dispatchKeyEventPreIme(event);

	}

}
