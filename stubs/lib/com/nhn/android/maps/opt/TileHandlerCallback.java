// Stand-in for the other tile engine's main-thread tile handler: takes the finished tile messages (nothing is drawn from them in this build).
package com.nhn.android.maps.opt;

import android.os.Handler;
import android.os.Message;

public class TileHandlerCallback implements Handler.Callback {
	public TileHandlerCallback(TileImageProcessor processor) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return msg.what == 0;
	}
}
