// Stand-in for the map SDK's request callback base: the answer is posted as a message to a handler.
package com.nhn.android.maps.opt;

import android.os.Handler;

abstract class MessageCallback {
	protected Handler handler;
	protected int what;

	public abstract void callbackFunc(Object obj, int param, int error);
}
