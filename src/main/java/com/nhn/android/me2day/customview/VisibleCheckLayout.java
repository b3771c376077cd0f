/*
 * A RelativeLayout that tells a listener about a state change during the first measure pass after
 * update() receives a new state. update() marks a change by setting isNeedUpdate and clearing
 * isPrevState. onMeasure then calls the listener and sets isPrevState, so later measures stay
 * quiet until the next change. The listener has to be registered before such a measure pass,
 * because onMeasure calls it without checking for null.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.util.Logger;

public class VisibleCheckLayout extends RelativeLayout {
	private static Logger logger = Logger.getLogger(VisibleCheckLayout.class);
	private boolean isNeedUpdate;
	private boolean isPrevState;
	
	private OnKeyboardStateChangeListener keyboardStateChangeListener;
	public static enum CURRENT_STATE { ON_TOUCH, BACK_KEY_PRESSED };
	private CURRENT_STATE state;
	
	public interface OnKeyboardStateChangeListener {
		public void OnUpdate(CURRENT_STATE state);
	}

	public VisibleCheckLayout(Context context) {
		super(context);
	}

	public VisibleCheckLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VisibleCheckLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void update(CURRENT_STATE state) {
		// Calling update with the state already held does nothing. The first call always counts as
		// a change, because state starts as null.
		if (this.state != state) {
			logger.d("123456789 update, isPrevState=%s, isNeedUpdate=%s", isPrevState, isNeedUpdate);
			this.state = state;
			
			isNeedUpdate = true;
			isPrevState = false;
		}
	}

	public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
		keyboardStateChangeListener = listener;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isNeedUpdate) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// After update, isPrevState is false until one measure pass runs. For example,
			// update(ON_TOUCH) followed by three measure passes gives exactly one
			// OnUpdate(ON_TOUCH).
			if (isPrevState != isNeedUpdate) {
				logger.d("123456789 onMeasure, isPrevState=%s, isNeedUpdate=%s", isPrevState, isNeedUpdate);
				keyboardStateChangeListener.OnUpdate(state);
			}
			isPrevState = isNeedUpdate;
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
