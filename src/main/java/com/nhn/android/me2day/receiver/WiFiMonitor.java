/*
 * Translates two Wi-Fi broadcasts into one integer scale for a single listener. Adapter states map
 * to 0 through 4 and connection states to 5 through 10, so the listener can tell the two kinds
 * apart by range. The receiver does nothing until setOnChangeNetworkStatusListener gives it a
 * listener, and the constructor keeps nothing from its context.
 */
package com.nhn.android.me2day.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Reports Wi-Fi state changes (WIFI_STATE_CHANGED) and Wi-Fi network state changes
 * (NETWORK_STATE_CHANGED) to its listener as one status code.
 */
public class WiFiMonitor extends BroadcastReceiver {

	/** Wi-Fi states. */
	private static final int WIFI_STATE_DISABLED = 0;
	private static final int WIFI_STATE_DISABLING = 1;
	private static final int WIFI_STATE_ENABLED = 2;
	private static final int WIFI_STATE_ENABLING = 3;
	private static final int WIFI_STATE_UNKNOWN = 4;
	/** Wi-Fi network states. */
	private static final int NETWORK_STATE_CONNECTED = 5;
	private static final int NETWORK_STATE_CONNECTING = 6;
	private static final int NETWORK_STATE_DISCONNECTED = 7;
	private static final int NETWORK_STATE_DISCONNECTING = 8;
	private static final int NETWORK_STATE_SUSPENDED = 9;
	private static final int NETWORK_STATE_UNKNOWN = 10;

	public interface OnChangeNetworkStatusListener {
		public void OnChanged(int status);
	}

	private OnChangeNetworkStatusListener listener;

	/**
	 * The monitor is registered by the caller, on the given context.
	 */
	public WiFiMonitor(Context context) {
	}

	public void setOnChangeNetworkStatusListener(OnChangeNetworkStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before a listener is set are dropped, not queued.
		if (listener == null) {
			return;
		}
		// Actions other than the two below match neither branch and report nothing.
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// A missing extra defaults to the platform's unknown state, so it reports
			// WIFI_STATE_UNKNOWN, which is 4.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			switch (state) {
			case WifiManager.WIFI_STATE_DISABLED:
				listener.OnChanged(WIFI_STATE_DISABLED);
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				listener.OnChanged(WIFI_STATE_DISABLING);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				listener.OnChanged(WIFI_STATE_ENABLED);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				listener.OnChanged(WIFI_STATE_ENABLING);
				break;
			// Any value outside the four known platform states also reports 4.
			default:
				listener.OnChanged(WIFI_STATE_UNKNOWN);
				break;
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A missing NetworkInfo is treated as UNKNOWN, so the switch never sees null, which
			// would throw in a switch on an enum.
			NetworkInfo.State state = (info != null) ? info.getState() : NetworkInfo.State.UNKNOWN;
			switch (state) {
			case CONNECTED:
				listener.OnChanged(NETWORK_STATE_CONNECTED);
				break;
			case CONNECTING:
				listener.OnChanged(NETWORK_STATE_CONNECTING);
				break;
			case DISCONNECTED:
				listener.OnChanged(NETWORK_STATE_DISCONNECTED);
				break;
			case DISCONNECTING:
				listener.OnChanged(NETWORK_STATE_DISCONNECTING);
				break;
			case SUSPENDED:
				listener.OnChanged(NETWORK_STATE_SUSPENDED);
				break;
			// UNKNOWN and any other state not listed above report 10.
			default:
				listener.OnChanged(NETWORK_STATE_UNKNOWN);
				break;
			}
		}
	}
}
