/*
 * Runnable that passes an overlay's pending dispatch item to dispatchFloatingItem, then clears the
 * pending item unless it is still visible afterwards.
 */
package com.nhn.android.maps.opt;

import android.view.View;

import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

public class PoiUpdateTask implements Runnable {
    final NMapPOIdataOverlay overlay;

    public PoiUpdateTask(NMapPOIdataOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        if (NMapPOIdataOverlay.getDispatchItem(overlay) != null) {
            overlay.dispatchFloatingItem(NMapPOIdataOverlay.getDispatchItem(overlay));
            // The getter is read again after dispatch, so this check sees whatever item is pending
            // at that point.
            if (NMapPOIdataOverlay.getDispatchItem(overlay).getVisibility() != View.VISIBLE)
                NMapPOIdataOverlay.setDispatchItem(overlay, null);
        }
    }

}
