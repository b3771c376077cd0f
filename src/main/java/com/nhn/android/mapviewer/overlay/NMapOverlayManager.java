package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nhn.android.maps.NMapCompassManager;
import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.CalloutClickHandler;
import com.nhn.android.maps.opt.DragItemHandler;
import com.nhn.android.maps.opt.FocusChangeHandler;
import com.nhn.android.maps.opt.MarkerVisibility;
import com.nhn.android.maps.opt.OverlappedItemHandler;
import com.nhn.android.maps.opt.OverlayItemList;
import com.nhn.android.maps.opt.PoiSpreader;
import com.nhn.android.maps.opt.RadiusOverlay;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.maps.overlay.NMapPathData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 지도 뷰의 오버레이와 풍선도움말, 겹쳐진 POI 처리를 관리한다.
public class NMapOverlayManager {
	final private Context context;
	
	// 지도뷰
	final private NMapView mapView;
	
	// 지도뷰의 오버레이 목록
	final private List<NMapOverlay> overlays;
	
	// 특정 POI에 대한 풍선도움말
	private NMapCalloutOverlay calloutOverlay;

	// 리소스 처리
	final private NMapResourceProvider resourceProvider;
	
	// 선택된 POI를 가진 오버레이
	private NMapPOIdataOverlay focusedPOIdataOverlay;

	// 선택된 POI를 화면의 가운데 위치 시킬지 여부
	private boolean focusedItemMoveToCenter;

	// 선택된 POI에 대해서 풍선도움말을 표시하지 않을지 여부
	private boolean focusedItemHideCallout;

	// 선택된 POI만 화면에 표시할지 여부
	private boolean focusedItemVisibleExclusively;

	// 사용자 정의 view로 풍선도움말을 설치할 때 사용된다.
	private View calloutView;

	// 겹쳐진 POI 목록을 표시하는 핸들러
	private NMapOverlappedPOIdataHandler overlappedPOIdataHandler;

	// true이면 겹쳐진 POI view 숨김을 한 번 건너뛴다.
	private boolean overlappedViewSuppressed;
	
	// 지정한 오버레이를 제외한 나머지 오버레이를 숨기고 있는지 여부
	private boolean overlaysExclusivelyHidden;
	
	// 겹쳐진 POI 처리 사용 여부
	final private boolean overlappedItemQueryEnabled;
	
	// 겹쳐진 POI 표시가 보류되었는지 여부
	private boolean overlappedViewPending;

	// 지도 뷰에서 탭을 했을 때, 이미 선택된 POI가 있다면 선택 해제하도록 하는 경우, 그 플래그.
	private boolean deselectOnTapEnabled;

	private OverlappedItemSelector overlappedItemSelector;
	
	// 겹쳐진 POI를 계산한다.
	private PoiSpreader overlappedItemResolver;

	// 리스너 구현들
	private final NMapCalloutOverlay.OnClickListener calloutClickListener = new CalloutClickHandler(this);

	private final NMapItemizedOverlay.OnFocusChangeListener focusChangeListener = new FocusChangeHandler(this);

	private final NMapPOIdataOverlay.OnDragItemChangeListener dragItemChangeListener = new DragItemHandler(this);

	private final OverlappedItemSelector itemSelectionListener = new OverlappedItemHandler(this);

	/**
	 * NMapView 객체에 필요한 handler들과 리소스를 대입해서 NMapOverlayManager 객체를 초기화한다.
	 * 
	 * @param context
	 * @param mapView
	 * @param resourceProvider
	 */
	public NMapOverlayManager(Context context, NMapView mapView,
			NMapResourceProvider resourceProvider) {
		this.context = context;
		this.mapView = mapView;
		this.overlays = mapView.getOverlays();
		this.calloutOverlay = null;
		this.focusedPOIdataOverlay = null;
		this.resourceProvider = resourceProvider;
		this.focusedItemMoveToCenter = false;
		this.focusedItemHideCallout = false;
		this.focusedItemVisibleExclusively = false;
		this.focusedItemVisibleExclusively = false;
		// Overlapped-item handling is fixed for the manager's lifetime; the resolver and selector
		// exist only when it is enabled.
		this.overlappedItemQueryEnabled = PoiSpreader.isMapAppPackage(context);
		if (overlappedItemQueryEnabled) {
			this.overlappedItemResolver = new PoiSpreader();
			setOverlappedItemSelector(itemSelectionListener);
		}
		// When overlapped handling is on, a tap on empty map does not clear the selection by
		// default.
		deselectOnTapEnabled = !overlappedItemQueryEnabled;
	}

	// 내부 상태 접근용 정적 메서드

	public static View createCalloutViewOf(NMapOverlayManager manager, NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds) {
		return manager.createCalloutView(overlay, item, itemBounds);
	}

	public static NMapCalloutOverlay createCalloutOverlayOf(NMapOverlayManager manager, NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds) {
		return manager.createCalloutOverlay(overlay, item, itemBounds);
	}

	public static NMapPOIdataOverlay focusedPOIdataOverlayOf(NMapOverlayManager manager) {
		return manager.focusedPOIdataOverlay;
	}

	public static void setCalloutViewOf(NMapOverlayManager manager, View calloutView) {
		manager.calloutView = calloutView;
	}

	public static void setCalloutOverlayOf(NMapOverlayManager manager, NMapCalloutOverlay calloutOverlay) {
		manager.calloutOverlay = calloutOverlay;
	}

	public static void setOverlappedPOIdataHandlerOf(NMapOverlayManager manager, NMapOverlappedPOIdataHandler overlappedPOIdataHandler) {
		manager.overlappedPOIdataHandler = overlappedPOIdataHandler;
	}

	public static void setFocusedPOIdataOverlayOf(NMapOverlayManager manager, NMapPOIdataOverlay focusedPOIdataOverlay) {
		manager.focusedPOIdataOverlay = focusedPOIdataOverlay;
	}

	public static void setOverlappedViewSuppressedOf(NMapOverlayManager manager, boolean overlappedViewSuppressed) {
		manager.overlappedViewSuppressed = overlappedViewSuppressed;
	}

	public static boolean selectItemWithCalloutOf(NMapOverlayManager manager, NMapItemizedOverlay itemizedOverlay, NMapOverlayItem overlayItem, boolean calloutHidden) {
		return manager.selectItemWithCallout(itemizedOverlay, overlayItem, calloutHidden);
	}

	public static boolean removeCalloutsOf(NMapOverlayManager manager) {
		return manager.removeCallouts();
	}

	public static NMapOverlappedPOIdataHandler overlappedPOIdataHandlerOf(NMapOverlayManager manager) {
		return manager.overlappedPOIdataHandler;
	}

	public static NMapView mapViewOf(NMapOverlayManager manager) {
		return manager.mapView;
	}

	public static NMapCalloutOverlay calloutOverlayOf(NMapOverlayManager manager) {
		return manager.calloutOverlay;
	}

	public static void hideCalloutViewOf(NMapOverlayManager manager) {
		manager.hideCalloutView();
	}

	public static View calloutViewOf(NMapOverlayManager manager) {
		return manager.calloutView;
	}

	public static NMapResourceProvider resourceProviderOf(NMapOverlayManager manager) {
		return manager.resourceProvider;
	}

	public static boolean overlappedViewSuppressedOf(NMapOverlayManager manager) {
		return manager.overlappedViewSuppressed;
	}

	/**
	 * 사용자 정의 풍선도움말 view를 생성해서 지도뷰에 추가하고 클릭 리스너를 등록한다.
	 * 
	 * @param overlay
	 * @param item
	 * @param itemBounds
	 * @return 생성된 view, 없으면 null
	 */
	private View createCalloutView(NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds) {
		View calloutView = null;
		if (calloutOverlayViewListener != null) {
			calloutView = calloutOverlayViewListener.onCreateCalloutOverlayView(overlay, item, itemBounds);
		}
		
		if (calloutView != null) {
			// A view already attached is reused rather than added twice.
			if (calloutView.getParent() == null) {
				mapView.addView(calloutView);
			}
			
			if (calloutView instanceof CalloutOverlayViewInterface) {
				CalloutOverlayViewInterface coi = (CalloutOverlayViewInterface) calloutView;
				coi.setOnClickListener(calloutClickListener);
			}
			return calloutView;
		}
		
		return null;
	}

	private NMapCalloutOverlay createCalloutOverlay(NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds) {
		NMapCalloutOverlay calloutOverlay = null;
		if (calloutOverlayListener != null) {
			calloutOverlay = calloutOverlayListener.onCreateCalloutOverlay(overlay, item, itemBounds);
		} else if (calloutOverlayViewListener == null) {
			calloutOverlay = new NMapCalloutCustomOverlay(overlay, item, itemBounds, resourceProvider);
		}
		
		if (calloutOverlay != null) {
			addOverlay(calloutOverlay);
			calloutOverlay.setOnClickListener(calloutClickListener);
			return calloutOverlay;
		}
		
		return null;
	}
	
	private void hideInfoLayers(NMapOverlay overlay) {
		if (overlay instanceof NMapPOIdataOverlay) {
			NMapPOIdataOverlay poIdataOverlay = (NMapPOIdataOverlay) overlay;
			if (poIdataOverlay.isInfoLayersVisible()) {
				poIdataOverlay.hideInfoLayers();
			}
		}
	}
	
	private boolean removeCallouts() {
		boolean removed = false;
		if (calloutOverlay != null) {
			if (removeOverlay(calloutOverlay)) {
				removed = true;
			}
			// References are cleared even if removal failed, so the next selection always starts
			// fresh.
			calloutOverlay = null;
		}
		
		if (calloutView != null) {
			if (calloutView.getParent() != null) {
				mapView.removeView(calloutView);
				removed = true;
			}
			calloutView = null;
		}
		return removed;
	}

	private void attachOverlayListeners(NMapPOIdataOverlay itemizedOverlay) {
		itemizedOverlay.setOnFocusChangeListener(focusChangeListener);
		itemizedOverlay.setOnDragItemChangeListener(dragItemChangeListener);
	}
	
	public void setOnCalloutOverlayListener(OnCalloutOverlayListener listener) {
		calloutOverlayListener = listener;
	}

	public void setOnCalloutOverlayViewListener(OnCalloutOverlayViewListener listener) {
		calloutOverlayViewListener = listener;
	}

	private void setOverlappedItemSelector(OverlappedItemSelector itemSelector) {
		overlappedItemSelector = itemSelector;
	}

	/////////////////////////////////////////////////////////////
	
	/**
	 * 풍선도움말이 나타났을 때 사용자가 customize할 수 있는 callback interface
	 */
	public interface OnCalloutOverlayListener {
		/**
		 * 풍선도움말 생성 callback
		 * 
		 * @param itemOverlay
		 * @param overlayItem
		 * @param itemBounds
		 * @return 결과가 null일 경우 풍선도움말을 보여주지 않겠다는 의미이다.
		 */
		NMapCalloutOverlay onCreateCalloutOverlay(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds);
	}
	
	/**
	 * 풍선도움말이 나타났을 때 사용자 customize할 수 있는 callback interface
	 */
	public interface OnCalloutOverlayViewListener {
		/**
		 * 풍선도움말 view 생성 callback
		 * 
		 * @param itemOverlay
		 * @param overlayItem
		 * @param itemBounds
		 * @return 결과가 null일 경우 풍선도움말 view를 보여주지 않겠다는 의미이다.
		 */
		View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds);
	}
	
	public interface OnOverlappedItemsListener {
		/**
		 * 겹쳐진 view를 보이려고 할 때 호출되는 콜백이다. false가 return되면 showOverlappedView()가 호출될 때까지 표시가 보류된다.
		 * @param poIdataOverlay
		 * @param poIitem
		 * @return
		 */
		boolean willShowOverlappedView(NMapPOIdataOverlay poIdataOverlay, NMapPOIitem poIitem);
	}
	
	// 겹쳐진 POI가 선택되었을 때 호출되는 interface
	public interface OverlappedItemSelector {
		/**
		 * 겹쳐진 POI들을 표시하기 위해 호출되는 콜백이다.
		 * @param overlappedItemInfo
		 * @param poIdataOverlay
		 * @param poIitem
		 */
		void onOverlappedItemSelected(OverlayItemList overlappedItemInfo, NMapPOIdataOverlay poIdataOverlay, NMapPOIitem poIitem);
	}
	
	public static interface CalloutOverlayViewInterface {
		void setOnClickListener(NMapCalloutOverlay.OnClickListener listener);
		
		void adjustBounds(NMapView mapView, boolean scrollToVisible, boolean animated);
		
		boolean isCalloutViewInVisibleBounds(NMapView mapView);
	}
	
	//////////////////////////////////////////
	
	/**
	 * 선택된 아이템에 대해 풍선도움말 또는 겹쳐진 POI view를 표시한다.
	 * 이미 풍선도움말이 있으면 전달된 값을 그대로 반환한다.
	 */
	private boolean selectItemWithCallout(NMapItemizedOverlay itemizedOverlay, NMapOverlayItem overlayItem, boolean calloutHidden) {
		final boolean hasCallout = (calloutOverlay != null || calloutView != null);
		
		// With a callout already on screen, or a null item, the incoming flag is returned as
		// passed, except that a tap on empty map with nothing shown forces true when
		// deselect-on-tap is enabled.
		if (hasCallout || overlayItem == null) {
			if (!hasCallout && overlayItem == null && deselectOnTapEnabled) {
				calloutHidden = true;
			}
		} else {
			final Rect itemBounds = itemizedOverlay.getItemBounds(overlayItem);
			
			// A view with zero width has not been laid out yet, so the callout bounds could not be
			// placed.
			if (overlayItem.isTitleEmpty() || mapView.getWidth() <= 0) {
				// 제목이 없거나 지도 뷰 width가 0일 때는 풍선도움말을 보여주지 않는다.
				calloutHidden = true;
			} else {
				calloutHidden = false;
				if (overlappedItemQueryEnabled && !mapView.isAutoRotateEnabled() && itemizedOverlay instanceof NMapPOIdataOverlay) {
					final NMapPOIdataOverlay poIdataOverlay = (NMapPOIdataOverlay) itemizedOverlay;
					final NMapPOIitem poIitem = (NMapPOIitem) overlayItem;
					// More than one item at the tapped spot routes to the overlapped-items path
					// instead of a callout; a selection made by selectItem code skips this check.
					if (!poIdataOverlay.isFocusedBySelectItem() && overlappedItemResolver.spread(overlays, poIdataOverlay, poIitem) > 1) {
						// A listener returning false defers the overlapped view;
						// showOverlappedView() later replays it from the resolver's stored overlay
						// and item.
						if (overlappedItemsListener != null && !overlappedItemsListener.willShowOverlappedView(poIdataOverlay, poIitem)) {
							overlappedViewPending = true;
						} else {
							overlappedItemSelector.onOverlappedItemSelected(overlappedItemResolver.getEntries(), poIdataOverlay, poIitem);
						}
						// Nulling the item and hiding the callout keeps the later branch from also
						// building a callout for the same tap.
						overlayItem = null;
						calloutHidden = true;
					}
				}

				if (!calloutHidden) {
					if (focusedItemHideCallout) {
						if (itemizedOverlay instanceof NMapPOIdataOverlay
								&& focusedItemMoveToCenter
								&& !((NMapPOIdataOverlay) itemizedOverlay).isFocusedBySelectItem()) {
							mapView.getMapController().animateTo(overlayItem, true);
						}
						calloutHidden = true;	// focusedItemHideCallout이 true일 경우에는 callout을 보이지 않는다.
					} else {
						// A custom view takes precedence; the overlay callout is built only when
						// no view is produced.
						calloutView = createCalloutView(itemizedOverlay, overlayItem, itemBounds);
						// 사용자 정의 풍선도움말 view가 없다면 풍선도움말 오버레이를 추가한다.
						if (calloutView == null) {
							calloutOverlay = createCalloutOverlay(itemizedOverlay, overlayItem, itemBounds);
						}
						
						// Bounds are adjusted only for user taps; items focused by selectItem code
						// keep the map where it is.
						if (itemizedOverlay instanceof NMapPOIdataOverlay && !((NMapPOIdataOverlay) itemizedOverlay).isFocusedBySelectItem()) {
							if (calloutOverlay != null) {
								calloutOverlay.setCalloutAdjustToCenter(focusedItemMoveToCenter);
								calloutOverlay.adjustBounds(mapView, true);
							}
							
							if (calloutView != null && calloutView instanceof CalloutOverlayViewInterface) {
								// Without auto rotate the view is hidden until its post runs, so
								// it is not shown at a stale position before adjustBounds scrolls
								// it into place.
								if (!mapView.isAutoRotateEnabled()) {
									calloutView.setVisibility(View.INVISIBLE);
								}
								// Posting defers the adjustment until after the view is attached
								// and laid out by the map view.
								final View postedCalloutView = calloutView;
								postedCalloutView.post(new Runnable() {
									@Override
									public void run() {
										postedCalloutView.setVisibility(View.VISIBLE);
										CalloutOverlayViewInterface coi = (CalloutOverlayViewInterface) postedCalloutView;
										coi.adjustBounds(mapView, !mapView.isAutoRotateEnabled(), focusedItemMoveToCenter);
									}
								});
								// The return value is true on every path that creates a callout,
								// so callers treat the callout as handled here rather than drawing
								// their own.
								calloutHidden = true;
							}
							else {
								calloutHidden = true;
							}
						} else {
							calloutHidden = true;
						}
					}
				}
			}
		}
		
		return calloutHidden;
	}
	
	/** 유저가 정의할 수 있는 풍선도움말 생성을 위한 callback interface */
	private OnCalloutOverlayListener calloutOverlayListener;

	/** 유저가 정의할 수 있는 풍선도움말 view 생성을 위한 callback interface */
	private OnCalloutOverlayViewListener calloutOverlayViewListener;

	/** 유저가 겹쳐진 POI들이 나타내기 이전의 동작을 제어하기 위해 만들어진 callback interface */
	private OnOverlappedItemsListener overlappedItemsListener;
	
	/**
	 * 겹쳐진 POI view가 표시되어 있으면 닫고, 기억해둔 POI를 다시 선택한다.
	 */
	public void onSizeChanged(int width, int height) {
		// A size change invalidates the overlapped view layout; it is closed and the remembered
		// item reselected so the display is rebuilt for the new size.
		if (overlappedPOIdataHandler != null) {
			NMapPOIdataOverlay focusedPOIdataOverlay = overlappedItemResolver.getSelectedOverlay();
			NMapPOIitem focusedPOIdataItem = overlappedItemResolver.getSelectedItem();
			
			// Clearing suppression first makes the following hide actually take effect.
			overlappedViewSuppressed = false;
			
			hideOverlappedView();
			
			if (focusedPOIdataOverlay != null && focusedPOIdataItem != null) {
				focusedPOIdataOverlay.focusPOIitem(focusedPOIdataItem, false);
			}
		}
	}

	/**
	 * @param overlay
	 */
	public void addOverlay(NMapOverlay overlay) {
		// Overlays rejected by this check are silently ignored.
		if (!MarkerVisibility.isAvailable(overlay)) {
			return;
		}
		
		// New overlays go just below the current callout so the callout stays drawn on top.
		if (calloutOverlay != null) {
			final int index = overlays.indexOf(calloutOverlay);
			if (index > -1) {
				// insertOverlay appends when the index is out of range, so a stale index still
				// adds the overlay.
				insertOverlay(overlay, index);
				return;
			}
		}
		
		overlays.add(overlay);
	}

	/**
	 * overlay에 리스너를 단다.
	 * 
	 * @param overlay
	 */
	public void addOverlayAndSetListener(NMapPOIdataOverlay overlay) {
		addOverlay(overlay);
		attachOverlayListeners(overlay);
	}

	/**
	 * Overlay refresh 가능한지 여부 체크.
	 * 
	 * @return Refresh 가능한 경우 true / 불가능한 경우 false
	 */
	public boolean canRefreshOverlayData() {
		// map controller에 animation이 돌고 있을 때는 overlay를 업데이트 시켜주지 않는다.
		if (mapView.getMapController().isAnimationSatate()) {
			return false;
		}

		// An open overlapped view also blocks refresh, since its list is built from the current
		// items.
		if (overlappedPOIdataHandler != null) {
			return false;
		}

		return true;
	}

	public boolean canRefreshOverlayData(boolean refreshOnPopupOverlay) {
		// With refreshOnPopupOverlay set, a visible callout blocks refresh so it does not point at
		// replaced data.
		if (refreshOnPopupOverlay && (calloutOverlay != null || calloutView != null)) {
			return false;
		}
		
		return canRefreshOverlayData();
	}
	
	/**
	 * 겹쳐진 POI view를 숨기고 선택된 POI를 해제한다.
	 */
	public void clearCalloutOverlay() {
		hideOverlappedView();
		deselectFocusedItem();
	}

	public void clearCalloutOverlayWith(NMapPOIdataOverlay overlay) {
		hideOverlappedView();
		// The overlapped view is hidden in every case; the selection is cleared only when it
		// belongs to the given overlay.
		if (overlay != focusedPOIdataOverlay) {
			return;
		}
		deselectFocusedItem();
	}

	/**
	 * 지도 뷰에 설치된 persistent가 아닌 overlay들을 해제하고, 풍선도움말과 겹쳐진 POI들을 숨긴다.
	 */
	public void clearOverlays() {
		hideCalloutView();
		
		// The callout overlay reference is dropped before clearing so addOverlay does not try to
		// insert relative to it.
		calloutOverlay = null;
		focusedPOIdataOverlay = null;
		
		// Persistent overlays survive a clear; they are re-added in their original order after the
		// list is emptied, each going through addOverlay's check again.
		List<NMapOverlay> dontHideOverlays = new ArrayList<NMapOverlay>();
		for (NMapOverlay o : mapView.getOverlays()) {
			if (!o.isPersistent()) {
				hideInfoLayers(o);
			} else {
				dontHideOverlays.add(o);
			}
		}
		// Clearing this list also clears the map view's overlays, since both come from
		// mapView.getOverlays().
		overlays.clear();
		
		if (dontHideOverlays.size() > 0) {
			for (NMapOverlay o : dontHideOverlays) {
				addOverlay(o);
			}
		}
		
		populate();
		hideOverlappedView();
	}

	/**
	 * NMap에 overlay 를 갱신해준다.
	 */
	public void populate() {
		mapView.invalidate();
	}

	/**
	 * NMap에 overlay 를 제거해준다.
	 * 
	 * @param overlay
	 */
	public boolean removeOverlay(NMapOverlay overlay) {
		boolean deleteParamInt = false;
		if (overlay != null) {
			// Removing the focused overlay first drops its callout and selection so no callout
			// points at a missing overlay.
			if (focusedPOIdataOverlay == overlay) {
				clearCalloutOverlay();
				focusedPOIdataOverlay = null;
			}
			hideInfoLayers(overlay);
			deleteParamInt = overlays.remove(overlay);
		}
		return deleteParamInt;
	}

	public void removePersistentOverlay() {
		Iterator<NMapOverlay> iterator = mapView.getOverlays().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isPersistent()) {
				iterator.remove();
				break;
			}
		}
	}
	
	/**
	 * 내 위치 오버레이를 생성해서 스냅샷에 그려지는 마지막 오버레이 바로 뒤에 삽입한다.
	 * @param locationManager
	 * @param compassManager
	 * @return
	 */
	public NMapMyLocationOverlay createMyLocationOverlay(NMapLocationManager locationManager, NMapCompassManager compassManager) {
		// Example: with overlays [A snapshot, B, C snapshot, D], index becomes 3, placing the
		// location overlay right after C; with none drawn on snapshot it goes first.
		int index = 0;
		NMapMyLocationOverlay myLocationOverlay = new NMapMyLocationOverlay(context, mapView, locationManager, compassManager, resourceProvider);
		int position = 0;
		for (NMapOverlay overlay : mapView.getOverlays()) {
			if (overlay.isDrawnOnSnapshot()) {
				index = position + 1;
			}
			position++;
		}
		insertOverlay(myLocationOverlay, index);
		return myLocationOverlay;
	}

	/**
	 * NMapPOIdata 와 기본 마커 이미지를 사용해서 NMapPOIdataOverlay 객체를 생성한다.
	 * 
	 * @param poiData
	 * @param defaultMarkerImage
	 * @return NMapPOIdataOverlay 객체
	 */
	public NMapPOIdataOverlay createPOIdataOverlay(NMapPOIdata poiData, Drawable defaultMarkerImage) {
		NMapPOIdataOverlay poiDataOverlay = new NMapPOIdataOverlay(poiData, defaultMarkerImage, mapView.getMapController(), this);
		addOverlayAndSetListener(poiDataOverlay);
		return poiDataOverlay;
	}

	/**
	 * NMapPathDataOverlay 객체를 생성한다.
	 * 
	 * @return NMapPathDataOverlay 객체
	 */
	public NMapPathDataOverlay createPathDataOverlay() {
		NMapPathDataOverlay pathDataOverlay = new NMapPathDataOverlay(new NMapPathData(), mapView.getMapController(), this);
		// Path overlays go at index 0 so they are drawn beneath markers and callouts.
		insertOverlay(pathDataOverlay, 0);
		return pathDataOverlay;
	}

	/**
	 * NMapPathDataOverlay 객체를 생성한다.
	 * 
	 * @param pathData
	 * @return NMapPathDataOverlay 객체
	 */
	public NMapPathDataOverlay createPathDataOverlay(NMapPathData pathData) {
		NMapPathDataOverlay pathDataOverlay = new NMapPathDataOverlay(pathData, mapView.getMapController(), this);
		insertOverlay(pathDataOverlay, 0);
		return pathDataOverlay;
	}

	/**
	 * NMapPathDataOverlay 객체를 생성한다.
	 * 
	 * @param pathData
	 * @return NMapPathDataOverlay 객체
	 */
	public NMapPathDataOverlay createPathDataOverlay(List<NMapPathData> pathData) {
		NMapPathDataOverlay pathDataOverlay = new NMapPathDataOverlay(new NMapPathData(pathData), mapView.getMapController(), this);
		insertOverlay(pathDataOverlay, 0);
		return pathDataOverlay;
	}
	
	public RadiusOverlay createRadiusSettingOverlay(NGeoPoint nGeoPoint) {
		RadiusOverlay radiusOverlay = new RadiusOverlay(mapView, nGeoPoint);
		addOverlay(radiusOverlay);
		return radiusOverlay;
	}

	/**
	 * 선택 POI를 해제한다.
	 */
	public void deselectFocusedItem() {
		if (focusedPOIdataOverlay != null) {
			// Callouts are removed before the field is cleared and deselect is called, so any
			// focus-change callback triggered by the deselect sees no focused overlay.
			removeCallouts();
			
			NMapPOIdataOverlay overlay = focusedPOIdataOverlay;
			focusedPOIdataOverlay = null;
			overlay.deselectFocusedPOIitem();
		}
	}

	public void deselectFocusedItemByTap(boolean deselectOnTapEnabled) {
		this.deselectOnTapEnabled = deselectOnTapEnabled;
	}

	/**
	 * 지도뷰에 추가되어 있는 풍선도움말 view를 반환한다.
	 * 
	 * @return 풍선도움말 view, 없으면 null
	 */
	public View getCalloutOverlayView() {
		// A view detached from the map is reported as absent.
		if (calloutView == null || calloutView.getParent() == null) {
			return null;
		}
		
		return calloutView;
	}
	
	public boolean hasCalloutOverlay(NMapPOIdataOverlay poiDataOverlay) {
		if (poiDataOverlay == null) {
			return false;
		}
		
		if (poiDataOverlay != focusedPOIdataOverlay) {
			return false;
		}
		
		// A callout scrolled out of view counts as no callout for this overlay.
		if (calloutOverlay != null && !calloutOverlay.isCalloutInVisibleBounds(mapView)) {
			return false;
		}
		
		if (calloutView != null && calloutView instanceof CalloutOverlayViewInterface) {
			if (!((CalloutOverlayViewInterface) calloutView).isCalloutViewInVisibleBounds(mapView)) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean hasFocusedPOIdataOverlay(NMapPOIdataOverlay overlay) {
		return (focusedPOIdataOverlay != null && focusedPOIdataOverlay == overlay);
	}

	/**
	 * 겹쳐진 POI view가 표시되어 있는지 여부를 반환한다.
	 */
	public boolean hasOverlappedView() {
		return overlappedPOIdataHandler != null && !overlappedViewSuppressed;
	}

	public boolean hasOverlay(NMapOverlay overlay) {
		return (overlays.indexOf(overlay) >= 0);
	}

	private void hideCalloutView() {
		if (calloutView != null) {
			if (calloutView.getParent() != null) {
				mapView.removeView(calloutView);
			}
			calloutView = null;
		}
	}

	public void hideOverlappedView() {
		hideOverlappedView(true);
	}
	
	public void hideOverlappedView(boolean fade) {
		// The handler field is nulled before hide() runs so a re-entrant call cannot hide it
		// twice; a suppressed view is skipped once and the suppression is always cleared.
		if (overlappedPOIdataHandler != null && !overlappedViewSuppressed) {
			final NMapOverlappedPOIdataHandler overlappedPOIdataHandler = this.overlappedPOIdataHandler;
			this.overlappedPOIdataHandler = null;
			overlappedPOIdataHandler.hide();
		}
		overlappedViewSuppressed = false;
	}

	public void insertOverlay(NMapOverlay overlay, int index) {
		// Any out-of-range index, including negative, appends to the end.
		if (index < 0 || index >= overlays.size()) {
			overlays.add(overlay);
			return;
		}
		overlays.add(index, overlay);
	}

	public boolean isFocusedPOIitemMoveToCenter() {
		return focusedItemMoveToCenter;
	}
	
	public boolean isOverlappedItem(NMapPOIdataOverlay poIdataOverlay, NMapPOIitem poIitem) {
		// The arguments are not consulted; the answer reflects only whether an overlapped view is
		// shown or pending.
		if (overlappedPOIdataHandler != null || overlappedViewPending) {
			return true;
		}
		return false;
	}

	/**
	 * 선택된 POI를 화면 가운데 위치 시킬지를 결정한다.
	 * 
	 * @param focusedItemMoveToCenter
	 */
	public void setFocusedPOIitemMoveToCenter(boolean focusedItemMoveToCenter) {
		this.focusedItemMoveToCenter = focusedItemMoveToCenter;
	}

	/**
	 * 선택된 POI만 화면에 표시할지를 설정한다.
	 * 
	 * @param focusedItemVisibleExclusively 선택된 POI를 제외한 나머지를 화면에서 숨기려면 true
	 */
	public void setFocusedPOIitemVisibleExclusively(boolean focusedItemVisibleExclusively) {
		// Repeated calls with the same value do nothing, so the hide loop runs only on a change.
		if (this.focusedItemVisibleExclusively == focusedItemVisibleExclusively) {
			return;
		}
		this.focusedItemVisibleExclusively = focusedItemVisibleExclusively;
		for (NMapOverlay overlay : mapView.getOverlays()) {
			if (!(overlay instanceof NMapPOIdataOverlay)) {
				// Non-POI overlays stay hidden while either exclusive mode is active.
				overlay.setHidden(focusedItemVisibleExclusively || overlaysExclusivelyHidden);
				continue;
			}
			if (focusedItemVisibleExclusively) {
				if (overlay != focusedPOIdataOverlay) {
					overlay.setHidden(focusedItemVisibleExclusively || overlaysExclusivelyHidden);
					continue;
				}
				// With no focused overlay every POI overlay is hidden and none is shown alone.
				if (focusedPOIdataOverlay == null) {
					continue;
				}
				focusedPOIdataOverlay.showFocusedItemOnly();
				continue;
			}
			((NMapPOIdataOverlay) overlay).showAllItems();
		}
	}

	/**
	 * 선택된 POI에 대해 풍선도움말을 표시하지 않도록 설정한다.
	 */
	public void setFocusedPOIitemHideCallout(boolean focusedItemHideCallout) {
		setFocusedPOIitemHideCallout(focusedItemHideCallout, false);
	}

	public void setFocusedPOIitemHideCallout(boolean focusedItemHideCallout, boolean deselectFocusedItem) {
		if (this.focusedItemHideCallout == focusedItemHideCallout) {
			return;
		}
		
		this.focusedItemHideCallout = focusedItemHideCallout;

		// Turning the flag on immediately closes any open overlapped view without fade and drops
		// the current callout; turning it off shows nothing until the next selection.
		if (focusedItemHideCallout) {
			hideOverlappedView(false);
			if (deselectFocusedItem) {
				deselectFocusedItem();
			} else {
				removeCallouts();
			}
		}
	}

	public void setOnOverlappedItemsListener(OnOverlappedItemsListener listener) {
		overlappedItemsListener = listener;
	}
	
	public void setOverlayHidden(NMapOverlay overlay, boolean hidden) {
		if (overlay == null) {
			return;
		}
		// Hiding the focused overlay deselects first, so no callout remains for an invisible item.
		if (overlay == focusedPOIdataOverlay) {
			deselectFocusedItem();
		}
		overlay.setHidden(hidden);
	}
	
	public void setOverlayVisibleExclusively(NMapOverlay overlay, boolean exclusive) {
		// Only the flag change is tracked, not which overlay is exempt; a second call with a
		// different overlay and the same flag does nothing.
		if (overlaysExclusivelyHidden == exclusive) {
			return;
		}
		
		overlaysExclusivelyHidden = exclusive;
		
		for (NMapOverlay o : mapView.getOverlays()) {
			if (o == overlay) {
				continue;
			}
			o.setHidden(exclusive);
		}
	}
	
	public boolean showOverlappedView() {
		if (overlappedViewPending) {
			overlappedViewPending = false;
			// A zero delay still defers the selector to the next message loop pass, after the
			// caller returns.
			mapView.postDelayed(new Runnable() {
				@Override
				public void run() {
					NMapPOIdataOverlay focusedOverlay = overlappedItemResolver.getSelectedOverlay();
					NMapPOIitem focusedItem = overlappedItemResolver.getSelectedItem();
					// If the resolver lost its item meanwhile, nothing is shown, though true is
					// still returned.
					if (focusedOverlay != null && focusedItem != null) {
						overlappedItemSelector.onOverlappedItemSelected(overlappedItemResolver.getEntries(), focusedOverlay, focusedItem);
					}
				}
			}, 0L);
			return true;
		}
		return false;
	}

	public int sizeofOverlays() {
		return overlays.size();
	}
}
