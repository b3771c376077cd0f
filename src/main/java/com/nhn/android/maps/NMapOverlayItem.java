/*
 * Holds one map marker item: its position, title, snippet, marker drawable, optional info layer
 * and on-screen bounds. The position is stored in one form only, either a geographic point or a
 * UTMK point, and the other form is computed through TileMath on first request and then cached.
 * Visibility follows from whether any position is set. Static helpers place a drawable's bounds
 * around its anchor and turn a 3-bit state mask (pressed 1, selected 2, focused 4) into a drawable
 * state set.
 */
package com.nhn.android.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.TileMath;

public class NMapOverlayItem {
	/**
	 * These values equal the GONE, VISIBLE and INVISIBLE constants of android.view.View, and
	 * mVisibility and infoLayerVisibility use the same scale.
	 */
	public static final int GONE = 8;
	public static final int VISIBLE = 0;
	public static final int INVISIBLE = 4;
	public static final int ITEM_STATE_FOCUSED_MASK = 4;
	public static final int ITEM_STATE_PRESSED_MASK = 1;
	public static final int ITEM_STATE_SELECTED_MASK = 2;
	
	private float anchorXRatio;
	private float anchorYRatio;
	private Rect boundsInScreen;
	private String headText;
	protected Drawable mInfoLayer;
	private Point infoLayerOffset;
	private Rect infoLayerBounds;
	private int infoLayerVisibility;
	protected NGPoint mUtmk;
	private String tailText;
	protected int mVisibility;
	protected String mSnippet;
	protected String mTitle;
	protected Drawable mMarker;
	protected NGeoPoint mPoint;

	/* Item state presets */
	private static final int[][] stateListStates;
	
	/**
	 * Each row index is a state mask, and a negative attribute marks that state as absent. For
	 * example, mask 5 (focused 4 plus pressed 1) selects the row with focused, not selected and
	 * pressed.
	 */
	static
	{
        stateListStates = new int[][] {
                { -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed },
                { -android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_pressed },
                { -android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed },
                { -android.R.attr.state_focused, android.R.attr.state_selected, android.R.attr.state_pressed },
                { android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed },
                { android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_pressed },
                { android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed },
                { android.R.attr.state_focused, android.R.attr.state_selected, android.R.attr.state_pressed }
        };
    }
	public NMapOverlayItem(NGeoPoint geoPoint, String title, String snippet, Drawable marker) {
		clearFields();
		mPoint = geoPoint;
		mTitle = title;
		mSnippet = snippet;
		mMarker = marker;
		updateVisibility();
	}

	public NMapOverlayItem(NGPoint pointInUtmk, String title, String snippet, Drawable marker) {
		clearFields();
		mTitle = title;
		mSnippet = snippet;
		mMarker = marker;
		mUtmk = pointInUtmk;
		updateVisibility();
	}

	/**
	 * The two Rect objects are created once here and then reused by setBoundsInScreen and
	 * getInfoLayerBoundsInScreen. A Rect returned earlier is overwritten by the next call. The
	 * info layer starts hidden (8).
	 */
	private void clearFields() {
		infoLayerBounds = new Rect();
		boundsInScreen = new Rect();
		mPoint = null;
		mTitle = null;
		mSnippet = null;
		mMarker = null;
		tailText = null;
		headText = null;
		mUtmk = null;
		infoLayerVisibility = 8;
	}

	/**
	 * With no position in either form the item becomes GONE (8), otherwise VISIBLE (0). Any value
	 * set through setVisibility is replaced whenever a point is set.
	 */
	private void updateVisibility() {
		if (mPoint == null && mUtmk == null) {
			mVisibility = 8;
		} else {
			mVisibility = 0;
		}
	}

	/**
	 * The drawable's center becomes the anchor. For a 5x4 drawable the bounds are (-2,-2,3,2), so
	 * the extra odd pixel goes to the right and bottom.
	 */
	public static Drawable boundCenter(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int w2 = w / 2;
		int h = drawable.getIntrinsicHeight();
		int h2 = h / 2;
		drawable.setBounds(-w2, -h2, w - w2, h - h2);
		return drawable;
	}

	/**
	 * The bottom edge sits at y=1 and the top at 1-h, so the bottom row lies on the anchor. For
	 * h=10 the vertical range is -9 to 1.
	 */
	public static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int w2 = w / 2;
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w2, 1 - h, w - w2, 1);
		return drawable;
	}

	/**
	 * The top edge sits on the anchor and the drawable extends h pixels downward.
	 */
	public static Drawable boundCenterTop(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int w2 = w / 2;
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w2, 0, w - w2, h);
		return drawable;
	}

	public static boolean isFocusedState(int state) {
		return (state & 4) != 0;
	}

	public static boolean isPressedState(int state) {
		return (state & 1) != 0;
	}

	public static boolean isSelectedState(int state) {
		return (state & 2) != 0;
	}

	/**
	 * The state must be a mask from 0 to 7, because it indexes the eight preset rows directly.
	 */
	public static void setState(Drawable drawable, int state) {
		drawable.setState(stateListStates[state]);
	}

	public void clearMarker() {
		mMarker = null;
	}
	
	protected void drawBounds(Canvas canvas) {
		Rect bounds = boundsInScreen;
		Paint paint = new Paint();
		paint.setColor(0x7f000000); 
		canvas.drawRect(bounds, paint);
	}

	public float getAnchorXRatio() {
		return anchorXRatio;
	}

	public float getAnchorYRatio() {
		return anchorYRatio;
	}

	public Rect getBoundsInScreen() {
		return boundsInScreen;
	}

	public String getHeadText() {
		return headText;
	}

	public Drawable getInfoLayer() {
		return mInfoLayer;
	}

	/**
	 * The unit bounds are shifted by the item position and then by infoLayerOffset if one is set.
	 * The caller's itemPositionInMap is also moved by that offset. Returns the shared
	 * infoLayerBounds, or null when unitBounds is null.
	 */
	protected Rect getInfoLayerBoundsInScreen(Rect unitBounds, Point itemPositionInMap) {
		if (unitBounds != null) {
			infoLayerBounds.set(unitBounds);
			infoLayerBounds.offset(itemPositionInMap.x, itemPositionInMap.y);
			if (infoLayerOffset != null) {
				infoLayerBounds.offset(infoLayerOffset.x, infoLayerOffset.y);
				itemPositionInMap.x += infoLayerOffset.x;
				itemPositionInMap.y += infoLayerOffset.y;
			}
			return infoLayerBounds;
		} else {
			return null;
		}
	}

	protected int getInfoLayerVisibility() {
		return infoLayerVisibility;
	}

	public Drawable getMarker() {
		return mMarker;
	}

	/**
	 * The state is set on the marker drawable object itself, so any other holder of the same
	 * drawable sees the change.
	 */
	public Drawable getMarker(int state) {
		if (mMarker != null) {
			setState(mMarker, state);
		}
		return mMarker;
	}

	/**
	 * The first call converts from UTMK and caches the result. Later calls return the cached point
	 * until setPoint clears it. Returns null when neither form is set.
	 */
	public NGeoPoint getPoint() {
		if (mPoint == null && mUtmk != null) {
			mPoint = TileMath.toGeoPoint(mUtmk);
		}
		return mPoint;
	}

	/**
	 * This is the reverse of getPoint: the UTMK form is computed from the geographic point once
	 * and kept.
	 */
	public NGPoint getPointInUtmk() {
		if (mUtmk == null && mPoint != null) {
			mUtmk = TileMath.toUtmk(mPoint);
		}
		return mUtmk;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public String getTailText() {
		return tailText;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getVisibility() {
		return mVisibility;
	}

	public boolean isTitleEmpty() {
        return mTitle == null || mTitle.length() == 0;
	}

	public void setAnchorRatio(float anchorXRatio, float anchorYRatio) {
		this.anchorXRatio = anchorXRatio;
		this.anchorYRatio = anchorYRatio;
	}

	/**
	 * Returns the shared boundsInScreen rect after offsetting it by the item position, or null
	 * when unitBounds is null.
	 */
	protected Rect setBoundsInScreen(Rect unitBounds, Point itemPositionInMap) {
		if (unitBounds != null) {
			boundsInScreen.set(unitBounds);
			boundsInScreen.offset(itemPositionInMap.x, itemPositionInMap.y);
			return boundsInScreen;
		} else {
			return null;
		}
	}

	public void setHeadText(String headText) {
		this.headText = headText;
	}

	public void setInfoLayer(Drawable infoLayer) {
		mInfoLayer = infoLayer;
	}

	public void setInfoLayerOffset(Point offset) {
		infoLayerOffset = offset;
	}

	protected void setInfoLayerVisibility(int infoLayerVisibility) {
		this.infoLayerVisibility = infoLayerVisibility;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/**
	 * 설정된 지점 좌표로 아이템 위치 설정
	 * @param geoPoint 포인트 좌표 값
	 */
	public void setPoint(NGeoPoint geoPoint) {
		mPoint = geoPoint;
		// Clearing the UTMK form makes getPointInUtmk convert again from the new point instead of
		// returning the old cached value.
		mUtmk = null;
		updateVisibility();
	}

	public void setPoint(NGPoint pointInUtmk) {
		mPoint = null;
		mUtmk = pointInUtmk;
		updateVisibility();
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public void setTailText(String tailText) {
		this.tailText = tailText;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setVisibility(int visibility) {
		mVisibility = visibility;
	}
	
	@Override
	public String toString() {
		NGeoPoint point = getPoint();
		// The text is longitude first, then latitude, each cast to float so fewer digits are
		// printed.
		return (float) point.getLongitude() + "," + (float) point.getLatitude();
	}
}
