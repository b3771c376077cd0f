package com.nhn.android.maps.opt;

import android.view.View;

import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

/**
 * Redispatches the overlay's floating item and drops it once it is no longer visible.
 */
public class PoiUpdateTask implements Runnable {
    final NMapPOIdataOverlay overlay;

    public PoiUpdateTask(NMapPOIdataOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        if (overlay.getDispatchItem() != null) {
            overlay.dispatchFloatingItem(overlay.getDispatchItem());
            if (overlay.getDispatchItem().getVisibility() != View.VISIBLE)
                overlay.setDispatchItem(null);
        }
    }

}
