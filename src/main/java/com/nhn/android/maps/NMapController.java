/*
 * Turns public calls and touch or key input into center, zoom and mode changes on a tile model,
 * then refreshes the renderer and notifies the event dispatcher. Three rectangles are kept: the
 * view frame, the visible bounds inside it, and the clip bounds. When the visible bounds differ in
 * size from the frame, center lookups, zoom fitting and the projection's center offset use the
 * visible area instead of the frame. Touch input relies on call order: onTouchDown records the
 * start point and locks the model, onTouchMove pans by the finger's movement since the last point,
 * and onTouchEnd unlocks, redraws and clears the touch state. Tile version strings are split into
 * four entries per layer index before they reach the tile cache.
 */
package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.MapAnimator;
import com.nhn.android.maps.opt.PinchZoomController;
import com.nhn.android.maps.opt.MapTileManager;
import com.nhn.android.maps.opt.MapRenderer;
import com.nhn.android.maps.opt.ZoomAnimator;
import com.nhn.android.maps.opt.TileMath;
import com.nhn.android.maps.opt.MapTile;
import com.nhn.android.maps.opt.MarkerVisibility;
import com.nhn.android.maps.opt.MapFeatureFlags;
import com.nhn.android.maps.opt.MapEventDispatcher;

public class NMapController {
	/**
	 * Static, so one value is shared by every controller; only setMapViewCadastralMode reads it.
	 */
	protected static boolean enabled = true;

	private final NMapView mapView;
	private final MapTileManager mapModel;
	private final MapRenderer mapDrawer;
	private final NMapProjection projection;
	private final MapEventDispatcher locationTracker;
	private final MapAnimator animator;
	private final ZoomAnimator zoomAnimator;

	/**
	 * Set through setZoomControl; zoomIn, zoomOut and scrollByAnimated dereference it, so it must
	 * be set before any of them is called.
	 */
	private PinchZoomController zoomControl;
	private boolean zoomEnabled = true;
	private boolean panEnabled = true;
	/**
	 * Previous motion event, passed with the current one to notifyScroll; null whenever no touch
	 * is in progress.
	 */
	private MotionEvent lastEvent;
	private final NGPoint downPoint = new NGPoint();
	/**
	 * Holds -1 on both axes between gestures; isTouchActive treats a positive px as an ongoing
	 * touch.
	 */
	private final NGPoint lastTouchPoint = new NGPoint();
	/**
	 * Two-element buffer reused by scrollByDelta when converting a screen delta under auto-rotate.
	 */
	private final int[] scrollDelta = new int[2];
	private final Rect clipBounds = new Rect();
	private final Rect boundsVisible = new Rect();
	private final Rect viewFrameVisible = new Rect();
	private final Point tempPoint = new Point();

	private boolean zoomToFixingPoint = true;

	protected NMapController(NMapView mapView,
			MapTileManager mapModel,
			MapRenderer mapDrawer,
			NMapProjection projection,
			MapEventDispatcher locationTracker) {
		this.mapView = mapView;
		this.mapModel = mapModel;
		this.mapDrawer = mapDrawer;
		this.projection = projection;
		this.locationTracker = locationTracker;
		// Both animators receive this controller, so they can call back into it while they run.
		this.animator = new MapAnimator(mapView, mapModel, this, projection);
		this.zoomAnimator = new ZoomAnimator(mapView, mapModel, this, projection);
	}

	/**
	 * Centers on the integer midpoint of the rect, for example left 100 and right 301 give x 200.
	 */
	private void setMapCenterForRect(Rect rect, int zoomLevel) {
		setMapCenter((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, zoomLevel);
	}

	/**
	 * Always returns four entries. Tokens past the fourth are dropped, and missing ones repeat the
	 * first: "a,b" gives a,b,a,a. If the splitter yields no token, every slot holds the whole
	 * input string.
	 */
	private String[] splitVersionList(String versionList) {
		String[] versions = new String[4];
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(versionList);

		int count = 0;
		while (splitter.hasNext()
				&& count < versions.length) {
			versions[count++] = splitter.next();
		}
		if (count < 1) {
			for (int i = 0; i < versions.length; ++i) {
				versions[i] = versionList;
			}
		} else if (count < versions.length) {
			// missing entries repeat the first version
			while (count < versions.length) {
				versions[count] = versions[0];
				count++;
			}
		}
		return versions;
	}

	private void setLastTouchPoint(int x, int y) {
		lastTouchPoint.px = x;
		lastTouchPoint.py = y;
	}

	/**
	 * Returns false when zoom is disabled; otherwise the result comes from zoomInAtCenter, which
	 * does its own range check.
	 */
	private boolean tryZoomIn() {
		if (!zoomEnabled) {
			return false;
		} else {
			mapModel.canZoomIn();
			return zoomInAtCenter();
		}
	}

	private boolean tryZoomOut() {
		if (!zoomEnabled) {
			return false;
		} else {
			mapModel.canZoomOut();
			return zoomOutAtCenter();
		}
	}

	protected MapAnimator getAnimator() {
		return animator;
	}

	/**
	 * postInvalidate is used, so this may be called off the UI thread; nothing is redrawn when the
	 * level is unchanged.
	 */
	public void applyZoomLevel(int zoomLevel) {
		if (setZoomLevel(zoomLevel)) {
			postRedraw();
		}
	}

	/**
	 * Resets all three rectangles to the full view, which discards any earlier inset of the
	 * visible bounds, then resizes the projection.
	 */
	protected void setScreenSize(int width, int height) {
		clipBounds.set(0, 0, width, height);
		viewFrameVisible.set(0, 0, width, height);
		boundsVisible.set(0, 0, width, height);
		projection.setViewSize(width, height);
		onBoundsChanged();
	}

	/**
	 * Negative left and top are clamped to 0. A rect wider or taller than the view frame is only
	 * logged, and the old clip bounds stay. Under auto-rotate the input is relative to the frame:
	 * with the frame at (50,30), input (0,0,100,80) becomes (50,30,150,110).
	 */
	protected void setClipBounds(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		if ((right - left) <= viewFrameVisible.width()
				&& (bottom - top) <= viewFrameVisible.height()) {
			if (mapView.isAutoRotateEnabled()) {
				int height = bottom - top;
				int width = right - left;
				left += viewFrameVisible.left;
				top += viewFrameVisible.top;
				right = left + width;
				bottom = top + height;
			}
			clipBounds.set(left, top, right, bottom);
		} else {
			Log.w("NMapController", "setClipBounds: left=" + left + ", top=" + top
					+ ", right=" + right + ", bottom=" + bottom);
		}
	}

	/**
	 * Builds the pan vector as (-dx, dy), converts it to a map delta through the projection and
	 * pans the model. markChanged fires only for non-animated pans. The method does nothing while
	 * panning is disabled.
	 */
	protected void scrollMapBy(int dx, int dy, boolean animated) {
		if (panEnabled) {
			NGPoint panPoint = new NGPoint(-dx, -(-dy));
			NGPoint realDelta = projection.toMapDelta(panPoint);

			NGPoint resultDelta = mapModel.panBy(realDelta);

			int mapDx = resultDelta.px;
			int mapDy = -resultDelta.py;

			mapDrawer.refresh(animated);
			if (!animated) {
				locationTracker.markChanged();
			}
		}
	}

	/**
	 * Coordinates are truncated to int; onTouchStart then locks the model for the rest of the
	 * gesture.
	 */
	public void onTouchDown(MotionEvent event) {
		downPoint.px = (int) event.getX();
		downPoint.py = (int) event.getY();
		lastEvent = event;
		setLastTouchPoint(downPoint.px, downPoint.py);
		onTouchStart();
	}

	protected void setZoomControl(PinchZoomController zoomControl) {
		this.zoomControl = zoomControl;
	}

	/**
	 * Returns false without work when the level is unchanged. The tracked center is read before
	 * zooming, because the zoom moves it. After zooming around the model's center tile pixel, the
	 * map is either shifted so geoPoint lands on wherePoint, or re-centered on the old visible
	 * center when the visible bounds are inset.
	 */
	public boolean setZoomLevelAtPoint(int zoomLevel, NGeoPoint geoPoint, Point wherePoint) {
		boolean modified = false;
		if (zoomLevel != mapModel.getZoomLevel()) {
			NGPoint centerPt = getMapCenterInUtmk();
			NGPoint srcCP = mapModel.getCenterTilePixel();
			mapModel.setZoomAt(srcCP.px, srcCP.py, zoomLevel);
			if (geoPoint != null && wherePoint != null && isZoomToFixingPoint()) {
				// keep the given point at the same place on screen
				Point outUtmk = new Point();
				Point newPos = projection.geoToPixels(geoPoint, outUtmk, false);
				// If geoPoint now projects to (300,400) and wherePoint is (250,380), the map
				// scrolls by (50,20).
				scrollByDelta(newPos.x - wherePoint.x, newPos.y - wherePoint.y);
			} else if (isVisibleBoundsChanged()) {
				setMapCenter(centerPt.px, centerPt.py, zoomLevel);
			}
			locationTracker.notifyZoomChange(zoomLevel);
			modified = true;
		}
		return modified;
	}

	/**
	 * Consumed only when the animator accepts the key as a direction; the redraw is posted so the
	 * animator's movement shows.
	 */
	protected boolean onKeyDown(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (animator != null) {
			if (animator.setKeyDirection(keyCode)) {
				postRedraw();
				locationTracker.markChanged();
				consumed = true;
			}
		}
		return consumed;
	}

	public boolean zoomByDirection(boolean in) {
		return in ? tryZoomIn() : tryZoomOut();
	}

	/**
	 * Items that are not visible are ignored. If the item has a marker with non-empty bounds, the
	 * target is the center of the marker's on-screen box, not the item's point. Otherwise, or if
	 * that box is empty, the target is the item's geographic point.
	 */
	public void animateTo(NMapOverlayItem item, boolean backgroundAnim) {
		if (MarkerVisibility.isVisible(item)) {
			Drawable marker = item.getMarker(0);
			if (marker != null && !marker.getBounds().isEmpty()) {
				mapView.getMapProjection().toPixels(item.getPointInUtmk(),
						tempPoint);
				Rect squareSpot = item.setBoundsInScreen(marker.getBounds(),
						tempPoint);

				if (squareSpot != null && !squareSpot.isEmpty()) {
					if (mapView.isAutoRotateEnabled()) {
						// desired point in view coords
						tempPoint.x = squareSpot.centerX();
						tempPoint.y = squareSpot.bottom;
						mapView.mapPointToScreen(tempPoint);

						int w = squareSpot.width();
						int h = squareSpot.height();

						// adjust to rotated x and y
						squareSpot.left = tempPoint.x - w / 2;
						squareSpot.top = tempPoint.y - h;
						squareSpot.right = squareSpot.left + w;
						squareSpot.bottom = squareSpot.top + h;
					}

					// Under auto-rotate the box center is mapped back from screen coordinates,
					// because fromPixels expects unrotated map pixels.
					int centerX = squareSpot.centerX();
					int centerY = squareSpot.centerY();
					if (mapView.isAutoRotateEnabled()) {
						tempPoint.x = centerX;
						tempPoint.y = centerY;
						mapView.mapPointFromScreen(tempPoint);
						centerX = tempPoint.x;
						centerY = tempPoint.y;
					}

					animateTo(
							mapView.getMapProjection().fromPixels(centerX,
									centerY), backgroundAnim);
					return;
				}
			}
			animateTo(item.getPoint(), backgroundAnim);
		}
	}

	/**
	 * With no animator this overload jumps to the point at once, while the Message and Runnable
	 * overloads below do nothing.
	 */
	public void animateTo(NGeoPoint geoPoint) {
		if (animator != null) {
			animator.animateTo(geoPoint, null, null, false);
		} else {
			setMapCenter(geoPoint);
		}
	}

	public void animateTo(NGeoPoint geoPoint, Message finishMessage) {
		if (animator != null) {
			animator.animateTo(geoPoint, null, finishMessage, false);
		}
	}

	public void animateTo(NGeoPoint geoPoint, Runnable finishRunnable) {
		if (animator != null) {
			animator.animateTo(geoPoint, finishRunnable, null, false);
		}
	}

	public void animateTo(NGeoPoint geoPoint, boolean backgroundAnim) {
		if (animator != null) {
			animator.animateTo(geoPoint, null, null, backgroundAnim);
		} else {
			setMapCenter(geoPoint);
		}
	}

	public ZoomAnimator getZoomAnimator() {
		return zoomAnimator;
	}

	/**
	 * Acts only under auto-rotate. Visible bounds lying right of and below the new frame's origin
	 * are rebased to frame-relative values. Both setters then add the origin back: frame origin
	 * (40,40) and bounds (100,120,300,400) give (60,80,260,360), which is stored as
	 * (100,120,300,400) again. Any other bounds are reset to the whole frame.
	 */
	protected void updateViewFrame(int left, int top, int width, int height) {
		if (mapView.isAutoRotateEnabled()) {
			viewFrameVisible.set(left, top, left + width, top + height);
			if (boundsVisible.left > viewFrameVisible.left
					&& boundsVisible.top > viewFrameVisible.top) {
				int leftBounds = boundsVisible.left - viewFrameVisible.left;
				int topBounds = boundsVisible.top - viewFrameVisible.top;
				int rightBounds = leftBounds + boundsVisible.width();
				int bottomBounds = topBounds + boundsVisible.height();
				setBoundsVisible(leftBounds, topBounds, rightBounds,
						bottomBounds);
				setClipBounds(leftBounds, topBounds, rightBounds, bottomBounds);
			} else {
				boundsVisible.set(left, top, left + width, top + height);
				clipBounds.set(left, top, left + width, top + height);
			}
		}
	}

	/**
	 * A move with no active touch only clears the state. The deltas are last minus new, so a
	 * finger moving right by 10 gives w = -10, which scrollMapBy turns into a pan of +10.
	 */
	public void onTouchMove(MotionEvent event) {
		if (!isTouchActive()) {
			resetTouchState();
		} else {
			int newPx = (int) event.getX();
			int newPy = (int) event.getY();
			int w = -(newPx - lastTouchPoint.px);
			int h = -(newPy - lastTouchPoint.py);
			setLastTouchPoint(newPx, newPy);
			scrollMapBy(w, h, false);
			locationTracker.notifyScroll(lastEvent, event);
			lastEvent = event;
		}
	}

	/**
	 * The model is recentered only when neither a panning nor a zooming animation runs. invalidate
	 * is used, so this must run on the UI thread.
	 */
	public void onZoomAnimationToggled(boolean backgroundAnim) {
		if (!isAnimationSatate()) {
			mapModel.recenter();
		}
		if (mapModel.unlock(backgroundAnim)) {
			redraw();
		}
		locationTracker.flushChange();
	}

	/**
	 * Requires zoomControl to be set; the result is whatever zoomAt reports.
	 */
	public boolean scrollByAnimated(int pixelsX, int pixelsY) {
		return zoomControl.zoomAt(true, pixelsX, pixelsY);
	}

	protected boolean onKeyUp(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (animator != null) {
			if (animator.releaseKey(keyCode)) {
				postRedraw();
				locationTracker.flushChange();
				consumed = true;
			}
		}
		return consumed;
	}

	/**
	 * Stops the animator first, then pans at once without any auto-rotate conversion, which
	 * scrollByDelta does apply.
	 */
	public void moveMapBy(int pixelsX, final int pixelsY) {
		if (animator != null) {
			animator.stop(false);
		}
		scrollMapBy(pixelsX, pixelsY, false);
	}

	/**
	 * Passes true when no animation is running; the touch state is cleared last, after the touch
	 * controller has been told of the release.
	 */
	public void onTouchEnd(MotionEvent event) {
		onZoomAnimationToggled(!isAnimationSatate());
		mapView.getTouchController().onTouchReleased();
		resetTouchState();
	}

	/**
	 * Zoom animations do not count as busy here; only touch or panning does.
	 */
	public boolean isMapBusy() {
		return isTouchActive() ? true : isPanningAnimation();
	}

	public boolean canZoomIn() {
		return zoomEnabled ? mapModel.canZoomIn() : false;
	}

	public boolean canZoomOut() {
		return zoomEnabled ? mapModel.canZoomOut() : false;
	}

	/**
	 * postInvalidate may be called from any thread; redraw uses invalidate and belongs on the UI
	 * thread.
	 */
	protected void postRedraw() {
		mapView.postInvalidate();
	}

	protected void redraw() {
		mapView.invalidate();
	}

	protected void stopAnimation() {
		if (animator != null) {
			animator.stop(true);
		}
	}

	protected Rect getClipBounds() {
		return clipBounds;
	}

	public Rect getBoundsVisible() {
		return boundsVisible;
	}

	public NGeoPoint getMapCenter() {
		return getMapCenter(true);
	}

	/**
	 * While location tracking, the model's center wins. Otherwise, if trackCenter is true and the
	 * visible bounds are inset, the center of the visible rect is projected (unrotated first under
	 * auto-rotate). In all other cases the model's center is returned.
	 */
	public NGeoPoint getMapCenter(boolean trackCenter) {
		if (locationTracker.isLocationTracking()) {
			return mapModel.getCenterGeo();
		} else if (trackCenter && isVisibleBoundsChanged()) {
			Point centerPt = new Point(boundsVisible.centerX(),
					boundsVisible.centerY());
			if (mapView.isAutoRotateEnabled()) {
				mapView.mapPointFromScreen(centerPt);
			}
			return projection.fromPixels(centerPt.x, centerPt.y);
		}
		return mapModel.getCenterGeo();
	}

	public NGPoint getMapCenterInUtmk() {
		return getMapCenterInUtmk(true);
	}

	/**
	 * Same three-way choice as getMapCenter, but results are in tile-pixel coordinates.
	 */
	public NGPoint getMapCenterInUtmk(boolean trackCenter) {
		if (locationTracker.isLocationTracking()) {
			return mapModel.getCenterTilePixel();
		}

		if (trackCenter && isVisibleBoundsChanged()) {
			Point centerPt = new Point(boundsVisible.centerX(),
					boundsVisible.centerY());
			if (mapView.isAutoRotateEnabled()) {
				mapView.mapPointFromScreen(centerPt);
			}
			return projection.fromPixelsInUtmk(centerPt.x, centerPt.y);
		} else {
			return mapModel.getCenterTilePixel();
		}
	}

	public NMapView getMapView() {
		return mapView;
	}

	/**
	 * The four mode getters each read one tile-model flag: label, grid, traffic and overlay in
	 * order. The matching setters below write the same flags.
	 */
	public boolean getMapViewBicycleMode() {
		return mapModel.isLabelEnabled();
	}

	public boolean getMapViewCadastralMode() {
		return mapModel.isGridEnabled();
	}

	/**
	 * With extended modes, the internal values 6, 10 and 14 are reported as 0, 1 and 2, reversing
	 * setMapViewMode. Other values pass through.
	 */
	public int getMapViewMode() {
		int mode = mapModel.getMode();
		if (MapFeatureFlags.extendedModes) {
			switch (mode) {
			case 6:
				mode = 0;
				break;
			case 10:
				mode = 1;
				break;
			case 14:
				mode = 2;
				break;
			default:
				break;
			}
		}
		return mode;
	}

	public boolean getMapViewPanoramaMode() {
		return mapModel.isTrafficEnabled();
	}

	public boolean getMapViewTrafficMode() {
		return mapModel.isOverlayEnabled();
	}

	public int getMaxZoomLevel() {
		return mapModel.getMaxZoomLevel();
	}

	public int getMinZoomLevel() {
		return mapModel.getMinZoomLevel();
	}

	public Rect getViewFrameVisible() {
		return viewFrameVisible;
	}

	public int getViewFrameVisibleCenterY() {
		return viewFrameVisible.centerY();
	}

	public int getViewFrameVisibleHeight() {
		return viewFrameVisible.height();
	}

	public int getViewFrameVisibleWidth() {
		return viewFrameVisible.width();
	}

	public int getVisibleCenterX() {
		return boundsVisible.centerX();
	}

	public int getVisibleCenterY() {
		return boundsVisible.centerY();
	}

	public int getZoomLevel() {
		return mapModel.getZoomLevel();
	}

	/**
	 * Starts from 20 px of padding per axis and adds half the inset of the visible bounds. A
	 * 1080x1920 frame with 1080x1200 visible bounds gives padding (20, 380). Under auto-rotate the
	 * padding is rotated first; it is then converted to a map delta and given to the model's fit
	 * calculation.
	 */
	public int getZoomLevelToBounds(Rect bounds) {
		NGPoint paddingPt = new NGPoint(20, 20);
		// use visible bounds to calculate the zoom level
		if (isVisibleBoundsChanged()) {
			paddingPt.px += (viewFrameVisible.width() - boundsVisible.width()) / 2;
			paddingPt.py += (viewFrameVisible.height() - boundsVisible.height()) / 2;
		}

		if (mapView.isAutoRotateEnabled()) {
			mapView.mapDeltaFromScreen(paddingPt, false);
		}

		NGPoint fourthCorner = projection.toMapDelta(paddingPt);
		int newZl = mapModel.getFitZoomLevel(bounds.left, bounds.top,
				bounds.right, bounds.bottom, fourthCorner);

		return newZl;
	}

	/**
	 * Converts the bounds to UTMK before fitting.
	 */
	public int getZoomLevelToBoundsE6(Rect bounds) {
		Rect boundsUtmk = projection.toBoundsUTMK(bounds, null);
		return getZoomLevelToBounds(boundsUtmk);
	}

	/**
	 * Only an out-of-range current level triggers a change, and it always jumps to the maximum
	 * level.
	 */
	protected boolean resetZoomIfNeeded() {
		if (!mapModel.isZoomInRange(mapModel.getZoomLevel())) {
			return setZoomLevel(mapModel.getMaxZoomLevel());
		}

		return false;
	}

	/**
	 * Empty hook run by setScreenSize and setZoomLevelConstraint; subclasses can override it.
	 */
	protected void onBoundsChanged() {
	}

	public boolean isAnimationSatate() {
		return isPanningAnimation() ? true : isZoomingAnimation();
	}

	public boolean isLocationTracking() {
		return locationTracker.isLocationTracking();
	}

	/**
	 * True if the touch controller's animation or this controller's animator is running.
	 */
	public boolean isPanningAnimation() {
		return mapView.getTouchController().isAnimating() ? true
				: (animator != null ? animator.isAnimating() : false);
	}

	public boolean isZoomToFixingPoint() {
		return zoomToFixingPoint;
	}

	public boolean isZoomingAnimation() {
		return zoomAnimator != null ? zoomAnimator.isRunning() : false;
	}

	/**
	 * True only for non-empty visible bounds that differ from the frame in width or height; a
	 * same-size rect at another offset counts as unchanged.
	 */
	protected boolean isVisibleBoundsChanged() {
		return boundsVisible.width() > 0 && boundsVisible.height() > 0
				&& (boundsVisible.height() != viewFrameVisible.height() || boundsVisible
						.width() != viewFrameVisible.width());
	}

	/**
	 * Skipped while location tracking. Only an axis whose size differs gets an offset, and y uses
	 * frame minus visible. A frame centered at y 960 with visible bounds 720..1920 (center 1320)
	 * gives py = -360.
	 */
	public void adjustProjectionCenter() {
		if (!locationTracker.isLocationTracking() && isVisibleBoundsChanged()) {
			NGPoint deltaPoint = new NGPoint();
			if (boundsVisible.width() != viewFrameVisible.width()) {
				deltaPoint.px = boundsVisible.centerX()
						- viewFrameVisible.centerX();
			}
			if (boundsVisible.height() != viewFrameVisible.height()) {
				deltaPoint.py = viewFrameVisible.centerY()
						- boundsVisible.centerY();
			}
			if (mapView.isAutoRotateEnabled()) {
				mapView.mapDeltaFromScreen(deltaPoint, true);
			}

			projection.setCenterOffset(deltaPoint);
		}
	}

	public boolean canRotateMap() {
		return !locationTracker.isLocationTracking() && !mapView.isAutoRotateEnabled();
	}

	/**
	 * Final step of every setMapCenter overload, after the model and projection are updated.
	 */
	protected void onMapMoved() {
		mapDrawer.refresh(true);
		locationTracker.notifyCenterChange();
	}

	/**
	 * Re-centers on the tracked visible center one level deeper, so that point stays in place;
	 * false when the model cannot zoom in.
	 */
	protected boolean zoomInAtCenter() {
		if (mapModel.canZoomIn()) {
			NGPoint centerPt = getMapCenterInUtmk();
			setMapCenter(centerPt.px, centerPt.py, mapModel.getZoomLevel() + 1);
			return true;
		} else {
			return false;
		}
	}

	public void notifyMapCenterLocation() {
		locationTracker.resetLastCenter();
		locationTracker.notifyCenterChange();
	}

	protected boolean zoomOutAtCenter() {
		if (mapModel.canZoomOut()) {
			NGPoint centerPt = getMapCenterInUtmk();
			setMapCenter(centerPt.px, centerPt.py, mapModel.getZoomLevel() - 1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Locks the model until onZoomAnimationToggled unlocks it at touch end.
	 */
	public void onTouchStart() {
		mapModel.lock();
		locationTracker.markChanged();
	}

	/**
	 * Skipped while any panning or zooming animation runs.
	 */
	public void refreshIfNeeded() {
		if (!isAnimationSatate() && mapDrawer.needsRefresh()) {
			mapDrawer.refresh(true);
		}
	}

	/**
	 * The -1 sentinel makes isTouchActive false until the next onTouchDown.
	 */
	public void resetTouchState() {
		downPoint.px = -1;
		downPoint.py = -1;
		lastTouchPoint.px = -1;
		lastTouchPoint.py = -1;
		lastEvent = null;
	}

	/**
	 * Clears the cached tiles before refreshing, so every tile is fetched again.
	 */
	public void reload() {
		mapModel.clearTiles();
		mapDrawer.refresh(true);
	}

	protected boolean isTouchActive() {
		return lastTouchPoint.px > 0;
	}

	/**
	 * Screen deltas are rotated into map space under auto-rotate. The pan is flagged animated, so
	 * markChanged is not fired.
	 */
	public void scrollByDelta(int deltaX, int deltaY) {
		if (animator != null) {
			animator.stop(false);
		}

		if (mapView.isAutoRotateEnabled()) {
			scrollDelta[0] = deltaX;
			scrollDelta[1] = deltaY;
			mapView.mapDeltaFromScreen(scrollDelta, false);
			deltaX = scrollDelta[0];
			deltaY = scrollDelta[1];
		}

		scrollMapBy(deltaX, deltaY, true);
	}

	/**
	 * Same clamping, size check and frame offset as setClipBounds; rejected rects are logged and
	 * the old bounds stay.
	 */
	public void setBoundsVisible(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}

		if ((right - left) <= viewFrameVisible.width()
				&& (bottom - top) <= viewFrameVisible.height()) {
			if (mapView.isAutoRotateEnabled()) {
				int height = bottom - top;
				int width = right - left;
				left += viewFrameVisible.left;
				top += viewFrameVisible.top;
				right = left + width;
				bottom = top + height;
			}
			boundsVisible.set(left, top, right, bottom);
		} else {
			Log.w("NMapController", "setBoundsVisible: left=" + left + ", top=" + top
					+ ", right=" + right + ", bottom=" + bottom);
		}
	}

	public void setMapCenter(double longitude, double latitude) {
		setMapCenter(longitude, latitude, mapModel.getZoomLevel());
	}

	/**
	 * Order matters: the projection offset depends on the new model state. The zoom notice fires
	 * only on a real level change, and onMapMoved comes last.
	 */
	public void setMapCenter(double longitude, double latitude, int zoomLevel) {
		int oldZoomLevel = mapModel.getZoomLevel();
		mapModel.setCenterGeo(longitude, latitude, zoomLevel);
		adjustProjectionCenter();
		if (oldZoomLevel != zoomLevel) {
			locationTracker.notifyZoomChange(zoomLevel);
		}
		onMapMoved();
	}

	public void setMapCenter(int x, int y) {
		setMapCenter(x, y, mapModel.getZoomLevel());
	}

	/**
	 * x and y are tile-pixel coordinates, passed straight to setZoomAt.
	 */
	public void setMapCenter(int x, int y, int zoomLevel) {
		int oldZoomLevel = mapModel.getZoomLevel();
		mapModel.setZoomAt(x, y, zoomLevel);
		adjustProjectionCenter();
		if (oldZoomLevel != zoomLevel) {
			locationTracker.notifyZoomChange(zoomLevel);
		}
		onMapMoved();
	}

	public void setMapCenter(NGeoPoint newCenter) {
		setMapCenter(newCenter.longitude, newCenter.latitude,
				mapModel.getZoomLevel());
	}

	public void setMapCenter(NGeoPoint newCenter, int zoomLevel) {
		setMapCenter(newCenter.longitude, newCenter.latitude, zoomLevel);
	}

	/**
	 * A null or empty string is ignored and gives false; otherwise the split list is stored under
	 * layer index 6.
	 */
	public boolean setMapVersionMerged(String version) {
		boolean ret = false;
		if (version != null && version.length() > 0) {
			ret |= setMapVersionMerged(splitVersionList(version));
		}
		return ret;
	}

	/**
	 * The result is whatever the tile cache reports for index 6; a null array gives false.
	 */
	public boolean setMapVersionMerged(String[] versions) {
		boolean ret = false;
		if (versions != null) {
			ret |= mapModel.getTileCache().setVersions(6,
					versions);
		}
		return ret;
	}

	/**
	 * Same as setMapVersionMerged, but stored under layer index 7.
	 */
	public boolean setMapVersionMergedHD(String version) {
		boolean ret = false;
		if (version != null && version.length() > 0) {
			ret |= setMapVersionMergedHD(splitVersionList(version));
		}
		return ret;
	}

	public boolean setMapVersionMergedHD(String[] versions) {
		boolean ret = false;
		if (versions != null) {
			ret |= mapModel.getTileCache().setVersions(7,
					versions);
		}
		return ret;
	}

	/**
	 * Each non-null argument is split and stored under indexes 0 to 5 in parameter order. The
	 * non-short-circuit |= applies every layer even after one returns true, and the result is true
	 * if any did.
	 */
	public boolean setMapVersionUrl(String map, String satellite,
			String satelliteOverlay, String traffic, String panorama,
			String bicycle) {
		boolean ret = false;
		if (map != null) {
			ret |= mapModel.getTileCache().setVersions(0,
					splitVersionList(map));
		}
		if (satellite != null) {
			ret |= mapModel.getTileCache().setVersions(1,
					splitVersionList(satellite));
		}
		if (satelliteOverlay != null) {
			ret |= mapModel.getTileCache().setVersions(2,
					splitVersionList(satelliteOverlay));
		}
		if (traffic != null) {
			ret |= mapModel.getTileCache().setVersions(3,
					splitVersionList(traffic));
		}
		if (panorama != null) {
			ret |= mapModel.getTileCache().setVersions(4,
					splitVersionList(panorama));
		}
		if (bicycle != null) {
			ret |= mapModel.getTileCache().setVersions(5,
					splitVersionList(bicycle));
		}
		return ret;
	}

	/**
	 * Same index order as the string overload, with the arrays passed through unsplit.
	 */
	public boolean setMapVersionUrl(String[] map, String[] satellite,
			String[] satelliteOverlay, String[] traffic, String[] panorama,
			String[] bicycle) {
		boolean ret = false;
		if (map != null) {
			ret |= mapModel.getTileCache().setVersions(0, map);
		}
		if (satellite != null) {
			ret |= mapModel.getTileCache().setVersions(1,
					satellite);
		}
		if (satelliteOverlay != null) {
			ret |= mapModel.getTileCache().setVersions(2,
					satelliteOverlay);
		}
		if (traffic != null) {
			ret |= mapModel.getTileCache().setVersions(3,
					traffic);
		}
		if (panorama != null) {
			ret |= mapModel.getTileCache().setVersions(4,
					panorama);
		}
		if (bicycle != null) {
			ret |= mapModel.getTileCache().setVersions(5,
					bicycle);
		}
		return ret;
	}

	/**
	 * Without extended modes, turning this on first turns off the traffic and panorama modes.
	 * Disabling a mode never cascades, so the mutual calls end. Tiles reload only when the flag
	 * changes.
	 */
	public void setMapViewBicycleMode(boolean bicycleMode) {
		if (!MapFeatureFlags.extendedModes && bicycleMode) {
			setMapViewTrafficMode(false);
			setMapViewPanoramaMode(false);
		}

		if (mapModel.setLabelEnabled(bicycleMode)) {
			reload();
		}
	}

	/**
	 * Does nothing while the shared enabled flag is false.
	 */
	public void setMapViewCadastralMode(boolean cadastralMode) {
		if (enabled) {
			if (mapModel.setGridEnabled(cadastralMode)) {
				reload();
			}
		}
	}

	/**
	 * With extended modes and no offline tile set, public modes 0, 1 and 2 are stored as 6, 10 and
	 * 14. The renderer is notified even when the mode is unchanged.
	 */
	public void setMapViewMode(int mode) {
		if (MapFeatureFlags.extendedModes) {
			if (!mapModel.hasOfflineTile()) {
				switch (mode) {
				case 0:
					mode = 6;
					break;
				case 1:
					mode = 10;
					break;
				case 2:
					mode = 14;
					break;
				default:
					break;
				}
			}
		}

		if (mapModel.setMode(mode)) {
			reload();
		}
		mapView.getMapRenderer().onMapModeChanged();
	}

	/**
	 * When the flag changes, enabling it marks MapTile loaded and only refreshes. Disabling it
	 * reloads tiles only if MapTile is not loaded.
	 */
	public void setMapViewPanoramaMode(boolean panoramaMode) {
		if (!MapFeatureFlags.extendedModes && panoramaMode) {
			setMapViewTrafficMode(false);
			setMapViewBicycleMode(false);
		}

		if (mapModel.setTrafficEnabled(panoramaMode)) {
			if (panoramaMode) {
				MapTile.setLoaded(true);
			}

			if (MapTile.isLoaded()) {
				mapDrawer.refresh(true);
			} else {
				reload();
			}
		}
	}

	/**
	 * Without extended modes, enabling this clears the panorama and bicycle modes first. The
	 * renderer is told on every call.
	 */
	public void setMapViewTrafficMode(boolean trafficMode) {
		if (!MapFeatureFlags.extendedModes) {
			if (trafficMode) {
				setMapViewPanoramaMode(false);
				setMapViewBicycleMode(false);
			}
		}

		if (mapModel.setOverlayEnabled(trafficMode)) {
			reload();
		}
		mapView.getMapRenderer().onMapModeChanged();
	}

	/**
	 * The view mode is applied only when the offline tile set actually changes; setOnlineViewMode
	 * passes -1 for both.
	 */
	public void setOfflineViewMode(int mapMode, int tileSetIndex,
			int tileSetVersion) {
		if (mapModel.setOfflineTile(tileSetIndex, tileSetVersion)) {
			setMapViewMode(mapMode);
		}
	}

	public void setOnlineViewMode(int mapMode) {
		setOfflineViewMode(mapMode, -1, -1);
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public boolean setZoomLevel(int zoomLevel) {
		return setZoomLevelAtPoint(zoomLevel, null, null);
	}

	/**
	 * If the model accepts the range, equal bounds disable zoom and the full library range
	 * re-enables it. Any other range leaves zoomEnabled as it was, and onBoundsChanged runs either
	 * way.
	 */
	public void setZoomLevelConstraint(int minZoomLevel, int maxZoomLevel) {
		if (mapModel.setZoomRange(minZoomLevel, maxZoomLevel)) {
			if (minZoomLevel == maxZoomLevel) {
				zoomEnabled = false;
			} else {
				if (minZoomLevel == TileMath.getMinZoomLevel()
						&& maxZoomLevel == TileMath.getMaxZoomLevel()) {
					zoomEnabled = true;
				}
			}
		}

		onBoundsChanged();
	}

	public void setZoomToFixingPoint(boolean flag) {
		zoomToFixingPoint = flag;
	}

	/**
	 * Goes through the pinch-zoom controller, while zoomByDirection changes the level directly
	 * through zoomInAtCenter.
	 */
	public boolean zoomIn() {
		return zoomEnabled ? zoomControl.zoomAtCenter(true) : false;
	}

	public boolean zoomOut() {
		return zoomEnabled ? zoomControl.zoomAtCenter(false) : false;
	}

	public void zoomToBounds(Rect bounds) {
		setMapCenterForRect(bounds, getZoomLevelToBounds(bounds));
	}

	/**
	 * A fixedZoomLevel of 0 or below means the level is computed to fit the bounds.
	 */
	public void zoomToBounds(Rect bounds, int fixedZoomLevel) {
		if (fixedZoomLevel > 0) {
			setMapCenterForRect(bounds, fixedZoomLevel);
		} else {
			zoomToBounds(bounds);
		}
	}

	public void zoomToBoundsE6(Rect bounds) {
		zoomToBounds(projection.toBoundsUTMK(bounds, null));
	}

	/**
	 * Bounds are converted to UTMK before centering; the fitted path converts inside
	 * zoomToBoundsE6.
	 */
	public void zoomToBoundsE6(Rect bounds, int fixedZoomLevel) {
		if (fixedZoomLevel > 0)
			setMapCenterForRect(projection.toBoundsUTMK(bounds, null),
					fixedZoomLevel);
		else
			zoomToBoundsE6(bounds);
	}
}
