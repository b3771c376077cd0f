/*
 * An EditText that reports a released Back key to an OnBackKeyListener before the input method
 * sees the event, and consumes it. Without a listener, and for every other key event, default
 * dispatch runs. Because this happens before the input method, Back can be handled while the soft
 * keyboard is open.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nhn.android.me2day.customview.listener.OnBackKeyListener;

public class BackKeyCheckEditText extends EditText {

	private OnBackKeyListener backKeyListener;

	public BackKeyCheckEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BackKeyCheckEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackKeyCheckEditText(Context context) {
		super(context);
	}

	public void setOnBackKeyListener(OnBackKeyListener backKeyListener) {
		this.backKeyListener = backKeyListener;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		int key = event.getKeyCode();

		// Only the key-up is consumed; the matching key-down still goes through default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP && key == KeyEvent.KEYCODE_BACK && backKeyListener != null) {
			backKeyListener.onBackKeyPressed();
			return true;
		}

		return super.dispatchKeyEventPreIme(event);
	}
}
