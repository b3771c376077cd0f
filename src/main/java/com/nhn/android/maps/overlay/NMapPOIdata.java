package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;

import java.util.ArrayList;

/**
 * The POIs shown by one NMapPOIdataOverlay, built between beginPOIdata and endPOIdata.
 */
public class NMapPOIdata {
	private final ArrayList<NMapPOIitem> items;
	private final NMapPOIitem.ResourceProvider resourceProvider;
	/**
	 * Counts adds since creation or the last removeAllPOIdata. Removing single items never lowers
	 * it, so order ids can have gaps.
	 */
	private int nextOrderId;

	public NMapPOIdata(int capacity, NMapPOIitem.ResourceProvider resourceProvider) {
		this.items = new ArrayList<NMapPOIitem>(capacity);
		this.resourceProvider = resourceProvider;
		this.nextOrderId = 0;
	}

	/**
	 * Only reserves room for count more items; nothing is added here.
	 */
	public void beginPOIdata(int count) {
		items.ensureCapacity(items.size() + count);
	}

	/**
	 * Adds an item drawn with the marker of markerId; id identifies it for indexOfItemWith(int).
	 */
	public NMapPOIitem addPOIitem(NGeoPoint point, String title, int markerId, int id) {
		// Such items have no drawable and no tag, so the resource provider draws them.
		NMapPOIitem item = new NMapPOIitem(point, title, null, markerId, id, null, nextOrderId++, resourceProvider);
		items.add(item);
		return item;
	}

	/**
	 * Adds an item drawn with its own marker; tag identifies it for indexOfItemWith(Object). A
	 * marker without bounds is bound by its bottom centre, as the resource provider's markers are.
	 */
	public NMapPOIitem addPOIitem(NGeoPoint point, String title, Drawable marker, Object tag) {
		NMapPOIitem item = new NMapPOIitem(point, title, marker, 0, 0, tag, nextOrderId++, resourceProvider);
		// A marker that already has bounds keeps them, and the item's anchor is left as it was.
		if (marker != null && marker.getBounds().isEmpty()) {
			NMapOverlayItem.boundCenterBottom(marker);
			item.setAnchorRatio(0.5f, 1.0f);
		}
		items.add(item);
		return item;
	}

	/**
	 * Drops unused capacity once the items are in. Items can still be added afterwards.
	 */
	public void endPOIdata() {
		items.trimToSize();
	}

	public int count() {
		return items.size();
	}

	public NMapPOIitem getPOIitem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.get(index);
	}

	public int indexOf(NMapPOIitem item) {
		return items.indexOf(item);
	}

	/**
	 * Returns the first match, or -1. Items added with a drawable all have id 0.
	 */
	public int indexOfItemWith(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches by reference or equals, so a null tag finds the first item without one, such as any
	 * item added by marker id.
	 */
	public int indexOfItemWith(Object tag) {
		for (int i = 0; i < items.size(); i++) {
			Object itemTag = items.get(i).getTag();
			if (itemTag == tag || (itemTag != null && itemTag.equals(tag))) {
				return i;
			}
		}
		return -1;
	}

	public boolean removePOIitem(int index) {
		if (index < 0 || index >= items.size()) {
			return false;
		}
		items.remove(index);
		return true;
	}

	public boolean removePOIitem(Object tag) {
		// A tag that is not found gives -1, which removes nothing and returns false.
		return removePOIitem(indexOfItemWith(tag));
	}

	/**
	 * Removes count items from index on; the range is cut at the end of the data.
	 */
	public boolean removePOIdata(int index, int count) {
		// Example: with 10 items, index 8 and count 5 remove items 8 and 9.
		if (index < 0 || index >= items.size() || count <= 0) {
			return false;
		}
		int end = Math.min(items.size(), index + count);
		items.subList(index, end).clear();
		return true;
	}

	public void removeAllPOIdata() {
		items.clear();
		// This is the only place where order ids start again at 0.
		nextOrderId = 0;
	}
}
