// Stand-in for the map SDK's data provider (service login, tile loading, reverse geocoding): answers on the device, with no network.
package com.nhn.android.maps.opt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;

/**
 * Map initialization succeeds for any key or app name, tiles stay blank, and a reverse geocoding
 * request is answered with a placemark labelled by its coordinate (inside the service area) or
 * an error (outside it).
 */
public class MapDataProvider implements NMapTileData.Provider {
	private static MapDataProvider instance = null;
	private NMapView mapView;

	public static MapDataProvider getInstance() {
		if (instance == null) {
			instance = new MapDataProvider();
		}
		return instance;
	}

	public void attach(Context context, NMapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * A null view detaches whatever view is attached.
	 */
	public void detach(NMapView mapView) {
		if (mapView == null || this.mapView == mapView) {
			this.mapView = null;
		}
	}

	public NMapTileData.Provider getTileDataProvider() {
		return this;
	}

	/**
	 * Only the first start of a map view reports its initialization.
	 */
	public void initWithApiKey(String apiKey, Handler handler, NMapView mapView, boolean alreadyRequested) {
		if (!alreadyRequested) {
			handler.sendMessage(Message.obtain(handler, DataProviderCallback.MSG_MAP_INITIALIZED, null));
		}
	}

	public void initWithAppName(String appName, Handler handler, NMapView mapView, boolean alreadyRequested) {
		if (!alreadyRequested) {
			handler.sendMessage(Message.obtain(handler, DataProviderCallback.MSG_MAP_INITIALIZED, null));
		}
	}

	public void findPlacemarkAtLocation(double longitude, double latitude, Handler handler) {
		Object result;
		if (LocationValidator.isValid(longitude, latitude)) {
			result = new NMapPlacemark(longitude, latitude, null);
		} else {
			result = new NMapError(NMapError.ERROR_NO_RESULT, "No address outside the service area");
		}
		handler.sendMessage(Message.obtain(handler, DataProviderCallback.MSG_REVERSE_GEOCODED, result));
	}

	@Override
	public void loadTile(NMapTileData data) {
	}

	@Override
	public void loadOfflineTile(int x, int y, NMapTileData data) {
	}

	@Override
	public void cancelLoadingTile(int requestKey, boolean force) {
	}

	@Override
	public void cancelAllLoadingTiles() {
	}
}
