package com.nhn.android.maps;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.LocationValidator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <code>NMapItemizedOverlay</code>는 화면에 표시할 여러 개의 아이템이 있는 경우
 * 해당 아이템을 지도에 표시하기 위해 기본 구현을 제공하는 클래스이다.
 * <code>NMapItemizedOverlay</code>에서 여러개의 아이템은 <a href=
 * "NMapItemizedOverlay.html#populate()" >{@link #populate()} </a>메소드를 통해 설정한다.<br>
 * <br>
 * 초점이 맞춰진 아이템을 그릴지 여부는 {@link #setDrawFocusedItem(boolean)} 메소드를
 * 사용하여 설정할 수 있다.<br>
 */
public abstract class NMapItemizedOverlay extends NMapOverlay {
	/**
	 * Union of the visible items' positions, rebuilt by populate(); left is min longitude, top is
	 * max latitude, so top is numerically greater than bottom.
	 */
	private final Rect boundsE6 = new Rect();
	private final Drawable defaultMarker;
	/**
	 * Index of the focused item that draw() skipped so drawFocusedItem() can paint it last, on
	 * top; -1 when none.
	 */
	private int hiddenFocusIndex = -1;
	private final Rect tmpRect = new Rect();
	private final RectF viewRect = new RectF();
	private final Point pixelPoint = new Point();
	private final Point offsetPoint = new Point();
	/**
	 * Null until populate() runs; every index-based method reads it, so populate() must be called
	 * before drawing or touch handling.
	 */
	private ArrayList<NMapOverlayItem> items = null;
	/**
	 * One bit set per item, parallel to items: 1 pressed, 2 selected, 4 focused. Reallocated to
	 * all zeros by populate().
	 */
	private int[] markerStates;
	private int latSpanE6;
	private int lonSpanE6;
	private boolean drawFocusedItemEnabled = true;
	private int tappedIndex = -1;
	private int selectedIndex;
	private int pressedIndex;
	private int touchFlags;
	private NMapOverlayItem focusItem = null;
	protected int mLastFocusedIndex = -1;
	private OnFocusChangeListener focusChangeListener;

	/**
	 * <code>NMapItemizedOverlay</code>의 생성자.
	 * 
	 * @param defaultMarker
	 *            아이템에 마커가 없을 때 사용할 기본 Drawable
	 */
	public NMapItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * 터치나 초점 이벤트 발생 시 관련 아이템의 상태 플래그를 표시하고 이전 아이템의 상태 플래그를 해제한다.
	 * 
	 * @param previousIndex
	 *            이벤트 발생 이전 아이템의 index
	 * @param idx
	 *            이벤트 발생 아이템의 index
	 * @param flag
	 *            설정할 플래그
	 * @return idx
	 */
	private int setStateBit(int previousIndex, int idx, int flag) {
		// Same index twice is a no-op, so repeated touches on one item do not toggle its bit off.
		if (previousIndex != idx) {
			if (previousIndex != -1) {
				// Clears only this flag on the old item; flag ^ 0xFFFFFFFF is ~flag, so other
				// state bits survive.
				markerStates[previousIndex] &= (flag ^ 0xFFFFFFFF);
			}
			if (idx != -1) {
				markerStates[idx] |= flag;
			}
		}
		return idx;
	}

	/**
	 * 마커의 크기를 최소 사이즈로 변경한다. 기본 아이콘의 영역이 너무 작은 경우, 마커가 가로/세로 길이가 10 픽셀 보다 작을
	 * 때 자동으로 크기를 변경한다. (10px x 10px)
	 * 
	 * 참조: {@link com.nhn.android.maps.NMapOverlayItem}
	 * 
	 * @param rect
	 *            마커의 크기를 저장하는 변수
	 * @return 최소 크기를 만족하는 경우 rect, 아닌 경우 tmpRect (resize 된)
	 */
	private Rect expandToMinSize(Rect rect) {
		int width = rect.width();
		int height = rect.height();
		// Markers under 10 px in either direction are grown around their centre so tiny icons stay
		// tappable.
		if ((width >= 10) && (height >= 10)) {
			return rect;
		}

		int cx, cy, hw, hh;
		cx = rect.centerX();
		cy = rect.centerY();
		hw = Math.max(10, width);
		hh = Math.max(10, height);
		// Reuses tmpRect, so the returned rect is only valid until the next call; a 4x6 rect
		// centred at (2,3) becomes (-3,-2)-(7,8).
		tmpRect.set(cx - hw / 2, cy - hh / 2, cx - hw / 2 + hw, cy - hh / 2
				+ hh);
		return tmpRect;
	}

	/**
	 * 지도에 표시할 아이템의 마커를 반환한다. 마커는 NMapOverlayItem 객체에 연결된 객체를 반환하거나 기본값을 사용한다. 만약
	 * 기본값이 없는 오류가 발생하면 <code>IllegalStateException</code>이 발생한다.
	 * 
	 * @param item
	 *            <code>NMapOverlayItem</code> 객체
	 * @param index
	 *            아이템의 index
	 * @return <code>NMapOverlayItem</code> 객체의 마커
	 */
	private Drawable getItemMarker(NMapOverlayItem item, int index) {
		int viewState = markerStates[index];
		// Item marker gets the current state bits so it can pick a pressed, selected or focused
		// look.
		Drawable marker = item.getMarker(viewState);
		if (marker != null)
			return marker;
		if (defaultMarker != null) {
			// The shared default marker is re-stated per item, so its state reflects the last item
			// asked for.
			NMapOverlayItem.setState(defaultMarker, viewState);
			return defaultMarker;
		}
		throw new IllegalStateException(
				"You should provide a Drawable for NMapOverlayItem.");
	}

	/**
	 * 초점 또는 터치에 의해 생성된 이벤트가 아이템의 마커와 매치되는지 설정한다. 시스템은 아이템을 식별하는 데 더 높은 인덱스를
	 * 갖는 아이템을 우선으로 식별한다. (위에 보이는 아이템을 더 높은 인덱스를 갖게 한다)
	 * 
	 * @param x
	 *            화면 상의 터치 이벤트의 x 좌표
	 * @param y
	 *            화면 상의 터치 이벤트의 y 좌표
	 * @param mapView
	 *            연결된 지도 뷰 객체
	 * @return 매치되는 아이템들의 리스트
	 */
	private ArrayList<Integer> findHitIndices(int x, int y, NMapView mapView) {
		ArrayList<NMapOverlayItem> items = this.items;
		int hitCount = items.size();
		ArrayList<Integer> hitIndices = new ArrayList<Integer>(hitCount);

		Point point = offsetPoint;
		NMapProjection projection = mapView.getMapProjection();

		// Walks from the highest index down so markers drawn on top are tested first.
		for (int i = hitCount - 1; i >= 0; --i) {
			// A focused item hidden from focus drawing is also excluded from hit testing.
			if ((!drawFocusedItemEnabled) && ((markerStates[i] & 0x4) != 0)) {
				continue;
			}

			NMapOverlayItem item = items.get(i);
			if (item.getVisibility() != View.VISIBLE) {
				continue;
			}

			projection.toPixels(item.getPointInUtmk(), pixelPoint);

			// Touch offset is relative to the item's pixel anchor, matching the marker bounds'
			// coordinate space.
			point.x = (x - pixelPoint.x);
			point.y = (y - pixelPoint.y);

			// Under map rotation the offset is mapped into the marker's unrotated frame before
			// testing.
			if (mapView.isAutoRotateEnabled()) {
				mapView.mapPoint(point);
			}

			Drawable marker = getItemMarker(item, i);
			if (hitTest(item, marker, point.x, point.y)) {
				hitIndices.add(Integer.valueOf(i));
			}
		}
		return hitIndices;
	}

	/**
	 * 화면 터치 위치와 매치되는 아이템의 index를 설정한다.
	 * 
	 * @param index
	 *            터치와 매치되는 아이템의 index
	 */
	private void setSelectedIndex(int index) {
		selectedIndex = setStateBit(selectedIndex, index, 2);
	}

	private void drawIndex(Canvas canvas, NMapView mapView, boolean shadow, int index) {
		NMapOverlayItem item = getItem(index);

		if (item.getVisibility() == View.VISIBLE) {
			drawItem(canvas, mapView, shadow, getItemMarker(item, index), item);
		}
	}

	private boolean setFocusInternal(int index, NMapOverlayItem item) {
		// Listener fires only when the focused object actually changes, decided before the state
		// is updated.
		boolean notify = (focusItem != item) && (focusChangeListener != null);

		mLastFocusedIndex = setStateBit(mLastFocusedIndex, index, 4);
		focusItem = item;

		if (notify) {
			focusChangeListener.onFocusChanged(this, item);
		}
		return true;
	}

	/**
	 * 터치 및 트랙볼 이벤트 처리 메소드. 이벤트 위치에 가장 가까운 아이템을 찾아 눌림 상태를 갱신하고, 아이템 위에서
	 * 이벤트가 끝나면 {@link #onTap(int)}를 호출한다.
	 * 
	 * @param updateSelection
	 *            true이면 찾은 아이템을 선택 상태로 설정한다.
	 * @param touchFlag
	 *            이벤트 종류에 따른 상태 플래그 값
	 * @param motionEvent
	 *            이벤트 객체
	 * @param mapView
	 *            연결된 NMapView 객체
	 * @param x
	 *            이벤트 위치의 x좌표값
	 * @param y
	 *            이벤트 위치의 y좌표값
	 * @return 이벤트가 아이템 위에서 시작되었으면 true
	 */
	private boolean handleTouch(boolean updateSelection, int touchFlag,
			MotionEvent motionEvent, NMapView mapView, int x, int y) {
		// check touch & trackball
		int action = motionEvent.getAction();
		// DOWN starts a gesture, MOVE continues it; only these count as a press.
		boolean isDown = (action == MotionEvent.ACTION_DOWN);
		boolean isPress = isDown || (action == MotionEvent.ACTION_MOVE);

		int hitIndex = findNearestIndex(x, y, mapView);
		boolean hasHit = hitIndex != -1;
		setSelectedIndex(updateSelection ? hitIndex : -1);
		// A gesture is claimed for this overlay only if it starts on an item; the bit is kept
		// until UP.
		if (isDown) {
			if (hasHit) {
				touchFlags |= touchFlag;
			} else {
				touchFlags &= (touchFlag ^ 0xFFFFFFFF);
			}
		}
		boolean mask = (touchFlags & touchFlag) != 0;
		if (mask) {
			if (isPress) {
				setPressedIndex(hitIndex);
			} else if (action == MotionEvent.ACTION_UP) {
				setPressedIndex(-1);
				if (hasHit) {
					onTap(hitIndex);
				}
				// Gesture ends on UP, so the next DOWN decides ownership afresh.
				touchFlags &= (touchFlag ^ 0xFFFFFFFF);
			}
		}
		// True while this overlay owns the gesture, so later MOVE/UP events are consumed even off
		// any item.
		return mask;
	}

	/**
	 * 주어진 화면 좌표값에 매치되는 아이템 중 마커 중심이 가장 가까운 아이템의 index를 반환한다. (Hit Testing)
	 * 
	 * @param x
	 *            화면 상의 터치 이벤트의 x 좌표값
	 * @param y
	 *            화면 상의 터치 이벤트의 y 좌표값
	 * @param mapView
	 *            연결된 지도 뷰 객체
	 * @return 해당 좌표에 최근접한 아이템의 index, 없으면 -1
	 */
	private int findNearestIndex(int x, int y, NMapView mapView) {
		ArrayList<Integer> hitIndices = findHitIndices(x, y, mapView);

		Point point = offsetPoint;
		Iterator<Integer> iter = hitIndices.iterator();
		NMapProjection projection = mapView.getMapProjection();
		// Distances are squared; minDist starts at Integer.MAX_VALUE so any hit wins, and ties
		// keep the earlier, higher index.
		int resultIdx = -1, minDist = 0x7FFFFFFF, dx, dy;
		while (iter.hasNext()) {
			int i = iter.next().intValue();
			NMapOverlayItem item = items.get(i);
			Drawable marker = getItemMarker(item, i);

			projection.toPixels(item.getPointInUtmk(), pixelPoint);

			point.x = (x - pixelPoint.x);
			point.y = (y - pixelPoint.y);

			if (mapView.isAutoRotateEnabled()) {
				mapView.mapPoint(point);
			}

			// Distance is measured to the centre of the enlarged bounds, the same rect used by
			// hitTest.
			Rect bounds = expandToMinSize(marker.getBounds());
			dx = bounds.centerX() - point.x;
			dy = bounds.centerY() - point.y;
			int dist = dx * dx + dy * dy;
			if (dist < minDist) {
				resultIdx = i;
				minDist = dist;
			}
		}

		// Also records the last hit in tappedIndex; -1 when nothing was hit.
		tappedIndex = resultIdx;
		return tappedIndex;
	}

	/**
	 * 터치된 top 아이템의 index를 설정한다.
	 * 
	 * @param index
	 *            터치와 매치되는 아이템의 index
	 */
	private void setPressedIndex(int index) {
		pressedIndex = setStateBit(pressedIndex, index, 1);
	}

	/**
	 * 주어진 index의 아이템을 초점으로 설정하고 초점 변경 리스너를 실행한다.
	 * 
	 * @param index
	 *            아이템의 index, -1이면 초점 아이템이 없음
	 * @return 항상 true
	 */
	private boolean setFocusAt(int index) {
		return setFocusInternal(index, (index == -1) ? null
				: getItem(index));
	}

	/**
	 * Return the NMapOverlayItem for the sub item specified by index.
	 * 
	 * @param id
	 *            The id of the item.
	 * @return The {@link com.nhn.android.maps.NMapOverlayItem} that this view
	 *         represents.
	 */
	protected abstract NMapOverlayItem createItem(int id);

	/**
	 * 현재의 지도 뷰에 따라 자신의 아이템들을 그린다.
	 * 
	 * @param canvas
	 *            뷰를 그리기 위한 캔버스 정보
	 * @param mapView
	 *            지도 객체
	 * @param shadow
	 *            shadow 표시 여부
	 */
	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		int size = size();
		int dx, dy;

		// Reset each frame; the last focused index found in draw order is kept for
		// drawFocusedItem().
		hiddenFocusIndex = -1;
		for (int i = 0; i < size; ++i) {
			// Subclasses may reorder drawing via getIndexToDraw; dx is an item index here, dy its
			// state bits.
			dx = getIndexToDraw(i);
			dy = markerStates[dx];
			// A focused item is deferred so it is drawn above all others.
			if ((dy & 0x4) == 0) {
				drawIndex(canvas, mapView, shadow, dx);
			} else {
				hiddenFocusIndex = dx;
			}
		}
	}

	/**
	 * 사용자가 지정한 아이템의 index 중 시스템이 초점 (focus)을 표시해야 하는 아이템이 있으면 이 아이템을 초점을
	 * 표시하기 위해 그린다.
	 * 
	 * @param canvas
	 *            화면에 그릴 캔버스 정보
	 * @param mapView
	 *            지도 객체
	 * @param shadow
	 *            shadow 표시 여부
	 */
	@Override
	public void drawFocusedItem(Canvas canvas, NMapView mapView, boolean shadow) {
		if (drawFocusedItemEnabled && (hiddenFocusIndex >= 0)) {
			drawIndex(canvas, mapView, shadow, hiddenFocusIndex);
		}
	}

	/**
	 * NMapItemizedOverlay 객체를 그리는 메소드
	 * 
	 * @param canvas
	 *            화면에 오버레이를 그리기 위한 캔버스
	 * @param mapView
	 *            연결된 지도 뷰 객체
	 * @param shadow
	 *            그림자 표시 여부. 오버레이가 그림자를 가지면 이 매개변수의 값은 true가 되고, 이 때 오버레이는 그림자를 그리고
	 *            false 인 경우는 실제 아이템을 그린다.
	 * @param drawable
	 *            아이템을 표시하기 위해 사용하는 <code>Drawable</code> 객체
	 * @param item
	 *            오버레이를 생성하는 <code>NMapOverlayItem</code> 객체
	 */
	@SuppressWarnings("deprecation")
	public void drawItem(Canvas canvas, NMapView mapView, boolean shadow,
			Drawable drawable, NMapOverlayItem item) {
		mapView.getMapProjection().toPixels(item.getPointInUtmk(), pixelPoint);

		if (mapView.isAutoRotateEnabled()) {
			// Rotates the canvas about the item's anchor so the marker stays upright against a
			// rotated map; restored below.
			canvas.save(1);

			Matrix matrix = canvas.getMatrix();
			matrix
					.preRotate(-mapView.getRoateAngle(), pixelPoint.x,
							pixelPoint.y);
			canvas.setMatrix(matrix);
		}

		// The view size is fetched lazily if onSizeChanged has not run yet.
		if (viewRect.isEmpty()) {
			onSizeChanged(mapView.getWidth(), mapView.getHeight());
		}

		Rect boundsScreen = item.setBoundsInScreen(drawable.getBounds(),
				pixelPoint);
		// Items whose screen bounds fall outside the view are skipped, not drawn.
		if (viewRect.intersects(boundsScreen.left, boundsScreen.top,
				boundsScreen.right, boundsScreen.bottom)) {
			drawAt(canvas, drawable, pixelPoint.x, pixelPoint.y, shadow);
		}

		if (mapView.isAutoRotateEnabled()) {
			canvas.restore();
		}
	}

	/**
	 * Returns the union of the bounds of all the items in this overlay.
	 *
	 * @return The union of the overlay item bounds as a rectangle measured in
	 *         E6 microdegrees.
	 */
	public Rect getBoundsE6() {
		return boundsE6;
	}

	/**
	 * 초점이 맞춰져 있는 아이템을 반환한다. 초점이 맞춰져 있는 아이템이 없는 경우 <code>null</code>을 반환한다.
	 * 
	 * @return 초점 현재 아이템
	 */
	protected NMapOverlayItem getFocus() {
		return focusItem;
	}

	protected int getIndexToDraw(int i) {
		return i;
	}

	/**
	 * Return the item specified by index from the overlay.
	 * 
	 * @param index
	 *            아이템의 index
	 * @return The overlay item that this view represents
	 */
	protected final NMapOverlayItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * 주어진 아이템의 마커의 경계 사각형을 반환한다.
	 * 
	 * @param item
	 *            마커의 경계 사각형을 알고자 하는 아이템 객체
	 * @return item의 경계 사각형 정보
	 */
	public Rect getItemBounds(NMapOverlayItem item) {
		Drawable marker = item.getMarker();
		if (marker == null)
			marker = defaultMarker;
		// Last fallback asks the item for its state-0 marker; if that is null too, getBounds
		// throws.
		if (marker == null)
			marker = item.getMarker(0);
		return marker.getBounds();
	}

	/**
	 * 가장 최근에 초점이 맞춰져 있었던 아이템의 index를 반환한다.
	 * @return mLastFocusedIndex
	 */
	protected final int getLastFocusedIndex() {
		return mLastFocusedIndex;
	}
	
	/**
	 * 아이템들이 차지하는 위도 범위를 반환한다. (E6 형태)
	 * 
	 * @return 위도 범위 (E6 형태)
	 */
	protected int getLatSpanE6() {
		return latSpanE6;
	}

	/**
	 * 아이템들이 차지하는 경도 범위를 반환한다. (E6 형태)
	 * 
	 * @return 경도 범위 (E6 형태)
	 */
	protected int getLonSpanE6() {
		return lonSpanE6;
	}

	/**
	 * 터치된 top-most 아이템을 반환한다.
	 * 
	 * @return pressedItem 터치된 아이템
	 */
	public final NMapOverlayItem getPressedItem() {
		return pressedIndex > -1 ? items.get(pressedIndex) : null;
	}

	/**
	 * 선택된 top-most 아이템을 반환한다. 트랙볼로 선택된 아이템을 반환한다.
	 * 
	 * @return selectedItem 선택된 아이템
	 */
	protected final NMapOverlayItem getSelectedItem() {
		return selectedIndex > -1 ? items.get(selectedIndex) : null;
	}

	/**
	 * 주어진 좌표가 아이템에 해당하는지 테스트하는 메소드이다. 기본 구현은 마커의 bounds(최소 10x10 픽셀로
	 * 확장)에 좌표가 포함되는지 확인한다.
	 * 
	 * @param item
	 *            테스트할 오버레이의 아이템 객체
	 * @param marker
	 *            test의 대상이 되는 마커
	 * @param x
	 *            아이템 위치 기준 터치 위치의 x 좌표
	 * @param y
	 *            아이템 위치 기준 터치 위치의 y 좌표
	 * @return 터치한 영역이 마커 영역에 포함되면 true가 되고, 포함되지 않은 경우 false 가 된다.
	 */
	protected boolean hitTest(NMapOverlayItem item, Drawable marker, int x,
			int y) {
		Rect bnd = expandToMinSize(marker.getBounds());
		return bnd.contains(x, y);
	}

	/**
	 * 사용자가 지정한 다음 초점을 맞춰야 할 아이템을 반환한다.
	 * 
	 * @param forward
	 *            true이면 다음 아이템에 초점을 맞추고, 아닌 경우 이전 아이템에 초점을 맞춘다.
	 * @return 다음으로 초점을 맞춰야 할 아이템 (더 이상 없으면 null 반환)
	 */
	protected NMapOverlayItem nextFocus(boolean forward) {
		int d = forward ? 1 : -1;
		// Steps one index from the last focus; null beyond either end, and with no focus (-1)
		// backward gives null, forward gives item 0.
		int idx = mLastFocusedIndex + d;
		return ((idx >= 0) && (idx < items.size())) ? getItem(idx) : null;
	}

	@Override
	public void onSizeChanged(int w, int h) {
		viewRect.set(0, 0, w, h);
	}

	/**
	 * {@link com.nhn.android.maps.NMapOverlayItem} 객체에 대해 tap 이벤트가 발생했을 때 호출된다.
	 * 
	 * @param index
	 *            <code>NMapItemizedOverlay</code>의 아이템 index
	 * @return tap 이벤트 처리 여부
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * 지도를 탭했을 때의 이벤트를 처리한다. 탭한 위치에 가장 가까운 아이템에 초점을 맞추고, 아이템이 있으면
	 * {@link #onTap(int)}를 호출한다.
	 * 
	 * @param x
	 *            태핑한 화면 위치의 x 좌표
	 * @param y
	 *            태핑한 화면 위치의 y 좌표
	 * @param mapView
	 *            <code>NMapView</code> 객체
	 * @return {@link #onTap(int)}의 반환값, 탭한 아이템이 없으면 false
	 */
	@Override
	public boolean onTap(int x, int y, NMapView mapView) {
		int hitIdx = findNearestIndex(x, y, mapView);
		boolean result = false;

		// setFocusAt always returns true, so a tap on empty map clears focus and selection.
		if (setFocusAt(hitIdx)) {
			setSelectedIndex(hitIdx);

			if (hitIdx != -1) {
				result = onTap(hitIdx);
			}
		}

		return result;
	}

	/**
	 * 영역이 터치되었을 때 발생하는 이벤트를 처리한다.
	 * 
	 * @param motionEvent
	 *            터치 이벤트
	 * @param mapView
	 *            <code>NMapView</code> 객체
	 * @return 터치 이벤트 처리 결과
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent, NMapView mapView) {
		// Touch uses flag 2 and does not update selection; trackball uses flag 1, selects, and
		// hits the view centre.
		return handleTouch(false, 2, motionEvent, mapView, (int) motionEvent
				.getX(), (int) motionEvent.getY());
	}

	/**
	 * 트랙볼을 이용해 클릭할 때 발생하는 이벤트를 처리한다.
	 * 
	 * @param motionEvent
	 *            트랙볼 이벤트
	 * @param mapView
	 *            <code>NMapView</code> 객체
	 * @return 트랙볼 이벤트 처리 결과
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent motionEvent, NMapView mapView) {
		return handleTouch(true, 1, motionEvent, mapView,
				mapView.getWidth() / 2, mapView.getHeight() / 2);
	}

	/**
	 * <code>size()</code>와 <code>createItem</code> 메소드를 기반으로 한 아이템들을 재설정한다.
	 * 보이는 아이템들의 경계 영역도 다시 계산한다.
	 */
	public final void populate() {
		int size = size();
		// min values start at the upper bound, max values at the lower bound
		int minLatE6 = LocationValidator.maxPoint.getLatitudeE6();
		int maxLatE6 = LocationValidator.minPoint.getLatitudeE6();
		int minLonE6 = LocationValidator.maxPoint.getLongitudeE6();
		int maxLonE6 = LocationValidator.minPoint.getLongitudeE6();
		ArrayList<NMapOverlayItem> localItems = new ArrayList<NMapOverlayItem>(
				size);

		for (int i = 0; i < size; ++i) {
			NMapOverlayItem item = createItem(i);

			localItems.add(item);

			// INVISIBLE items still count toward bounds; only GONE items are left out.
			if (item.getVisibility() != View.GONE) {
				NGeoPoint geom = item.getPoint();
				minLatE6 = Math.min(minLatE6, geom.getLatitudeE6());
				maxLatE6 = Math.max(maxLatE6, geom.getLatitudeE6());
				minLonE6 = Math.min(minLonE6, geom.getLongitudeE6());
				maxLonE6 = Math.max(maxLonE6, geom.getLongitudeE6());
			}
		}
		// With no non-GONE items the spans come out negative, since min and max were never moved.
		latSpanE6 = (maxLatE6 - minLatE6);
		lonSpanE6 = (maxLonE6 - minLonE6);

		boundsE6.set(minLonE6, maxLatE6, maxLonE6, minLatE6);

		// Items and states are swapped in only after all items are built, so createItem failures
		// leave the old set in place.
		this.items = localItems;
		markerStates = new int[size];
		// Old indices are meaningless after repopulation, so pressed, selected and the last focus
		// index are reset.
		selectedIndex = -1;
		pressedIndex = -1;
		mLastFocusedIndex = -1;
		touchFlags = 0;
	}

	protected void setDrawFocusedItem(boolean flag) {
		drawFocusedItemEnabled = flag;
	}

	/**
	 * 주어진 아이템으로 초점을 이동시킨다. <code>NMapOverlayItem</code>이 오버레이에 속하지 않으면
	 * 아무 영향도 주지 않는다. null이면 초점을 해제한다.
	 * 
	 * @param item
	 *            초점을 둘 아이템 객체
	 */
	public void setFocus(NMapOverlayItem item) {

		if (item != null) {
			int i = 0;
			// Matched by identity, not equals; an item not in the overlay leaves focus unchanged.
			for (NMapOverlayItem currItem : items) {
				if (currItem == item) {
					setFocusInternal(i, currItem);
					break;
				}
				i++;
			}
		} else {
			// Clears the focus bit on the last focused item and sets the index to -1.
			setFocusInternal(-1, null);
		}
	}

	/**
	 * 주어진 index를 마지막 초점 index로 설정한다. 초점 아이템은 null이 된다.
	 * 
	 * @param lastFocusIndex
	 *            설정할 index
	 */
	public void setLastFocusedIndex(int lastFocusIndex) {
		// Moves the focus bit to the given index while setting focusItem to null; the listener
		// fires if an item was focused.
		setFocusInternal(lastFocusIndex, null);
	}

	/**
	 * OnFocusChangeListener 객체를 설정한다.
	 * 
	 * @param l
	 *            이벤트 핸들러 객체
	 */
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusChangeListener = l;
	}

	/**
	 * <code>NMapItemizedOverlay</code>가 가진 아이템의 개수를 반환한다.
	 * 
	 * @return <code>NMapItemizedOverlay</code>가 가진 아이템의 개수
	 */
	public abstract int size();

	/**
	 * 초점 아이템이 변경되었을 때 이벤트를 처리한다.
	 * 
	 */
	public static interface OnFocusChangeListener {
		/**
		 * 초점이 변경되었을 때 이벤트를 처리한다.
		 * 
		 * @param overlay
		 *            연결된 <code>NMapItemizedOverlay</code>객체
		 * @param item
		 *            초점이 맞춰진 아이템 객체
		 */
		void onFocusChanged(NMapItemizedOverlay overlay,
				NMapOverlayItem item);
	}
}
