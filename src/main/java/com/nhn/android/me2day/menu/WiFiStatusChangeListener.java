/*
 * Reacts to network status changes reported by WiFiMonitor. It refreshes ImageTypeConstants and
 * then logs a state name for each known status code; other codes are ignored after the refresh.
 */
package com.nhn.android.me2day.menu;

import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.receiver.WiFiMonitor;
import com.nhn.android.me2day.util.Logger;

public class WiFiStatusChangeListener implements WiFiMonitor.OnChangeNetworkStatusListener {
	private static Logger logger = Logger.getLogger(WiFiStatusChangeListener.class);

	
	@Override
	public void OnChanged(int status) {
		// The refresh runs before the switch, so it happens for every code, including codes that
		// have no log line.
		ImageTypeConstants.updateStatus();
		switch (status) {
		case 0:
        	logger.d("[WifiMonitor] WIFI_STATE_DISABLED");
			break;
		case 1:
        	logger.d("[WifiMonitor] WIFI_STATE_DISABLING");
			break;
		case 2:
        	logger.d("[WifiMonitor] WIFI_STATE_ENABLED");
			break;
		case 3:
        	logger.d("[WifiMonitor] WIFI_STATE_ENABLING");
			break;
		case 4:
        	logger.d("[WifiMonitor] WIFI_STATE_UNKNOWN");
			break;
		case 5:
			logger.d("[WifiMonitor] NETWORK_STATE_CONNECTED");
			break;
		case 6:
			logger.d("[WifiMonitor] NETWORK_STATE_CONNECTING");
			break;
		case 7:
			logger.d("[WifiMonitor] NETWORK_STATE_DISCONNECTED");
			break;
		case 8:
			logger.d("[WifiMonitor] NETWORK_STATE_DISCONNECTING");
			break;
		case 9: 
			logger.d("[WifiMonitor] NETWORK_STATE_SUSPENDED");
			break;
		case 10: 
			logger.d("[WifiMonitor] WIFI_STATE_DISABLED");
			break;
		default:
			break;
		}
	}


}
