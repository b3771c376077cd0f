package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Background strip of the friend tabs in the friend picker (layout view @id/friend_tab).
 */
public class CustomFriendTabBgView extends LinearLayout {

	public CustomFriendTabBgView(Context context) {
		super(context);
	}

	public CustomFriendTabBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
