package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapOverlayItem;

/**
 * Small checks shared by the map classes: item visibility, presence of an object, index range.
 */
public class MarkerVisibility {

	/**
	 * An item that is not VISIBLE has no marker on screen to move to.
	 */
	public static boolean isVisible(NMapOverlayItem item) {
		// A null item counts as not visible instead of throwing.
		return item != null && item.getVisibility() == NMapOverlayItem.VISIBLE;
	}

	public static boolean isAvailable(Object object) {
		return object != null;
	}

	/**
	 * True for min <= value < end.
	 */
	public static boolean isInRange(int value, int min, int end) {
		// end is exclusive, so isInRange(3, 0, 3) is false.
		return value >= min && value < end;
	}
}
