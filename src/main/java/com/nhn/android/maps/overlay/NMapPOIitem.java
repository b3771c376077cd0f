package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * One POI of an NMapPOIdata: a point with a title and either its own marker drawable or a marker
 * id that the resource provider turns into a drawable for each state.
 */
public class NMapPOIitem extends NMapOverlayItem {
	/** Floating mode bits: the item follows taps, starts a dispatch on a long touch, or can be dragged. */
	public static final int FLOATING_TOUCH = 1;
	/**
	 * Each mode is a separate bit, so modes can be combined in floatingMode.
	 */
	public static final int FLOATING_DISPATCH = 2;
	public static final int FLOATING_DRAG = 8;

	/**
	 * Supplies the marker drawable of a marker id for an item state (see NMapOverlayItem state
	 * masks).
	 */
	public interface ResourceProvider {
		Drawable getDrawable(int markerId, int itemState, NMapOverlayItem item);
	}

	private final ResourceProvider resourceProvider;
	private final int markerId;
	private final int id;
	private final Object tag;
	private final int orderId;
	/**
	 * Bit set of the FLOATING_ constants. 0 is the default and means a fixed item.
	 */
	private int floatingMode;
	private boolean rightButton;
	private int rightAccessoryId;

	NMapPOIitem(NGeoPoint point, String title, Drawable marker, int markerId, int id, Object tag, int orderId,
			ResourceProvider resourceProvider) {
		super(point, title, null, marker);
		this.markerId = markerId;
		this.id = id;
		this.tag = tag;
		this.orderId = orderId;
		this.resourceProvider = resourceProvider;
	}

	/**
	 * An item without its own drawable asks the resource provider for the marker of its id.
	 */
	@Override
	public Drawable getMarker(int state) {
		// An item given its own drawable ignores markerId. Without a drawable or a provider, the
		// base class supplies the marker.
		if (mMarker == null && resourceProvider != null) {
			return resourceProvider.getDrawable(markerId, state, this);
		}
		return super.getMarker(state);
	}

	public int getId() {
		return id;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * Position of the item in the order it was added to its data.
	 */
	public int getOrderId() {
		return orderId;
	}

	public int getFloatingMode() {
		return floatingMode;
	}

	public boolean isTouchable() {
		return (floatingMode & FLOATING_TOUCH) != 0;
	}

	public boolean isDispatchable() {
		return (floatingMode & FLOATING_DISPATCH) != 0;
	}

	public boolean isDraggable() {
		return (floatingMode & FLOATING_DRAG) != 0;
	}

	/**
	 * Spreadable items take part in the list of overlapping items; floating items, which follow
	 * the finger, do not.
	 */
	public boolean isSpreadable() {
		// Any nonzero mode makes the item not spreadable, whichever bits are set.
		return floatingMode == 0;
	}

	public boolean showRightButton() {
		return rightButton;
	}

	public boolean hasRightAccessory() {
		// An id of 0 or below means there is no accessory.
		return rightAccessoryId > 0;
	}

	public int getRightAccessoryId() {
		return rightAccessoryId;
	}

	public boolean isInfoLayerVisible() {
		// False when there is no info layer, whatever the visibility setting says.
		return mInfoLayer != null && getInfoLayerVisibility() == VISIBLE;
	}

	public void hideInfoLayer() {
		setInfoLayerVisibility(GONE);
	}
}
