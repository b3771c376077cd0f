/*
 * Collects the POI items whose shrunk screen bounds overlap a selected item, either directly or
 * through a chain of overlaps. spread seeds the list with the selection, then makes one pass over
 * the overlays from last to first, adding every item that checkOverlap finds overlapping an entry.
 * It then calls spreadOnce repeatedly; each call adds at most one new item that meets the growing
 * union rectangle, placed by order id within its overlay. The result is the entry count, or 0 with
 * an emptied list when nothing but the selection was found.
 */
package com.nhn.android.maps.opt;

import android.content.Context;
import android.graphics.Rect;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

import java.util.List;

public class PoiSpreader {

	private final OverlayItemList entries;
	private final Rect itemRect;
	private final Rect otherRect;
	private final Rect unionRect;
	private NMapPOIdataOverlay selectedOverlay;
	private NMapPOIitem selectedItem;

	public PoiSpreader() {
		entries = new OverlayItemList();
		itemRect = new Rect();
		otherRect = new Rect();
		unionRect = new Rect();
	}

	/**
	 * Returns 1 if the item is already an entry, 0 if its shrunk bounds intersect an entry's
	 * shrunk bounds, and -1 otherwise or when the list is empty. Shrinking removes 20% of the
	 * width from left, top and right, and from the bottom either 20% of the width (anchor Y ratio
	 * 0.5) or 30% of the height. For example, 40x50 bounds lose 8, 8, 8 and 15, leaving 24x27.
	 */
	private int checkOverlap(NMapPOIitem item) {

		int visibleCount = entries.size();
		if (visibleCount < 1) {
			return -1;
		}
		itemRect.set(item.getBoundsInScreen());

		int mx = (int) (itemRect.width() * 0.2F);
		int my = (int) (itemRect.height() * 0.3F);
		itemRect.left += mx;
		itemRect.top += mx;
		itemRect.right -= mx;
		itemRect.bottom -= item.getAnchorYRatio() == 0.5F ? mx : my;

		for (int i = 0; i < visibleCount; i++) {
			PoiEntry entry = entries.get(i);
			NMapPOIitem poiItem = null;
			if (entry != null) {
				poiItem = entry.getItem();
				if (item == poiItem) {
					return 1;
				}
				if (poiItem != null) {
					otherRect.set(poiItem.getBoundsInScreen());
				}
			}
			mx = (int) (otherRect.width() * 0.2F);
			my = (int) (otherRect.height() * 0.3F);
			otherRect.left += mx;
			otherRect.top += mx;
			otherRect.right -= mx;
			otherRect.bottom -= item.getAnchorYRatio() == 0.5F ? mx : my;
			if (itemRect.intersects(otherRect.left, otherRect.top, otherRect.right, otherRect.bottom)) {
				return 0;
			}
		}

		return -1;
	}

	/**
	 * Returns 1 right after adding the first qualifying item it finds, scanning overlays from last
	 * to first, and 0 when no overlay yields one.
	 */
	private int spreadOnce(List<NMapOverlay> overlays) {
		int index = overlays.size() - 1;

		NMapOverlay overlay = null;
		while (index >= 0) {

			overlay = overlays.get(index);
			if (overlay instanceof NMapPOIdataOverlay) {
				NMapPOIdataOverlay poiOverlay = (NMapPOIdataOverlay) overlay;
				NMapPOIdata poiData = poiOverlay.getPOIdata();
				int itemCount = poiData.count();
				for (int i = 0; i < itemCount; i++) {
					NMapPOIitem poiItem = poiData.getPOIitem(i);
					if (poiItem != null && poiItem.isSpreadable() && poiItem.getVisibility() == 0) {
						Rect rect = poiItem.getBoundsInScreen();
						// A cheap test against the union of all entries filters candidates before
						// the costlier per-entry checkOverlap.
						if (unionRect.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
							if (entries.indexOf(poiOverlay, poiItem) < 0) {
								if (checkOverlap(poiItem) == 0) {
									insertSorted(poiOverlay, poiItem);
									unionRect.union(poiItem.getBoundsInScreen());
									return 1;
								}
							}
						}
					}
				}

			}
			index--;
		}

		return 0;
	}

	/**
	 * Inserts before the first entry from the same overlay that has a larger order id, or at the
	 * end otherwise; for example, same-overlay entries with ids 2 and 5 put a new id 3 at index 1.
	 */
	private void insertSorted(NMapPOIdataOverlay dataOverlay, NMapPOIitem poiItem) {

		int count = entries.size();
		int index = 0;
		do {
			if (index >= count) {
				break;
			}
			PoiEntry entry = entries.get(index);
			if (entry != null && entry.getOverlay() == dataOverlay
					&& poiItem.getOrderId() < entry.getItem().getOrderId()) {
				break;
			}
			index++;
		} while (true);

		entries.insert(dataOverlay, poiItem, index);
	}

	public static boolean isMapAppPackage(Context context) {
		return context.getPackageName().equals("com.nhn.android.nmap");
	}

	/**
	 * The previous result is cleared first, so an unspreadable selection returns 0 and leaves the
	 * list empty.
	 */
	public int spread(List<NMapOverlay> overlays, NMapPOIdataOverlay item, NMapPOIitem poiItem) {

		entries.clear();
		if (!poiItem.isSpreadable()) {
			return 0;
		}
		selectedOverlay = item;
		selectedItem = poiItem;

		entries.add(item, poiItem);
		unionRect.set(poiItem.getBoundsInScreen());
		int index = overlays.size() - 1;
		while (index >= 0) {

			NMapOverlay overlay = overlays.get(index);
			if (overlay instanceof NMapPOIdataOverlay) {
				NMapPOIdataOverlay poiOverlay = (NMapPOIdataOverlay) overlay;
				NMapPOIdata data = poiOverlay.getPOIdata();
				int count = data.count();
				for (int i = 0; i < count; i++) {
					NMapPOIitem poiitem = data.getPOIitem(i);
					if (poiitem == null || !poiitem.isSpreadable() || poiitem.getVisibility() != 0) {
						continue;
					}
					int check = checkOverlap(poiitem);
					// A result of 1 means the item is already listed; removing and re-adding it
					// moves it to the end, and a result of 0 adds it for the first time.
					if (check > 0) {
						entries.remove(poiOverlay, poiitem);
					}
					if (check >= 0) {
						entries.add(poiOverlay, poiitem);
						unionRect.union(poiitem.getBoundsInScreen());
					}
				}

			}
			index--;
		}

		// This loop ends because each successful spreadOnce adds an item not yet in the list (the
		// indexOf check), and the items are finite.
		do {
			if (spreadOnce(overlays) <= 0) {
				if (entries.size() > 1) {
					return entries.size();
				} else {
					entries.clear();
					return 0;
				}
			}
		} while (true);
	}

	public OverlayItemList getEntries() {
		return entries;
	}

	public NMapPOIdataOverlay getSelectedOverlay() {
		return selectedOverlay;
	}

	public NMapPOIitem getSelectedItem() {
		return selectedItem;
	}
}
