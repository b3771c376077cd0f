/*
 * Hosts a Naver map inside a parent activity and shows nearby posts on it as photo-pin markers.
 * When the map finishes starting, it is centred on the last saved location, or on PoiUtil
 * defaults, and a broadcast is sent. Map state callbacks tell an InformationCurrentPosListener
 * about centre and zoom changes, but the first event of each kind is skipped, and each report
 * carries a search range derived from the zoom level. setPoiData starts an asynchronous thumbnail
 * load per post, and each successful load adds a one-item POI overlay. Tapping a marker opens a
 * spot detail screen or a post view, depending on the "has_spot" flag stored on the post.
 */
package com.nhn.android.me2day.menu.neighbor.naver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapCalloutOverlay;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.maps.NMapViewerResourceProvider;
import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.menu.neighbor.InformationCurrentPosListener;
import com.nhn.android.me2day.menu.neighbor.MapActivityControlIF;
import com.nhn.android.me2day.menu.neighbor.MapPlacemarkObj;
import com.nhn.android.me2day.menu.neighbor.PoiUtil;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiPopupDetailActivity;
import com.nhn.android.me2day.object.Location;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.NearbySpotPost;
import com.nhn.android.me2day.object.NearbySpotPosts;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.sharedpref.LocationSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class NeighborNaverMapActivity extends NMapActivity implements
		MapActivityControlIF {

	static Logger logger = Logger.getLogger(NeighborNaverMapActivity.class);

	private static final String APP_NAME = "me2dayMobileApp";
	private static final int NMAP_VIEW_MODE_DEFAULT = 0;
	private static final boolean NMAP_TRAFFIC_MODE_DEFAULT = false;
	private static final boolean NMAP_BICYCLE_MODE_DEFAULT = false;
	public static final int NMAP_ZOOMLEVEL_DEFAULT = 12;

	/**
	 * Set in init on every onCreate, so getInstance returns the most recently created map
	 * activity, or null before any has been created.
	 */
	private static NeighborNaverMapActivity naverMapActivity;

	private NMapView mMapView;
	private NMapController mMapController;
	private NMapViewerResourceProvider mMapViewerResourceProvider;
	private NMapOverlayManager mOverlayManager;
	/**
	 * Added to the spot detail intent as latitude and longitude only when it is non-null.
	 */
	NGeoPoint myLocation;
	View tabMenu;
	/**
	 * Starts true and flips on each single tap, but only while a menuHiddenListener is set.
	 */
	private boolean isTabMenuShow = true;
	TopBottomMenuHiddenListener menuHiddenListener;
	InformationCurrentPosListener currentPosListener;
	/**
	 * The first onMapCenterChange only clears this flag; every later centre change is reported to
	 * currentPosListener.
	 */
	private boolean isFirstLoad = true;

	private boolean isFirstZoomEvent = true;
	/**
	 * Holds the previous zoom level so onZoomLevelChange can spot a zoom-out. It is only updated
	 * while currentPosListener is set.
	 */
	private int oldZoomLevel = NMAP_ZOOMLEVEL_DEFAULT;
	/**
	 * These pin views are inflated once and then refilled for every marker by
	 * getPoiMarkerLayoutPhoto, so they always hold the content of the marker built last.
	 */
	View poiLayout;
	TextView storeCount;
	ImageView storeMark;
	ImageView storeImage;
	TextView poiName;
	ImageView poiNameShadow;
	
	/**
	 * Passed to PoiUtil together with each new batch in setPoiData, and emptied whenever the
	 * overlays are cleared.
	 */
	ArrayList<String> poiViewTotalListID = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_neighbor_naver_map);
		init();
		initMapView();
	}

	private void init() {
		naverMapActivity = this;
		// The bottom tab menu is looked up in the parent activity's layout, not this one, so the
		// activity must be started embedded in a parent; getParent() returning null would throw
		// here.
		tabMenu = getParent().findViewById(R.id.bottom_tab_menu);
	}

	public static NeighborNaverMapActivity getInstance() {
		return naverMapActivity;
	}

	private void initMapView() {

		// If the layout has no map view, the controller and overlay manager stay null, and the
		// later methods that use them will throw.
		mMapView = (NMapView) findViewById(R.id.nmapView);

		if (mMapView != null) {
			mMapView.setAppName(APP_NAME);
			// 클릭 이벤트 설정 - Touch 설정
			mMapView.setClickable(true);
			mMapView.setEnabled(true);
			mMapView.setFocusable(true);
			mMapView.setFocusableInTouchMode(true);
			mMapView.requestFocus();
			mMapView.setOnMapStateChangeListener(onMapViewStateChangeListener);
			mMapView.setOnMapViewTouchEventListener(onMapViewTouchEventListener);
			mMapController = mMapView.getMapController();
			mMapController.setMapViewMode(NMAP_VIEW_MODE_DEFAULT);

			mMapController
					.setMapViewTrafficMode(NMAP_TRAFFIC_MODE_DEFAULT);
			mMapController
					.setMapViewBicycleMode(NMAP_BICYCLE_MODE_DEFAULT);

			mMapViewerResourceProvider = new NMapViewerResourceProvider(this);
			// The callout listener always returns null, so no speech-bubble callout is ever drawn
			// for a marker.
			mOverlayManager = new NMapOverlayManager(this, mMapView,
					mMapViewerResourceProvider);
			mOverlayManager
					.setOnCalloutOverlayListener(onCalloutOverlayListener);
		}
	}

	/**
	 * 거리 검색 계산
	 */
	public String getRequestRangeParam() {
		// The current zoom level is turned into a distance string by PoiUtil; both the
		// centre-change and zoom-change reports send this string to the listener.
		int zoomLevel = mMapController.getZoomLevel();
		String requestDistance = PoiUtil.getMapScreenRangeByLevel(zoomLevel,
				this, true);
		logger.d("getRequestRangeParam zoomLevel[%s] requestDistance[%s]",
				zoomLevel, requestDistance);
		return requestDistance;
	}

	/**
	 * View, Map 상태 변경을 알려주는 이밴트 callback 함수들의 구현체
	 */
	private final NMapView.OnMapStateChangeListener onMapViewStateChangeListener = new NMapView.OnMapStateChangeListener() {

		@Override
		public void onMapInitHandler(NMapView mapView, NMapError errorInfo) {
			if (errorInfo == null) { // success
				logger.d("onMapInitHandler:");
				LocationSharedPrefModel locationPref = LocationSharedPrefModel
						.get();
				// The saved coordinates are strings. Each one falls back to its PoiUtil default on
				// its own, so a saved longitude can be paired with the default latitude. Text that
				// is not a number makes Double.valueOf throw NumberFormatException.
				String lng = locationPref.getLastLongitude();
				String lat = locationPref.getLastLatitude();

				double longitude = 0d;
				if (lng == null) {
					longitude = PoiUtil.DEFAULT_LONGITUDE;
				}else{
					longitude = Double.valueOf(lng);
				}
				
				double latitude = 0d;
				if (lat == null) {
					latitude = PoiUtil.DEFAULT_LATITUDE;
				}else{
					latitude = Double.valueOf(lat);
				}

				// NGeoPoint takes longitude first, then latitude.
				mMapController.setMapCenter(new NGeoPoint(longitude, latitude),
						NMAP_ZOOMLEVEL_DEFAULT);
				
				// The broadcast is sent only when initialisation succeeds, after the map has been
				// centred.
				Intent intent = new Intent();
				intent.setAction("com.nhn.android.me2day.menu.neighbor.map.init.COMPLETED");
				intent.putExtra("param_where", 11);
				sendBroadcast(intent);
				
			} else { // fail
				logger.d("onFailedToInitializeWithError: %s",
						errorInfo.toString());
				// On failure the error text is shown as a long toast, the map is not centred and
				// no broadcast is sent.
				Toast.makeText(getApplicationContext(), errorInfo.toString(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onAnimationStateChange(NMapView mapView, int animType,
				int animState) {
			logger.d("onAnimationStateChange: animType=%s, animState=%s",
					animType, animState);
		}

		/**
		 * 중심 포인트 변경시 호출
		 */
		@Override
		public void onMapCenterChange(NMapView mapView, NGeoPoint center) {
			logger.d("onMapCenterChange: center[%s] isFirstLoad[%s]", center.toString(), isFirstLoad);
			if(isFirstLoad){
				isFirstLoad = false;
			}else{
				if (currentPosListener != null) {
					// The new centre and the current search range are passed on together as a
					// placemark.
					String distance = getRequestRangeParam();
					MapPlacemarkObj placeMark = new MapPlacemarkObj();
					placeMark.latitude = center.latitude;
					placeMark.longitude = center.longitude;
					currentPosListener.locationChanged(placeMark, distance);
				}
			}
		}

		@Override
		public void onZoomLevelChange(NMapView mapView, int level) {
			Point pt = ScreenUtility
					.getDisplaySize(NeighborNaverMapActivity.this);
			logger.d("Screen Size x[%s] y[%s]", pt.x, pt.y);
			logger.d("onZoomLevelChange:oldZoomLevel[%s] newLevel[%s] isFirstZoomEvent[%s]", oldZoomLevel, level, isFirstZoomEvent);
			// The first zoom change is swallowed the same way as the first centre change.
			if (isFirstZoomEvent) {
				isFirstZoomEvent = false;
			} else {
				if (currentPosListener != null) {
					String distanceRange = getRequestRangeParam();
					currentPosListener.zoomChanged(distanceRange, level);
					
					// Zooming out, for example from 13 to 12, clears every marker and the shown-id
					// list so the wider area can be filled again. Zooming in keeps the existing
					// markers.
					if(oldZoomLevel > level){
						clearPoiOverlay();
					}
					oldZoomLevel = level;
				}
			}
		}

		@Override
		public void onMapCenterChangeFine(NMapView mapView) {
			logger.d("onMapCenterChangeFine");
		}

	};

	private final NMapView.OnMapViewTouchEventListener onMapViewTouchEventListener = new NMapView.OnMapViewTouchEventListener() {

		@Override
		public void onLongPress(NMapView mapView, MotionEvent ev) {

		}

		@Override
		public void onLongPressCanceled(NMapView mapview) {

		}

		@Override
		public void onScroll(NMapView mapView, MotionEvent e1, MotionEvent e2) {
		}

		@Override
		public void onSingleTapUp(NMapView mapView, MotionEvent e) {
			logger.d("onSingleTapUp[%s]", e);
			if (menuHiddenListener != null) {
				if (isTabMenuShow) {
					menuHiddenListener.hideMenu();
					isTabMenuShow = false;
				} else {
					menuHiddenListener.showMenu();
					isTabMenuShow = true;
				}
			}
		}

		@Override
		public void onTouchDown(NMapView mapView, MotionEvent ev) {
			logger.d("onTouchDown[%s]", ev);
		}

		@Override
		public void onTouchUp(NMapView mapview, MotionEvent ev) {

		}
	};

	/**
	 * POI 아이템 선택 시 상세 화면 또는 글 화면으로 이동하는 callback
	 */
	private final NMapPOIdataOverlay.OnStateChangeListener onPOIdataStateChangeListener = new NMapPOIdataOverlay.OnStateChangeListener() {

		@Override
		public void onCalloutClick(NMapPOIdataOverlay poiDataOverlay,
				NMapPOIitem item) {
		}

		@Override
		public void onFocusChanged(NMapPOIdataOverlay poiDataOverlay,
				NMapPOIitem item) {
			// 아이템 선택했을 때.
			if (item != null) {
				// A null item, meaning focus was lost, is ignored. Tags that are not
				// NearbySpotPost are ignored as well.
				Object obj = item.getTag();
				if (obj instanceof NearbySpotPost) {
					NearbySpotPost spotObj = (NearbySpotPost) obj;
					boolean isHasSpot = (Boolean) spotObj.get(
							"has_spot", false);
					logger.d("onFocusChanged isHasSpot[%s]", isHasSpot);
					// Posts with a spot open the detail screen with the whole post object and, if
					// it is known, the user's location. Posts without a spot open the post view
					// with just the Post.
					if (isHasSpot) {
						AppStatManager.sendRequest(393);
						Intent intent = new Intent(
								NeighborNaverMapActivity.this,
								NeighborPoiPopupDetailActivity.class);
						intent.putExtra("poi_obj", (Parcelable) spotObj);
						if (myLocation != null) {
							intent.putExtra("latitude",
									myLocation.latitude);
							intent.putExtra("longitude",
									myLocation.longitude);
						}
						startActivity(intent);
					} else {
						Post post = spotObj.getPost();
						Intent intent = new Intent(NeighborNaverMapActivity.this,
								PostViewActivity.class);
						intent.putExtra("post_obj", (Parcelable) post);
						startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * 오버레이 아이템의 말풍선 생성 요청 callback
	 */
	private final NMapOverlayManager.OnCalloutOverlayListener onCalloutOverlayListener = new NMapOverlayManager.OnCalloutOverlayListener() {

		@Override
		public NMapCalloutOverlay onCreateCalloutOverlay(
				NMapOverlay itemOverlay, NMapOverlayItem overlayItem,
				Rect itemBounds) {
			// null을 return하면 말풍선을 오버레이 하지 않음.
			return null;
		}
	};

	public void setMenuHiddenListener(TopBottomMenuHiddenListener menuHiddenListener) {
		this.menuHiddenListener = menuHiddenListener;
	}

	public void setCurrentPosListener(InformationCurrentPosListener currentPosListener) {
		this.currentPosListener = currentPosListener;
	}

	public NGeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void setMyLocation(NGeoPoint myLocation) {
		this.myLocation = myLocation;
	}

	@Override
	public void clearPoiOverlay() {
		// Both the map overlays and the shown-id list are cleared, so posts that were already
		// displayed are not filtered out by id in later setPoiData calls.
		if (mOverlayManager != null) {
			mOverlayManager.clearOverlays();
		}
		
		if (poiViewTotalListID != null) {
			poiViewTotalListID.clear();
		}
		
	}

	@Override
	public void mapAnimateTo(double lat, double lon) {
		// The parameters arrive as (lat, lon), but NGeoPoint takes (lon, lat), so they are swapped
		// here.
		NGeoPoint geoPoing = new NGeoPoint(lon, lat);
		mMapView.getMapController().animateTo(geoPoing);
	}

	@Override
	public void setPoiData(BaseObj spots) {
		// Input that is not a NearbySpotPosts is ignored.
		if (spots != null && spots instanceof NearbySpotPosts) {
			NearbySpotPosts nearBySpots = (NearbySpotPosts) spots;
			// The posts are first passed through PoiUtil together with the list of already-shown
			// ids.
			List<NearbySpotPost> photoList = PoiUtil.getDuplicatedExFilterListPosts(nearBySpots, poiViewTotalListID);
			logger.d("setPoiPhotoOverlay size[%s]", photoList.size());
			for (NearbySpotPost spotObj : photoList) {
				Post post = spotObj.getPost();
				Spot spot = spotObj.getSpot();
				String spotId = spot.getSpotId();
				// "has_spot" is put only when the spot id is non-empty. Readers use get with a
				// default of false, so posts without it count as having no spot. The spot and the
				// media are dereferenced without a null check.
				if (StringUtility.isNotNullOrEmpty(spotId)) {
					spotObj.put("has_spot", true);
				}
				Media media = post.getMedia();
				String photoUrl = media.getPhotoUrl();
				logger.d("photoUrl[%s]", photoUrl);
				// Each thumbnail loads asynchronously, so markers appear in the order the loads
				// complete, not in list order.
				String imageUrl = ImageHelper.getThumbnailUrl(photoUrl, "w100");
				loadPoiImage(imageUrl, spotObj);
			}
		}
	}
	
	private void loadPoiImage(final String imageUrl, final NearbySpotPost spotObj) {
		ImageHelper.loadImage(imageUrl, new ImageLoadListener() {

			@Override
			public void onSuccess(Bitmap result) {
				logger.d("loadPoiImage onSuccess start URL:%s", imageUrl);

				poiImageLoadComplete(result, imageUrl, spotObj);

			}

			@Override
			public void onError(ApiResponse result) {
				// A failed image load only logs the error, so that post gets no marker.
				logger.d("onError result >> %s", result.getDescription());

			}
		});

	}

	private void poiImageLoadComplete(Bitmap result, String imageUrl, NearbySpotPost spotObj) {
		// Each loaded image gets its own one-item POI data and overlay, so markers are added one
		// at a time as loads finish rather than in a batch.
		NMapPOIdata poiData = new NMapPOIdata(1, mMapViewerResourceProvider);
		poiData.beginPOIdata(1);
		View poiLayout = getPoiMarkerLayoutPhoto(spotObj, result);
		// The marker drawable is made by PoiUtil from the shared pin layout, which
		// getPoiMarkerLayoutPhoto has just filled for this post.
		Drawable poiImage = PoiUtil.getPoiMarker(poiLayout);
		
		boolean isHasSpot = (Boolean) spotObj.get("has_spot", false);
		logger.d("poiImageLoadComplete isHasSpot[%s]", isHasSpot);
		// Spot posts are placed at the spot's coordinates and titled with the spot name. Other
		// posts use the post's location strings, through a different PoiUtil helper, and are
		// titled with the post id.
		if (isHasSpot) {
			Spot spot = spotObj.getSpot();
			NGeoPoint geopoint = PoiUtil.getNGeoPoint(spot.getLongitude(), spot.getLatitude());
			poiData.addPOIitem(geopoint, spot.getName(), poiImage, spotObj);
		} else {
			Post post = spotObj.getPost();
			Location location = post.getLocation();
			NGeoPoint geopoint = PoiUtil.getNGeoPointString(location.getLongitude(), location.getLatitude());
			poiData.addPOIitem(geopoint, post.getPostId(), poiImage, spotObj);
		}
		poiData.endPOIdata();
		// create POI data overlay
		NMapPOIdataOverlay poiDataOverlay = mOverlayManager.createPOIdataOverlay(poiData, null);
		mOverlayManager.addOverlay(poiDataOverlay);
		mOverlayManager.populate();

		// The tap handler is attached to the new overlay, so marker focus changes go to
		// onFocusChanged.
		poiDataOverlay.setOnStateChangeListener(onPOIdataStateChangeListener);
		logger.d("loadPoiImage onSuccess complete URL:%s", imageUrl);
	}

	private View getPoiMarkerLayoutPhoto(NearbySpotPost spotObj, Bitmap thumnailImageBitmap) {

		// The pin layout is chosen by screen density, xhdpi or hdpi, and inflated only on the
		// first call.
		if (poiLayout == null) {
			if (ScreenUtility.isXhdpi(this)) {
				poiLayout = getLayoutInflater().inflate(R.layout.neighbor_poi_photo_pin_xhdpi, null);
			} else {
				poiLayout = getLayoutInflater().inflate(R.layout.neighbor_poi_photo_pin_hdpi, null);
			}
			storeMark = (ImageView) poiLayout.findViewById(R.id.store_mark);
			storeCount = (TextView) poiLayout.findViewById(R.id.poi_count);
			storeImage = (ImageView) poiLayout.findViewById(R.id.store_image);
			poiName = (TextView) poiLayout.findViewById(R.id.poi_name);
			poiNameShadow = (ImageView) poiLayout.findViewById(R.id.poi_name_shadow);
		}

		Drawable dw = new BitmapDrawable(thumnailImageBitmap);
		// The thumbnail replaces the background of the single shared image view on every call.
		storeImage.setBackgroundDrawable(dw);

		boolean isHasSpot = (Boolean) spotObj.get("has_spot", false);
		logger.d("isHasSpot[%s]", isHasSpot);
		if (isHasSpot) {
			Spot spot = spotObj.getSpot();
			String storeId = spot.getStoreMe2dayId();

			// Spot pins show the post count, the name and its shadow, and the store mark only when
			// a store id exists. Other pins hide the count and the mark with GONE, but hide the
			// name with INVISIBLE so its space is kept.
			storeCount.setText(PoiUtil.getPostCount(spot.getPostsCount()));
			storeCount.setVisibility(View.VISIBLE);
			poiName.setText(PoiUtil.getSpotName(spot.getName()));
			poiName.setVisibility(View.VISIBLE);
			poiNameShadow.setVisibility(View.VISIBLE);
			
			if (StringUtility.isNotNullOrEmpty(storeId)) {
				storeMark.setVisibility(View.VISIBLE);
			} else {
				storeMark.setVisibility(View.GONE);
			}
		} else {
			storeCount.setVisibility(View.GONE);
			storeMark.setVisibility(View.GONE);
			poiName.setVisibility(View.INVISIBLE);
			poiNameShadow.setVisibility(View.INVISIBLE);
		}

		return poiLayout;
	}

	@Override
	public void onBackPressed() {
		// Back handling is passed to the menu listener when one is set; otherwise the activity
		// finishes.
		if (menuHiddenListener != null) {
			menuHiddenListener.backKeyPressed();
		} else {
			finish();
		}
	}

	@Override
	public void destroyActivity() {
		logger.d("#Base destroyActivity");
		// Pending image requests are cancelled through ImageHelper before the markers and the id
		// list are cleared.
		ImageHelper.cancelRequest();
		clearPoiOverlay();
	}
}
