package com.nhn.android.me2day.m1.talk.object;

import com.nhn.android.me2day.m1.base.ItemObj;

/**
 * A friend group as a list item (declared by the upload handler, not filled).
 */
public class FriendGroupObj extends ItemObj {

	/**
	 * Fixed, so stored instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
}
