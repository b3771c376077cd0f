package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.PoiUpdateTask;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

import java.util.ArrayList;

/**
 * Overlay that shows the items of one NMapPOIdata, with focus by tap or select call, dragging of
 * draggable items and a delayed dispatch of dispatchable items.
 */
public class NMapPOIdataOverlay extends NMapItemizedOverlay {
	/** 지도 컨트롤러 및 오버레이 관리자 */
	private final NMapController mapController;
	private final NMapOverlayManager overlayManager;

	/** 데이터 */
	private final NMapPOIdata poiData;

	/** selectPOIitem에 의해 포커스가 변경되는 중인지 여부 */
	private boolean focusedBySelectItem;

	/** 지도 이동 애니메이션 시 animateTo에 전달되는 옵션 */
	private boolean notifiedMapCenterBeforeAnimEnd;

	/** 이벤트 핸들러 */
	private OnStateChangeListener stateChangeListener;
	private OnFloatingItemChangeListener floatingItemChangeListener;
	private OnFloatingItemDispatchListener floatingItemDispatchListener;
	private OnDragItemChangeListener dragItemChangeListener;

	/** 터치 위치 */
	private int touchDownX;
	private int touchDownY;

	/** Invalidation에 사용되는 영역 */
	private final Rect itemRect = new Rect();
	private final Rect invalidRect = new Rect();

	/** 드래깅 변수 */
	private final Point offsetPoint2 = new Point();
	private final Point floatingPoint = new Point();
	private int floatingFlags;
	private NMapPOIitem floatingItem;
	private NMapPOIitem draggingItem;

	private NMapPOIitem dispatchItem;

	/** Items hidden by showFocusedItemOnly, shown again by showAllItems. */
	private final ArrayList<NMapPOIitem> hiddenItems = new ArrayList<NMapPOIitem>();
	/**
	 * Posted 250 ms after a touch-down on a dispatchable item and removed again by cancelDispatch
	 * when the touch ends or leaves the overlay first.
	 */
	private final Runnable dispatchRunnable = new PoiUpdateTask(this);

	public interface OnFloatingItemChangeListener {
		void onPointChanged(NMapPOIdataOverlay itemsOverlay, NMapPOIitem item);
	}

	public interface OnFloatingItemDispatchListener {
		boolean onDispatchStart(NMapPOIdataOverlay itemsOverlay, NMapPOIitem item);
	}

	public interface OnStateChangeListener {
		void onFocusChanged(NMapPOIdataOverlay itemsOverlay, NMapPOIitem item);

		void onCalloutClick(NMapPOIdataOverlay itemsOverlay, NMapPOIitem item);
	}

	public interface OnDragItemChangeListener {
		void onDragStarted(NMapPOIdataOverlay itemsOverlay, NMapPOIitem item);

		void onDragEnded(NMapPOIdataOverlay itemsOverlay, NMapPOIitem item);
	}

	public NMapPOIdataOverlay(NMapPOIdata poiData, Drawable defaultMarker, NMapController mapController,
			NMapOverlayManager overlayManager) {
		super(defaultMarker);

		// 기본 마커 객체 중심 하단 설정
		if (defaultMarker != null) {
			// Only sets bounds when none are set, so a marker with its own bounds keeps them.
			if (defaultMarker.getBounds().isEmpty()) {
				NMapOverlayItem.boundCenterBottom(defaultMarker);
			}
		}

		// POI 데이터 확인
		if (poiData == null) {
			// The overlay reads size and items from poiData, so it cannot work without it.
			throw new IllegalArgumentException("NMapPOIdataOverlay cannot be created without instances of NMapPOIdata.");
		}

		// MapContoller 확인
		if (mapController == null) {
			throw new IllegalArgumentException(
					"NMapPOIdataOverlay cannot be created without instances of NMapController.");
		}

		this.mapController = mapController;
		this.overlayManager = overlayManager;
		this.poiData = poiData;
		this.notifiedMapCenterBeforeAnimEnd = false;
		this.stateChangeListener = null;

		// Runs populate and clears focus and drag state so the overlay matches poiData from the
		// start.
		reset();
	}

	public static NMapPOIitem getDispatchItem(NMapPOIdataOverlay overlay) {
		return overlay.dispatchItem;
	}

	public static void setDispatchItem(NMapPOIdataOverlay overlay, NMapPOIitem item) {
		overlay.dispatchItem = item;
	}

	/**
	 * Must run after every change to poiData, since createItem rebuilds floatingFlags and
	 * floatingItem and stale references to removed items would otherwise remain.
	 */
	private void reset() {
		floatingFlags = 0;
		floatingItem = null;
		draggingItem = null;
		dispatchItem = null;

		super.populate();
		super.setLastFocusedIndex(-1);
	}

	@Override
	protected NMapOverlayItem createItem(int index) {
		NMapPOIitem item = poiData.getPOIitem(index);

		// Floating State 멤버 변수 처리
		if (item != null) {
			final int flags = item.getFloatingMode();
			// Flags are OR-ed over all items, so bit 8 stays set while any item has it, until the
			// next reset.
			floatingFlags |= flags;

			if (item.isTouchable()) {
				// When several items are touchable, the one created last wins.
				this.floatingItem = item;
			}
		}

		return item;
	}

	@Override
	public int size() {
		return poiData.count();
	}

	/**
	 * 주어진 인덱스에 해당하는 아이템을 마커 이미지와 콜아웃으로 표시한다.
	 */
	private void setSelectedIndex(int index) {
		NMapPOIitem item = poiData.getPOIitem(index);
		if (item != null) {
			super.setFocus(item);
		} else {
			// An index with no item clears the focus, which is how -1 works as "deselect".
			setLastFocusedIndex(-1);
		}
	}

	/**
	 * floating 아이템을 주어진 화면 위치로 옮긴다.
	 */
	private void findHitIndices(int x, int y, NMapView mapView) {
		// Moves the floating item to the tapped position; nothing happens when no item is
		// touchable.
		if (floatingItem != null) {
			final NGeoPoint geoPoint = mapView.getMapProjection().fromPixels(x, y);
			floatingItem.setPoint(geoPoint);

			// 좌표 변경 이벤트 호출
			notifyPointChanged(floatingItem);

			// 지도 화면 갱신
			mapView.postInvalidate();
		}
	}

	private void cancelDispatch(NMapView mapView) {
		if (dispatchItem != null) {
			dispatchItem = null;
			mapView.removeCallbacks(dispatchRunnable);
		}
	}

	private void startDispatch(NMapView mapView, NMapPOIitem item) {
		if (item != null && item.isDispatchable()) {
			dispatchItem = item;
			// The dispatch starts only if the touch is not cancelled within 250 ms.
			mapView.postDelayed(dispatchRunnable, 250);
		} else {
			dispatchItem = null;
		}
	}

	private void computeItemRect(NMapPOIitem poiItem, int x, int y, Rect outRect) {
		outRect.set(getItemBounds(poiItem));
		outRect.offset(x, y);
		// Grows the rect by one pixel on each side so an invalidate also clears anti-aliased
		// edges.
		outRect.inset(-1, -1);
	}

	@Override
	protected boolean onTap(int index) {

		// Tapping the focused item again clears its focus.
		if (mLastFocusedIndex != index) {
			setSelectedIndex(index);
		} else {
			setSelectedIndex(-1);
		}

		return true;
	}

	private void focusItem(NMapPOIitem selectedItem, int index, boolean animate, boolean focusBySelect) {
		if (selectedItem != null) {
			if (overlayManager != null) {
				overlayManager.hideOverlappedView();
			}

			// The flag is true only while setSelectedIndex runs, so listeners called from setFocus
			// can tell a select call from a tap through isFocusedBySelectItem.
			focusedBySelectItem = focusBySelect;
			setSelectedIndex(index);
			focusedBySelectItem = false;

			if (animate) {
				mapController.animateTo(selectedItem.getPoint(), notifiedMapCenterBeforeAnimEnd);
			}
		}
	}

	private void clearFocusedItem() {
		// Nothing to clear when no item has focus, so no focus-change event is raised.
		if (mLastFocusedIndex > -1) {
			setSelectedIndex(-1);
		}
	}

	private void startDrag(NMapView mapView, NMapPOIitem item) {

		if (item != null && item.isDraggable()) {
			draggingItem = item;

			// UTMK 좌표 => 화면 좌표
			mapView.getMapProjection().toPixels(draggingItem.getPointInUtmk(), offsetPoint2);

			// 드래깅중에 표시할 Rect영역 정보 (사용자 이동정보에 따라 변화함)
			computeItemRect(draggingItem, offsetPoint2.x, offsetPoint2.y, itemRect);

			// 화면 연산은 보정전 좌표를 대상으로 한다.
			floatingPoint.set(offsetPoint2.x, offsetPoint2.y);

			if(dragItemChangeListener != null) {
				dragItemChangeListener.onDragStarted(this, draggingItem);
			}
		} else {
			draggingItem = null;
		}
	}

	/**
	 * Returns true only for a move while dragging; any other action ends the drag, writes the
	 * final point to the item and returns false so normal touch handling runs.
	 */
	private boolean handleDrag(MotionEvent event, NMapView mapView) {
		if (draggingItem != null) {
			final int action = event.getAction();

			final int rx = (int) event.getX();
			final int ry = (int) event.getY();

			// Position = start screen point plus finger movement since touch-down, e.g. start 100,
			// down 50, now 70 gives 120.
			floatingPoint.x = rx - touchDownX + offsetPoint2.x;
			floatingPoint.y = ry - touchDownY + offsetPoint2.y;

			if (action == MotionEvent.ACTION_MOVE) {
				// 화면 갱신 영역 : 이전 Location 값과 현재 Location영역을 합쳐서 갱신
				invalidRect.set(itemRect);
				computeItemRect(draggingItem, floatingPoint.x, floatingPoint.y, itemRect);
				invalidRect.union(itemRect);

				// With auto rotate the dragged marker is drawn rotated, so the unrotated rect
				// would not cover it and the whole view is redrawn.
				if (mapView.isAutoRotateEnabled()) {
					mapView.postInvalidate();
				} else {
					mapView.postInvalidate(invalidRect.left, invalidRect.top, invalidRect.right, invalidRect.bottom);
				}

				return true;
			} else {
				// 드래그가 끝난 시점의 지도 화면 좌표를 아이템 위치로 적용
				final NGeoPoint point = mapView.getMapProjection().fromPixels(floatingPoint.x, floatingPoint.y);
				draggingItem.setPoint(point);

				// 좌표 변경 이벤트 호출
				notifyPointChanged(draggingItem);

				if(dragItemChangeListener != null) {
					dragItemChangeListener.onDragEnded(this, draggingItem);
				}

				// Reset
				draggingItem = null;
				// Returns false so onTouchEvent also handles the final event.
				return false;
			}
		} else {
			return false;
		}
	}

	public void notifyCalloutClick(NMapPOIitem item) {
		if (stateChangeListener != null) {
			stateChangeListener.onCalloutClick(this, item);
		}
	}

	public void notifyFocusChanged(NMapPOIitem item) {
		if (stateChangeListener != null) {
			stateChangeListener.onFocusChanged(this, item);
		}
	}

	protected void notifyPointChanged(NMapPOIitem item) {
		if (floatingItemChangeListener != null) {
			floatingItemChangeListener.onPointChanged(this, item);
		}
	}

	public void dispatchFloatingItem(NMapPOIitem item) {
		if (floatingItemDispatchListener != null && floatingItemDispatchListener.onDispatchStart(this, item)) {
			item.setVisibility(View.GONE);
			// overlayManager is not checked for null here, unlike in focusItem and showAllPOIdata.
			overlayManager.populate();
		}
	}

	@Override
	public boolean onTap(int x, int y, NMapView mapView) {
		// A tap that hits no item moves the floating item to the tap position.
		boolean isTapInOverlay = super.onTap(x, y, mapView);

		if (!isTapInOverlay) {
			findHitIndices(x, y, mapView);
		}

		return isTapInOverlay;
	}

	/**
	 * 드래그 중이면 드래그를 처리하고, 아니면 아이템 선택 및 디스패치, 드래그 시작을 처리한다.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event, NMapView mapView) {
		boolean isTouchInOverlay;

		if (handleDrag(event, mapView)) {
			isTouchInOverlay = true;
		} else {
			final int action = event.getAction();

			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// POI 선택 상태 변경 검사
			isTouchInOverlay = super.onTouchEvent(event, mapView);
			if (isTouchInOverlay) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:

					// 터치 시작 좌표 저장
					touchDownX = x;
					touchDownY = y;

					final NMapPOIitem item = (NMapPOIitem) super.getPressedItem();

					// A second touch-down while a dispatch is pending cancels it instead of
					// starting another.
					if (dispatchItem == null) {
						if (item != null && item.isDispatchable()) {
							startDispatch(mapView, item);
						}
					} else {
						cancelDispatch(mapView);
					}

					// 드래그 가능한 아이템이 있는 경우
					if ((floatingFlags & 8) != 0) {
						startDrag(mapView, (NMapPOIitem) super.getPressedItem());
					}

					break;
				case MotionEvent.ACTION_UP:

					if (dispatchItem != null) {
						cancelDispatch(mapView);
					}

					break;

				default:
					break;
				}
			} else {
				if (dispatchItem != null) {
					cancelDispatch(mapView);
				}
			}
		}

		return isTouchInOverlay;
	}

	public NMapPOIdata getPOIdata() {
		return poiData;
	}

	/**
	 * 지정한 index 구간에 해당하는 POI 데이터를 제거합니다.
	 *
	 * @param index
	 * @param count
	 */
	public void removePOIdata(int index, int count) {
		boolean isRemoved = poiData.removePOIdata(index, count);

		// POI 데이터가 변경될 경우
		if (isRemoved) {
			reset();
		}
	}

	/**
	 * 지정한 index에 해당하는 POI item을 제거합니다.
	 *
	 * @param index
	 */
	public void removePOIitem(int index) {
		boolean isRemoved = poiData.removePOIitem(index);

		// POI 데이터가 변경될 경우
		if (isRemoved) {
			reset();
		}
	}

	/**
	 * 지정한 Tag에 해당하는 POI item을 제거합니다.
	 *
	 * @param tag
	 */

	public void removePOIitem(Object tag) {
		boolean isRemoved = poiData.removePOIitem(tag);

		// POI 데이터가 변경될 경우
		if (isRemoved) {
			reset();
		}
	}

	/**
	 * 모든 POI 데이터를 제거합니다.
	 */
	public void removeAllPOIdata() {
		// Unlike the other remove methods, it always resets, even when there was nothing to
		// remove.
		poiData.removeAllPOIdata();

		reset();
	}

	/**
	 * 지정한 index에 해당하는 POI item을 선택한다. 선택된 지점으로 지도 중심을 이동하거나 현재 위치에서 선택하는 방식 지원
	 */
	public void selectPOIitem(int index, boolean animate) {
		NMapPOIitem selectedItem = poiData.getPOIitem(index);

		focusItem(selectedItem, index, animate, true);
	}

	/**
	 * 주어진 POI item을 포커싱 한다. animate가 true이면 지도 중심을 해당 지점으로 이동한다.
	 *
	 * @param poiItem
	 * @param animate
	 */
	protected void focusPOIitem(NMapPOIitem poiItem, boolean animate) {
		// If the item is not in poiData, the index is -1 and the focus is cleared while the map
		// still animates to the item.
		int index = poiData.indexOf(poiItem);

		focusItem(poiItem, index, animate, false);
	}

	/**
	 * 지정한 id에 해당하는 POI item을 선택한다. 선택된 지점으로 지도 중심을 이동하거나 현재 위치에서 선택하는 방식 지원
	 */
	public void selectPOIitemBy(int id, boolean animate) {
		int index = poiData.indexOfItemWith(id);
		if (index > -1) {
			selectPOIitem(index, animate);
		}
	}

	/**
	 * 지정한 tag에 해당하는 POI item을 선택한다. 선택된 지점으로 지도 중심을 이동하거나 현재 위치에서 선택하는 방식 지원
	 */
	public void selectPOIitemBy(Object tag, boolean animate) {
		int index = poiData.indexOfItemWith(tag);
		if (index > -1) {
			selectPOIitem(index, animate);
		}
	}

	/**
	 * 마커 이미지와 콜아웃 이미지를 해제한다.
	 */
	public void deselectFocusedPOIitem() {
		clearFocusedItem();
	}

	/**
	 * POI데이터들이 모두 보여지도록 지도 확대레벨과 위치를 조정한다.
	 *
	 * @param mapLevel
	 */
	public void showAllPOIdata(int mapLevel) {

		if (overlayManager != null) {
			overlayManager.hideOverlappedView();
		}
		mapController.zoomToBoundsE6(super.getBoundsE6(), mapLevel);
	}

	/**
	 * 주어진 지오 좌표가 POI 데이터의 Bounds 영역 내에 존재하는지를 반환한다.
	 *
	 * @param longitude
	 *            경도
	 * @param latitude
	 *            위도
	 * @return 좌표가 bounds 내부에 있는지 여부
	 */
	public boolean isLocationInBounds(double longitude, double latitude) {
		Rect rect = super.getBoundsE6();

		int longE6 = NGeoPoint.toLongitudeE6(longitude);
		int latE6 = NGeoPoint.toLatitudeE6(latitude);

		// Strict comparisons, so a point on the edge of the bounds counts as outside; top is the
		// larger latitude.
		if (longE6 > rect.left && longE6 < rect.right && latE6 < rect.top && latE6 > rect.bottom) {
			return true;
		} else {
			return false;
		}
	}

	public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}

	protected void setOnDragItemChangeListener(OnDragItemChangeListener dragItemListener) {
		this.dragItemChangeListener = dragItemListener;
	}

	public OnStateChangeListener getOnStateChangeListener() {
		return this.stateChangeListener;
	}

	/**
	 * 지도 이동 애니메이션 시 animateTo에 전달할 옵션을 설정한다.
	 */
	public void setNotifyMapCenterBeforeAnimEnd(boolean isBeforeNotifyMapCenter) {
		this.notifiedMapCenterBeforeAnimEnd = isBeforeNotifyMapCenter;
	}

	/**
	 * 지도 이동 애니메이션 시 animateTo에 전달할 옵션을 반환한다.
	 */
	public boolean hasNotifiedMapCenterBeforeAnimEnd() {
		return this.notifiedMapCenterBeforeAnimEnd;
	}

	public void setOnFloatingItemChangeListener(OnFloatingItemChangeListener floatingItemChangeListener) {
		this.floatingItemChangeListener = floatingItemChangeListener;
	}

	public void setOnFloatingItemDispatchListener(OnFloatingItemDispatchListener floatingItemDispatchListener) {
		this.floatingItemDispatchListener = floatingItemDispatchListener;
	}

	public boolean isFocusedBySelectItem() {
		return focusedBySelectItem;
	}

	public boolean isInfoLayersVisible() {
		for (int i = 0; i < poiData.count(); i++) {
			if (poiData.getPOIitem(i).isInfoLayerVisible()) {
				return true;
			}
		}
		return false;
	}

	public void hideInfoLayers() {
		for (int i = 0; i < poiData.count(); i++) {
			poiData.getPOIitem(i).hideInfoLayer();
		}
	}

	/**
	 * Hides every shown item except the focused one.
	 */
	public void showFocusedItemOnly() {
		NMapOverlayItem focus = getFocus();
		for (int i = 0; i < poiData.count(); i++) {
			NMapPOIitem item = poiData.getPOIitem(i);
			if (item != focus && item.getVisibility() == View.VISIBLE) {
				item.setVisibility(View.INVISIBLE);
				hiddenItems.add(item);
			}
		}
	}

	public void showAllItems() {
		for (NMapPOIitem item : hiddenItems) {
			item.setVisibility(View.VISIBLE);
		}
		hiddenItems.clear();
	}

	// drawDragItem
	@Override
	public void drawItem(Canvas canvas, NMapView mapView, boolean shadow, Drawable drawable, NMapOverlayItem item) {

		// The dragged item is drawn at the finger position, not at its stored geo point, until the
		// drag ends.
		if (item == draggingItem) {
			if (mapView.isAutoRotateEnabled()) {
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				final Matrix matrix = canvas.getMatrix();
				// Turns the marker back by the map angle around its own point, so it stays upright
				// on a rotated map.
				matrix.preRotate(-mapView.getRoateAngle(), floatingPoint.x, floatingPoint.y);
				canvas.setMatrix(matrix);
			}

			NMapOverlay.drawAt(canvas, drawable, floatingPoint.x, floatingPoint.y, shadow);

			if (mapView.isAutoRotateEnabled()) {
				canvas.restore();
			}
		} else {
			super.drawItem(canvas, mapView, shadow, drawable, item);
		}
	}
}
