/*
 * Shows one location on a Naver map: onCreate picks coordinates from the intent as MapViewActivity
 * does, and initMapView sets up the map view, controller, zoom controls and overlay manager. Once
 * the map reports it has initialised, the state listener recentres it and requests a reverse
 * geocode; the data-provider listener stores the resulting address and addGeoPoint places one
 * selected POI marker titled with it. The callout listener builds that marker's callout unless
 * other POI items overlap it on screen. Initialisation and geocoding errors are logged and
 * toasted; the remaining map, touch and POI callbacks only report in debug mode or are empty.
 */
package com.nhn.android.me2day.maps;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapCalloutCustomOverlay;
import com.nhn.android.mapviewer.overlay.NMapCalloutOverlay;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.util.Logger;

public class NMapViewActivity extends NMapActivity {

    private static final String APP_NAME = "me2dayMobileApp";
    
    /**
     * These defaults are applied in initMapView and again in onMapInitHandler after the map loads.
     */
    private static final boolean NMAP_TRAFFIC_MODE_DEFAULT = false;
    private static final boolean NMAP_BICYCLE_MODE_DEFAULT = false;    
    private static final int NMAP_ZOOMLEVEL_DEFAULT = 12;    
    private static final int NMAP_VIEW_MODE_DEFAULT = 0;
    
    private static Logger logger = Logger.getLogger(NMapViewActivity.class); 
    private static String longitude = "127.106023"; // 경도 x
    private static String latitude = "37.358676"; // 위도 y
    /**
     * Set from the reverse-geocode result and used as the POI title in addGeoPoint, so it must be
     * set before that runs.
     */
    private String mAddress;
    /**
     * Set by onCreate and read by initMapView, addGeoPoint and the init handler; NGeoPoint takes
     * longitude first.
     */
    private Double lat = null;
    private Double lng = null;
    
    private NMapController mMapController;
    private NMapView mMapView;
    
    private NMapViewerResourceProvider mMapViewerResourceProvider;
    
    private NMapOverlayManager mOverlayManager;
        
    
    //===== [ Activity Event ] ==================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmapview);

		Intent intent = getIntent();
		String orig_req = intent.getStringExtra("orig_req");
		logger.d("Called onCreate(), PARAM_ORIG_REQ=%s", orig_req);
		// finish() does not stop this method; the else branch is what keeps the map from being set
		// up without a caller kind.
		if (orig_req == null) {
			logger.d("ERROR, PARAM_ORIG_REQ is NULL.");
			finish();
		}
		else {
			ImageView btnBack = (ImageView) findViewById(R.id.imgBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
				}
			});

			if (orig_req.equalsIgnoreCase(MapViewActivity.ORIG_REQ_VAL_POST_VIEW)) {
				TextView txtNickName = (TextView) findViewById(R.id.txtNickName);
				txtNickName.setText(intent.getStringExtra("nickname"));

				// getDoubleExtra falls back to the default point, so a post view without
				// coordinates still shows that point.
				lng = intent.getDoubleExtra("longitude", 127.106023);
				lat = intent.getDoubleExtra("latitude", 37.358676);
			}
			else if (orig_req.equalsIgnoreCase(MapViewActivity.ORIG_REQ_VAL_POI_SPOT_VIEW)) {
				// the coordinates fall back to the default point when not passed
				lng = intent.getDoubleExtra("longitude", 127.106023);
				lat = intent.getDoubleExtra("latitude", 37.358676);
			}
			else { // Default point.
				// Fixed default point for a caller kind that is neither a post view nor a POI spot
				// view.
				lat = 37.358676;
				lng = 127.106023;
			}
			
			// initMapView uses lat and lng, which every branch above sets.
			initMapView();
		}
    }
    
    
    //===== [ Init ] ==================================================================================================
    private void initMapView() {
        // A view with the mapView id, if the layout has one, is hidden so only the NMapView shows.
        View mapView = findViewById(R.id.mapView);
        if (mapView != null) mapView.setVisibility(View.GONE);
        
        mMapView = (NMapView) findViewById(R.id.nmapView);
        // Without the NMapView nothing else is set up, so mMapController and mOverlayManager stay
        // null.
        if (mMapView == null) { return; }

        mMapView.setAppName(APP_NAME);
        
        // Clickable, enabled and focusable so the map can take touch and key input, and then it
        // requests focus.
        mMapView.setClickable(true);
        mMapView.setEnabled(true);
        mMapView.setFocusable(true);
        mMapView.setFocusableInTouchMode(true);
        mMapView.requestFocus();
        
        // The listeners are fields set at construction, so they are non-null by the time onCreate
        // runs.
        mMapView.setOnMapStateChangeListener(onMapViewStateChangeListener);
        mMapView.setOnMapViewTouchEventListener(onMapViewTouchEventListener);

        // The controller comes from the view found above; the init handler reuses it.
        mMapController = mMapView.getMapController();
        
        // use map view
        mMapController.setMapViewMode(NMAP_VIEW_MODE_DEFAULT);
        
        // use traffic
        mMapController.setMapViewTrafficMode(NMAP_TRAFFIC_MODE_DEFAULT);
        
        // use bicycle
        mMapController.setMapViewBicycleMode(NMAP_BICYCLE_MODE_DEFAULT);
        
         // set map center and level
        mMapController.setMapCenter(new NGeoPoint(lng, lat), NMAP_ZOOMLEVEL_DEFAULT);
        
        // set zoom controls
        NMapView.LayoutParams lp = new NMapView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
                Gravity.BOTTOM | Gravity.RIGHT);
        // Built-in zoom controls are placed at the bottom right through these layout params.
        mMapView.setBuiltInZoomControls(true, lp);
        
        // create resource provider and set data provider listener
        mMapViewerResourceProvider = new NMapViewerResourceProvider(this);
        // Registers the reverse-geocoding callback on the activity; the request itself is made by
        // findPlacemarkAtLocation in onMapInitHandler.
        super.setMapDataProviderListener(onDataProviderListener);
        
        // create overlay manager
        mOverlayManager = new NMapOverlayManager(this, mMapView, mMapViewerResourceProvider);
        
        // set callout overlay listener
        mOverlayManager.setOnCalloutOverlayListener(onCalloutOverlayListener);
    }

    private void addGeoPoint() {
    	int markerId = 258;
    	
        // Longitude then latitude, matching the other NGeoPoint calls in this class.
        NGeoPoint geoPoint = new NGeoPoint(lng, lat);
                
        // set POI data
        NMapPOIdata poiData = new NMapPOIdata(1, mMapViewerResourceProvider);
        // beginPOIdata, addPOIitem and endPOIdata bracket the items; only one item is added, at
        // the looked-up point and titled with mAddress.
        poiData.beginPOIdata(1);
        poiData.addPOIitem(geoPoint, mAddress, markerId, 0);
        // After this the data becomes an overlay, gets the POI listener and has its single item,
        // index 0, selected.
        poiData.endPOIdata();
        
        // create POI data overlay
        NMapPOIdataOverlay poiDataOverlay = mOverlayManager.createPOIdataOverlay(poiData, null);

        // set event listener to the overlay
        poiDataOverlay.setOnStateChangeListener(onPOIdataStateChangeListener);
        
        // select an item
        poiDataOverlay.selectPOIitem(0, true);
    }
 
    
    //===== [ Option / Context Menu Event ] ==================================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        
        return true;
    }
 
    
    //===== [ Event Method ] ==================================================================================================
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("Called onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}
  
    //===== [ Map State Change Listener ] ==================================================================================================
    /*
     * MapView State Change Listener
     */
    private final NMapView.OnMapStateChangeListener onMapViewStateChangeListener = new NMapView.OnMapStateChangeListener() {

        @Override
        public void onMapInitHandler(NMapView mapView, NMapError errorInfo) {
            // errorInfo is null on success; the view mode, traffic, bicycle mode and centre are
            // applied again now that the map has loaded, then the address lookup starts.
            if (errorInfo == null) { // success
                // use map view
                mMapController.setMapViewMode(NMAP_VIEW_MODE_DEFAULT);
                
                // use traffic
                mMapController.setMapViewTrafficMode(NMAP_TRAFFIC_MODE_DEFAULT);
                
                // use bicycle
                mMapController.setMapViewBicycleMode(NMAP_BICYCLE_MODE_DEFAULT);
                
                // set map center and level
                mMapController.setMapCenter(new NGeoPoint(lng, lat), NMAP_ZOOMLEVEL_DEFAULT);

                // The result arrives in onDataProviderListener.onReverseGeocoderResponse, the only
                // caller of addGeoPoint, so no marker appears before then.
                findPlacemarkAtLocation(lng, lat);
            } else { // fail
                // On failure no geocode is requested, so no marker is added.
                logger.d("onFailedToInitializeWithError: " + errorInfo.toString());
                Toast.makeText(NMapViewActivity.this, errorInfo.toString(), Toast.LENGTH_LONG).show();
            }
        }
        
        @Override
        public void onMapCenterChange(NMapView mapView, NGeoPoint center) {
            // The centre, zoom and animation callbacks only log, and only when the debug flag is
            // set.
            if (AppBuildCheckFlag.DEBUG_MODE) {
                // map center changed
                logger.d("onMapCenterChange: center=" + center.toString());
            }
        }

        @Override
        public void onMapCenterChangeFine(NMapView mapView) {

        }

        @Override
        public void onZoomLevelChange(NMapView mapView, int level) {
            if (AppBuildCheckFlag.DEBUG_MODE) {
                // map zoom level changed
                logger.d("onZoomLevelChange: level=" + level);
            }
        }

        @Override
        public void onAnimationStateChange(NMapView mapView, int animType, int animState) {
            if (AppBuildCheckFlag.DEBUG_MODE) {
                logger.d("onAnimationStateChange: animType=" + animType + ", animState=" + animState);
            }
            
        }
        
    };

    
    //===== [ Map View Touch Event Listener ] ==================================================================================================
    private final NMapView.OnMapViewTouchEventListener onMapViewTouchEventListener = new NMapView.OnMapViewTouchEventListener() {

        // All six touch callbacks are empty; an anonymous class must still implement each method
        // of the listener set in initMapView.
        @Override
        public void onLongPress(NMapView mapView, MotionEvent ev) {
            
        }

        @Override
        public void onLongPressCanceled(NMapView mapView) {

        }

        @Override
        public void onSingleTapUp(NMapView mapView, MotionEvent ev) {

        }

        @Override
        public void onTouchDown(NMapView arg0, MotionEvent arg1) {

        }

        @Override
        public void onScroll(NMapView mapView, MotionEvent e1, MotionEvent e2) {

        }

        @Override
        public void onTouchUp(NMapView arg0, MotionEvent arg1) {

        }
        
    };
    
    //===== [ PoiDataOverlay State Change Listener ] ==================================================================================================
    /*
     * POI data State Change Listener
     */
    private final NMapPOIdataOverlay.OnStateChangeListener onPOIdataStateChangeListener = new NMapPOIdataOverlay.OnStateChangeListener() {

        @Override
        public void onCalloutClick(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item) {
            // A callout click has an effect only in debug mode, where the title is logged and
            // toasted.
            if (AppBuildCheckFlag.DEBUG_MODE) {
                // handle a click event of the callout
                logger.d("onCalloutClick: title=" + item.getTitle());
                Toast.makeText(NMapViewActivity.this, "onCalloutClick: " + item.getTitle(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFocusChanged(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item) {
            if (AppBuildCheckFlag.DEBUG_MODE) {
                // item is null-checked before it is printed.
                if (item != null) {
                    logger.d("onFocusChanged: " + item.toString());
                } else {
                    logger.d("onFocusChanged: ");
                }
            }
        }
    };

    
    //===== [ Map View Data Provider Listener ] ==================================================================================================
    private final NMapActivity.OnDataProviderListener onDataProviderListener = new NMapActivity.OnDataProviderListener() {

        @Override
        public void onReverseGeocoderResponse(NMapPlacemark placeMark, NMapError errInfo) {
            // placeMark is printed through a null check, since it may be absent.
            if (AppBuildCheckFlag.DEBUG_MODE) {
                logger.d("onReverseGeocoderResponse: placeMark=" + ((placeMark != null) ? placeMark.toString() : null));
            }

            // A non-null errInfo means failure: it is logged and toasted, and no marker is placed.
            if (errInfo != null) {
                logger.d("Failed to findPlacemarkAtLocation: error=" + errInfo.toString());

                Toast.makeText(NMapViewActivity.this, errInfo.toString(), Toast.LENGTH_LONG).show();
            } else {
                // On success the placemark text becomes mAddress, which addGeoPoint then uses as
                // the POI title.
                mAddress = placeMark.toString();
                addGeoPoint();
            }
        }
        
    };
    
    
    //===== [ Overlay Manager ] ==================================================================================================
    /*
     * Create View Callout
     */
    private final NMapOverlayManager.OnCalloutOverlayListener onCalloutOverlayListener = new NMapOverlayManager.OnCalloutOverlayListener() {

        // Returning null leaves the item without a callout; otherwise a NMapCalloutCustomOverlay
        // built with the resource provider is returned.
        @Override
        public NMapCalloutOverlay onCreateCalloutOverlay(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
            
            // handle overlapped items
            if (itemOverlay instanceof NMapPOIdataOverlay) {
                // Only POI overlays get the overlap check; any other overlay always gets a
                // callout.
                NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay)itemOverlay;
                
                // check if it is selected by touch event
                if (!poiDataOverlay.isFocusedBySelectItem()) {
                    // Reached only when the focus did not come from a selectPOIitem call; the
                    // count starts at 1 for the item itself.
                    int countOfOverlappedItems = 1;
                    
                    NMapPOIdata poiData = poiDataOverlay.getPOIdata();
                    for (int i = 0; i < poiData.count(); i++) {
                        NMapPOIitem poiItem = poiData.getPOIitem(i);
                        
                        // skip selected item
                        if (poiItem == overlayItem) {
                            // The item's own bounds would always intersect, so it is skipped by
                            // identity.
                            continue;
                        }
                        
                        // check if overlapped or not
                        if (Rect.intersects(poiItem.getBoundsInScreen(), overlayItem.getBoundsInScreen())) {
                            // Any other item whose screen bounds intersect this item's bounds
                            // counts as overlapped.
                            countOfOverlappedItems++;
                        }
                    }
                    
                    // Example: a tapped item overlapping one neighbour gives a count of 2, so null
                    // is returned instead of a callout; an isolated item stays at 1.
                    if (countOfOverlappedItems > 1) {
                        return null;
                    }
                }
            }
            
            // use custom old callout overlay
            return new NMapCalloutCustomOverlay(itemOverlay, overlayItem, itemBounds, mMapViewerResourceProvider);

        }

    };

}
