package com.nhn.android.maps.opt;

import android.os.Handler;
import android.os.Message;

import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;

/**
 * Delivers the map data provider's answers on the map activity's thread: the result of map
 * initialization to the map view, a reverse geocoding result to the activity's listener.
 */
public class DataProviderCallback implements Handler.Callback {
	/** obj: null on success, else the NMapError. */
	public static final int MSG_MAP_INITIALIZED = 1;
	/** obj: the NMapPlacemark, or the NMapError of a failed request. */
	public static final int MSG_REVERSE_GEOCODED = 2;

	private final NMapActivity activity;

	public DataProviderCallback(NMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_MAP_INITIALIZED:
			// With no map view, the initialization result is dropped.
			NMapView mapView = NMapActivity.getMapView(activity);
			if (mapView != null) {
				mapView.handleMapInitialized((NMapError) msg.obj);
			}
			return true;

		case MSG_REVERSE_GEOCODED:
			// The listener is dropped when the activity is destroyed, so a late answer goes
			// nowhere.
			NMapActivity.OnDataProviderListener listener = NMapActivity.getDataProviderListener(activity);
			if (listener != null) {
				// A placemark can carry its own error, which is passed along with it.
				if (msg.obj instanceof NMapPlacemark) {
					NMapPlacemark placemark = (NMapPlacemark) msg.obj;
					listener.onReverseGeocoderResponse(placemark, placemark.errInfo);
				} else {
					// Any other obj, null included, is taken as the error; a non-null object of
					// another type throws ClassCastException here.
					listener.onReverseGeocoderResponse(null, (NMapError) msg.obj);
				}
			}
			return true;

		default:
			// Returning false leaves unknown codes to the Handler's own handleMessage.
			return false;
		}
	}
}
