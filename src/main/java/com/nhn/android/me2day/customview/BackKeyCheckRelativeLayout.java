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
	 * Every pre-IME key event is consumed whether or not a listener is set, and with a listener
	 * each one, not only Back, calls onBackKeyPressed.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		if (backKeyListener != null) {
			backKeyListener.onBackKeyPressed();
			return true;
		}
		return true;

	}

}
