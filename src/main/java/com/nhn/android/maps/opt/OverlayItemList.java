/*
 * Ordered list of overlay/POI pairs, each wrapped in a PoiEntry. A pair is matched by reference
 * identity of both its item and its owning overlay. Lookup and removal by pair scan from the front
 * and act on the first match. Nothing stops the same pair from being added twice, and each copy
 * needs its own removal.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

import java.util.ArrayList;

public class OverlayItemList {
    private final ArrayList<PoiEntry> items = new ArrayList<PoiEntry>();

    public int size() {
        return this.items.size();
    }

    public int indexOf(NMapPOIdataOverlay owner, NMapPOIitem item) {
        PoiEntry entry;
        int result = -1;
        int len = this.items.size();
        for (int i = 0; i < len; ++i) {
            entry = this.items.get(i);
            // Uses == rather than equals, so an equal but distinct item or overlay object does not
            // match.
            if (entry.getItem() == item && entry.getOverlay() == owner) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * An out-of-range index yields null instead of throwing.
     */
    public PoiEntry get(int index) {
        PoiEntry result = null;
        if (index >= 0 && index < this.items.size())
            result = this.items.get(index);
        return result;
    }

    public void insert(NMapPOIdataOverlay owner, NMapPOIitem item, int insertIndex) {
        PoiEntry entry = new PoiEntry(owner, item);
        // ArrayList.add throws IndexOutOfBoundsException unless 0 <= insertIndex <= size.
        this.items.add(insertIndex, entry);
    }

    public void clear() {
        this.items.clear();
    }

    public void add(NMapPOIdataOverlay owner, NMapPOIitem item) {
        PoiEntry entry = new PoiEntry(owner, item);
        this.items.add(entry);
    }

    /**
     * ArrayList.remove throws on a bad index rather than returning null, and add and insert only
     * store new entries, so every call that returns here returns true.
     */
    public boolean removeAt(int index) {
        boolean result = false;
        PoiEntry entry = this.items.remove(index);
        if (entry != null) {
            result = true;
        }
        return result;
    }

    public boolean remove(NMapPOIdataOverlay owner, NMapPOIitem item) {
        PoiEntry entry;
        int len = this.items.size();
        for (int i = 0; i < len; ++i) {
            entry = this.items.get(i);
            // Returns at the first match, so the loop never goes on with a length taken before the
            // list shrank.
            if (entry.getItem() == item && entry.getOverlay() == owner) {
                return removeAt(i);
            }
        }
        return false;
    }
}
