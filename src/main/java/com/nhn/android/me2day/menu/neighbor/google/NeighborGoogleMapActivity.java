/*
 * Hosts the Google map for the neighbor menu: it centres on the last saved location, or on a
 * default, and then adds one photo-marker overlay for each nearby post as its thumbnail finishes
 * loading. When the map moves after a touch is released, it reports the new centre and a
 * zoom-based range to the position listener, so the caller can fetch posts for that area. Zooming
 * out removes all markers and the list of posts already shown. Tapping a marker opens either a
 * spot detail screen or a post view. The instance is kept in a static field so the hosting
 * fragment can reach it and set the listeners before the first pan.
 */
package com.nhn.android.me2day.menu.neighbor.google;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.menu.neighbor.InformationCurrentPosListener;
import com.nhn.android.me2day.menu.neighbor.MapActivityControlIF;
import com.nhn.android.me2day.menu.neighbor.MapPlacemarkObj;
import com.nhn.android.me2day.menu.neighbor.PoiUtil;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiPopupDetailActivity;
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

public class NeighborGoogleMapActivity extends MapActivity implements MapActivityControlIF {
	private static Logger logger = Logger.getLogger(NeighborGoogleMapActivity.class);
	public static final int NMAP_ZOOMLEVEL_DEFAULT = 12;

	CustomGoogleMapView mapView;

	/**
	 * Set in init to the most recently created instance and read through getInstance.
	 */
	private static NeighborGoogleMapActivity mapActivity;

	View tabMenu;

	TopBottomMenuHiddenListener menuHiddenListener;

	/**
	 * Whether the tab menu is believed visible; it starts true and flips on each map click that
	 * reaches the menu listener.
	 */
	private boolean isTabMenuShow = true;

	InformationCurrentPosListener currentPosListener;

	public static final int MSG_TYPE_DETAIL_VIEW = 102;

	View poiLayout;
	ImageView storeMark;
	TextView storeCount;
	ImageView storeImage;
	TextView poiName;
	ImageView poiNameShadow;

	/**
	 * Blocks repeated taps: set when a detail screen opens, and cleared 1500 ms later.
	 */
	private boolean isPoiClicked = false;

	/**
	 * IDs of posts already drawn, handed to the duplicate filter in setPoiData; cleared together
	 * with the overlays.
	 */
	ArrayList<String> poiViewTotalListID = new ArrayList<String>();

	/**
	 * Passed on to the spot detail screen when it is set; null until setMyLocation is called.
	 */
	NGeoPoint myLocation;

	CustomGoogleMapView.OnChangeListener onChangeListener = new CustomGoogleMapView.OnChangeListener() {

		@Override
		public void onChange(MapView mapView, GeoPoint newCenter, GeoPoint oldCenter,
				int newZoom, int oldZoom) {
			logger.d("newCenter: %s oldCenter: %s newZoom: %s oldZoom: %s isTouchActionUp(%s)",
					newCenter, oldCenter, newZoom, oldZoom, NeighborGoogleMapActivity.this.mapView.isTouchActionUp());
			
			// Only a change that follows a touch release counts as a pan. The flag is reset at
			// once, so later animated moves do not trigger another request.
			if (NeighborGoogleMapActivity.this.mapView.isTouchActionUp()) {
				logger.d("## Map Pan Detected");
				NeighborGoogleMapActivity.this.mapView.setTouchActionUp(false);
				
				GeoPoint point = NeighborGoogleMapActivity.this.mapView.getMapCenter();
				// GeoPoint stores micro-degrees, so for example 37566000 / 1E6 gives 37.566.
				double centerLatitude = point.getLatitudeE6() / 1E6;
				double centerLongitude = point.getLongitudeE6() / 1E6;
				logger.d("MapViewChangeListener centerLatitude=%s, centerLongitude=%s",
						centerLatitude, centerLongitude);
				String distance = getRequestRangeParam();
				MapPlacemarkObj placeMark = new MapPlacemarkObj();
				placeMark.latitude = centerLatitude;
				placeMark.longitude = centerLongitude;
				// currentPosListener must already be set by the fragment, because it is used here
				// without a null check.
				currentPosListener.locationChanged(placeMark, distance);

			}
			// Markers are dropped only on zoom-out; zooming in or panning keeps them.
			if (newZoom < oldZoom) {
				clearPoiOverlay();
			}
			
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			logger.d("onClick~~~[%s]", viewId);
			if (viewId == R.id.neighbor_mapview) {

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
			
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// init runs before initMapView; it needs getParent() to be non-null, so the activity must
		// run embedded in a host activity.
		setContentView(R.layout.include_neighbor_google_map);
		init();
		initMapView();
	}

	private void init() {
		mapActivity = this;
		tabMenu = getParent().findViewById(R.id.bottom_tab_menu);
	}

	private void initMapView() {
		mapView = (CustomGoogleMapView) findViewById(R.id.neighbor_mapview);
		mapView.setBuiltInZoomControls(false);
        mapView.setSatellite(false);
        mapView.setTraffic(false);
        mapView.displayZoomControls(false);
		mapView.setOnChangeListener(onChangeListener);
		mapView.preLoad();
		mapView.getController().setZoom(NMAP_ZOOMLEVEL_DEFAULT);

		LocationSharedPrefModel locationPref = LocationSharedPrefModel.get();
		String lng = locationPref.getLastLongitude();
		String lat = locationPref.getLastLatitude();

		// A missing saved value falls back to the PoiUtil default; a stored string that is not a
		// number makes Double.valueOf throw NumberFormatException.
		double longitude = lng == null ? PoiUtil.DEFAULT_LONGITUDE : Double.valueOf(lng);
		double latitude = lat == null ? PoiUtil.DEFAULT_LATITUDE : Double.valueOf(lat);

		// PoiUtil takes longitude first and latitude second, which is the reverse of the usual
		// order.
		GeoPoint geoPoint = PoiUtil.getGeoPointFromDouble(longitude, latitude);

		// Stops any running animation before starting the new one toward the saved location.
		mapView.getController().stopAnimation(true);
		mapView.getController().animateTo(geoPoint);

		// Announces that map setup has finished, with param_where set to 10.
		Intent intent = new Intent();
		intent.setAction("com.nhn.android.me2day.menu.neighbor.map.init.COMPLETED");
		intent.putExtra("param_where", 10);
		sendBroadcast(intent);
	}

	/**
	 * Converts the current zoom level into the range string that is sent with position updates, so
	 * a wider view asks for a wider area.
	 */
	public String getRequestRangeParam() {
		int zoomLevel = mapView.getZoomLevel();
		String requestDistance = PoiUtil.getMapScreenRangeByLevel(zoomLevel, this, false);
		return requestDistance;
	}
	@Override
	public void mapAnimateTo(double latitude, double longitude) {
		// Arguments are swapped here to fit PoiUtil's longitude-first order.
		GeoPoint geoPoint = PoiUtil.getGeoPointFromDouble(longitude, latitude);
		mapView.getController().animateTo(geoPoint);
	}

	@Override
	public void setPoiData(BaseObj spots) {
		// Input that is not a NearbySpotPosts, including null, is ignored.
		if (spots != null && spots instanceof NearbySpotPosts) {
			NearbySpotPosts posts = (NearbySpotPosts) spots;

			// Filters the response against poiViewTotalListID, so posts already on the map are not
			// added again.
			List<NearbySpotPost> photoList = PoiUtil.getDuplicatedExFilterListPosts(posts,
					poiViewTotalListID);

			for (NearbySpotPost spotPost : photoList) {
				final Spot spot = spotPost.getSpot();
				Post post = spotPost.getPost();
				logger.d("setPoiData spot[%s]", spot);
				if (spot != null) {

					String spotId = spot.getSpotId();
					logger.d("setPoiData spotId[%s]", spotId);
					boolean isNotNull = StringUtility.isNotNullOrEmpty(spotId);
					if (isNotNull) {
						// The has_spot flag decides later, in getPoiMarkerLayoutPhoto, whether the
						// pin shows spot name, count and store mark.
						spotPost.put("has_spot", true);
					}
				}
				// post and its media are used without null checks, so every post in the list must
				// carry both.
				Media media = post.getMedia();
				String photoUrl = media.getPhotoUrl();

				logger.d("photoUrl[%s]", photoUrl);
				final String imageUrl = ImageHelper
						.getThumbnailUrl(photoUrl, "w100");

				// A marker is added only in the success callback; if a thumbnail fails to load,
				// that post gets no marker.
				loadPoiImage(imageUrl, spotPost);

			}
		}
	}

	private void loadPoiImage(final String imageUrl, final NearbySpotPost spotPost) {
		ImageHelper.loadImage(imageUrl, new ImageLoadListener() {

			@Override
			public void onSuccess(Bitmap result) {
				logger.d("loadPoiImage onSuccess start URL:%s", imageUrl);
				poiImageLoadComplete(result, imageUrl, spotPost);

			}

			@Override
			public void onError(ApiResponse result) {
				logger.d("onError result >> %s", result.getDescription());

			}

		});
	}

	/**
	 * Renders the shared pin layout into a drawable and wraps it in a one-item overlay at the
	 * post's location. It calls populate before adding the overlay, then requests a redraw;
	 * postInvalidate may be called from any thread.
	 */
	private void poiImageLoadComplete(Bitmap result, final String imageUrl, NearbySpotPost spotPost) {

		Post post = spotPost.getPost();
		View poiLayout = getPoiMarkerLayoutPhoto(spotPost, result);
		GeoPoint geoPoint = PoiUtil.getGeoPointFromString(post.getLocation().getLongitude(), post
				.getLocation().getLatitude());
		Drawable poiImage = PoiUtil.getPoiMarker(poiLayout);

		List<Overlay> overlay = mapView.getOverlays();
		// Each post gets its own overlay and its own new handler instance.
		GoogleMapPoiOvelay me2overlay = new GoogleMapPoiOvelay(getBaseContext(), geoPoint, spotPost, poiImage,
				getPoiPinHandler());
		me2overlay.doPopulate();
		overlay.add(me2overlay);
		mapView.postInvalidate();
		logger.d("loadPoiImage onSuccess complete URL:%s", imageUrl);

	}

	/**
	 * One inflated layout, together with its child views, is reused for every pin. Each call
	 * overwrites the previous pin's content, so the result must be turned into a drawable before
	 * the next call, as poiImageLoadComplete does.
	 */
	private View getPoiMarkerLayoutPhoto(NearbySpotPost spotPost, Bitmap thumnailImageBitmap) {
		if (poiLayout == null) {
			// Uses the xhdpi pin layout on xhdpi screens and the hdpi layout on all others.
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
		storeImage.setBackgroundDrawable(dw);
		
		// Posts without the flag default to false and get the plain photo pin.
		boolean isHasSpot = (Boolean) spotPost.get("has_spot", false);
		logger.d("isHasSpot[%s]", isHasSpot);
		if (isHasSpot) {
			Spot spot = spotPost.getSpot();
			storeCount.setText(PoiUtil.getPostCount(spot.getPostsCount()));
			storeCount.setVisibility(View.VISIBLE);
			poiName.setText(PoiUtil.getSpotName(spot.getName()));
			poiName.setVisibility(View.VISIBLE);
			poiNameShadow.setVisibility(View.VISIBLE);
			String storeId = spot.getStoreMe2dayId();
			// The store mark shows only when the spot has a non-empty store id.
			if (StringUtility.isNotNullOrEmpty(storeId)) {
				storeMark.setVisibility(View.VISIBLE);
			} else {
				storeMark.setVisibility(View.GONE);
			}
		} else {
			storeCount.setVisibility(View.GONE);
			storeMark.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the space of the name views, so the pin keeps the
			// same layout size.
			poiName.setVisibility(View.INVISIBLE);
			poiNameShadow.setVisibility(View.INVISIBLE);
		}
		

		return poiLayout;
	}

	/**
	 * Overrides dispatchMessage, so messages delivered by the overlay run at once. Only
	 * MSG_TYPE_DETAIL_VIEW is handled; any other message is ignored.
	 */
	private Handler getPoiPinHandler() {
		Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case MSG_TYPE_DETAIL_VIEW:
						gotoPoiDetailView(msg.obj);
						break;
				}

			}
		};
		return handler;
	}

	/**
	 * Sends stat 393 and opens a screen for the tapped post: posts with a non-empty spot id go to
	 * the spot popup, along with my location when it is known, and others go to the post view by
	 * post id. Any non-null object sets the tap guard, even one that is not a NearbySpotPost.
	 */
	private void gotoPoiDetailView(Object obj) {
		if (obj != null && !isPoiClicked) {
			isPoiClicked = true;
			logger.d("gotoPoiDetailView obj=%s isPoiClicked=%s", obj, isPoiClicked);
			if (obj instanceof NearbySpotPost) {
				AppStatManager.sendRequest(393);
				NearbySpotPost spotObj = (NearbySpotPost) obj;
				final Post post = spotObj.getPost();
				Spot spot = spotObj.getSpot();
				final String spotId = spot != null ? spot.getSpotId() : null;
				if (StringUtility.isNotNullOrEmpty(spotId)) {
					Intent intent = new Intent(this, NeighborPoiPopupDetailActivity.class);
					intent.putExtra("poi_obj", (Parcelable) spotObj);
					if (myLocation != null) {
						intent.putExtra("latitude", myLocation.latitude);
						intent.putExtra("longitude", myLocation.longitude);
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, PostViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("post_id", post.getPostId());
					startActivity(intent);
				}
				
			}

			// Re-enables taps after 1500 ms, so a double tap cannot open two screens.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isPoiClicked = false;
				}
			}, 1500);
		}

	}

	/**
	 * Returns null before the first onCreate; afterwards it returns the most recently created
	 * instance.
	 */
	public static NeighborGoogleMapActivity getInstance() {
		return mapActivity;
	}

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
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void clearPoiOverlay() {
		if (mapView != null) {
			List<Overlay> mapOverlays = mapView.getOverlays();
			if (!mapOverlays.isEmpty()) {
				mapOverlays.clear();
				mapView.invalidate();
			}

			if (poiViewTotalListID != null) {
				poiViewTotalListID.clear();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When a menu listener is set it handles the back key instead of this activity finishing.
		if (menuHiddenListener != null) {
			menuHiddenListener.backKeyPressed();
		} else {
			finish();
		}
	}

	@Override
	public void destroyActivity() {
		// Cancels pending image requests, then removes all markers and the seen-ID list.
		ImageHelper.cancelRequest();
		clearPoiOverlay();
	}

}
