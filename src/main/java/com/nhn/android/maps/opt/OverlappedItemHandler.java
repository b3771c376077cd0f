/*
 * When the overlay manager reports a tap on stacked POIs, builds a handler for the overlapping
 * items from the manager's map view and resource provider. It records that handler on the manager
 * and then shows it.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapOverlappedPOIdataHandler;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

/**
 * Shows the list of POIs that overlap the tapped one.
 */
public class OverlappedItemHandler implements NMapOverlayManager.OverlappedItemSelector {
	private final NMapOverlayManager manager;

	public OverlappedItemHandler(NMapOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onOverlappedItemSelected(OverlayItemList overlappedItems, NMapPOIdataOverlay overlay, NMapPOIitem item) {
		NMapView mapView = NMapOverlayManager.mapViewOf(manager);
		// A new handler is made on each selection from the map view's context, and the manager
		// itself is passed in as well.
		NMapOverlappedPOIdataHandler handler = new NMapOverlappedPOIdataHandler(mapView.getContext(), mapView,
				overlappedItems, NMapOverlayManager.resourceProviderOf(manager), manager);
		NMapOverlayManager.setOverlappedPOIdataHandlerOf(manager, handler);
		handler.show();
	}
}
