package com.nhn.android.maps.opt;

import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

/**
 * The callout of a dragged item goes away while it moves and comes back where it is dropped.
 */
public class DragItemHandler implements NMapPOIdataOverlay.OnDragItemChangeListener {
	private final NMapOverlayManager manager;

	public DragItemHandler(NMapOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDragStarted(NMapPOIdataOverlay overlay, NMapPOIitem item) {
		// Removes every callout, not only the dragged item's.
		NMapOverlayManager.removeCalloutsOf(manager);
	}

	@Override
	public void onDragEnded(NMapPOIdataOverlay overlay, NMapPOIitem item) {
		// Only the focused overlay gets its callout back; a drag in another overlay ends without
		// one.
		if (NMapOverlayManager.focusedPOIdataOverlayOf(manager) == overlay) {
			NMapOverlayManager.selectItemWithCalloutOf(manager, overlay, item, false);
		}
	}
}
