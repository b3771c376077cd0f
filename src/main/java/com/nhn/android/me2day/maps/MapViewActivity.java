/*
 * Shows one location on a Google map: onCreate reads the caller kind and coordinates from the
 * intent, centres a zoom-15 map slightly above the point, attaches an invisible address bubble
 * anchored to that shifted point, and adds a MapOverayItem holding a single pin titled "here". A
 * post view shows the nickname and an address from Utility.getAddress; a POI spot view shows the
 * parcelled spot's address; any other kind uses a fixed default point. The activity finishes when
 * no caller kind is given, and a view with the nmapView id is hidden.
 */
package com.nhn.android.me2day.maps;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class MapViewActivity extends MapActivity {
	/**
	 * Values of the "orig_req" extra, compared case-insensitively here and in NMapViewActivity.
	 */
	public static final String ORIG_REQ_VAL_POST_VIEW = "postView";
	public static final String ORIG_REQ_VAL_POI_SPOT_VIEW = "poiSpotView";
	
	private static Logger logger = Logger.getLogger(MapViewActivity.class); 
	private static String longitude = "127.106023"; // 경도 x
	private static String latitude = "37.358676"; // 위도 y

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		
		PoiSpotObj poiSpotObj = null;
		Double lat = null;
		Double lng = null;
		
		Intent intent = getIntent();
		String orig_req = intent.getStringExtra("orig_req");
		logger.d("Called onCreate(), PARAM_ORIG_REQ=%s", orig_req);
		// finish() does not end this method; the map is skipped only because all setup sits in the
		// else branch.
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
			
			if (orig_req.equalsIgnoreCase(ORIG_REQ_VAL_POST_VIEW)) {
				TextView txtNickName = (TextView) findViewById(R.id.txtNickName);
				txtNickName.setText(intent.getStringExtra("nickname"));
				
				// getDoubleExtra returns the default when the extra is missing, so lat and lng are
				// set on every branch.
				lng = intent.getDoubleExtra("longitude", 127.106023);
				lat = intent.getDoubleExtra("latitude", 37.358676);
			}
			else if (orig_req.equalsIgnoreCase(ORIG_REQ_VAL_POI_SPOT_VIEW)) {
				// the coordinates fall back to the default point when not passed
				poiSpotObj = intent.getParcelableExtra("poi_obj");
				lng = intent.getDoubleExtra("longitude", 127.106023);
				lat = intent.getDoubleExtra("latitude", 37.358676);
			}
			else { // Default point.
				lat = 37.358676;
				lng = 127.106023;
			}
			
			View nmapView = findViewById(R.id.nmapView);
			if (nmapView != null) nmapView.setVisibility(View.GONE);
			
			GeoPoint geopoint = getGeoPoint(lat, lng);
			
			mapView = (MapView) findViewById(R.id.mapView);
			mapView.setBuiltInZoomControls(true);
			mapView.setSatellite(false);
			mapView.setTraffic(false);
			mapView.displayZoomControls(true);
			mapView.getController().setZoom(15);
			
			Drawable marker = getResources().getDrawable(R.drawable.icon_pin);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			
			Point pt = new Point();
			Projection projection = mapView.getProjection();
			projection.toPixels(geopoint, pt);
			// Moves the centre up by one marker height in pixels, so after animateTo the real
			// location sits that far below the screen centre.
			pt.y -= marker.getIntrinsicHeight();
			GeoPoint newpoint = projection.fromPixels(pt.x, pt.y);
			
			mapView.getController().stopAnimation(true);
			mapView.getController().animateTo(newpoint);
			
			ImageView layer = new ImageView(this);
			
			layer.setBackgroundResource(R.drawable.bg_speech);
			RelativeLayout.LayoutParams imagters = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			float scale = getResources().getDisplayMetrics().density;
			
			// Margins are scaled by display density: at density 2.0, 10 becomes 20 pixels.
			imagters.setMargins((int) (10 * scale), 0, (int) (10 * scale), 0);
			layer.setLayoutParams(imagters);
			
			RelativeLayout mapOverlay = new RelativeLayout(this);
			mapOverlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mapOverlay.addView(layer);
			
			TextView addresstext = new TextView(this);
			RelativeLayout.LayoutParams textlay = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textlay.setMargins((int) (20 * scale), (int) (15 * scale), (int) (20 * scale), 0);
			
			if (orig_req.equalsIgnoreCase(ORIG_REQ_VAL_POST_VIEW)) {
				addresstext.setText(Utility.getAddress(this, lat, lng, false));
			}
			else if (orig_req.equalsIgnoreCase(ORIG_REQ_VAL_POI_SPOT_VIEW)) {
				// Only the address is read from poiSpotObj; a null or empty address shows the
				// unknown-address string.
				if (poiSpotObj.getAddress() != null && poiSpotObj.getAddress().length() > 0)
					addresstext.setText(poiSpotObj.getAddress());
				else
					addresstext.setText(getResources().getString(R.string.unknown_address));
			}
			else {
				addresstext.setText(getResources().getString(R.string.unknown_address));
			}
			
			addresstext.setLayoutParams(textlay);
			addresstext.setEllipsize(TruncateAt.END);
			addresstext.setSingleLine(true);
			addresstext.setGravity(Gravity.CENTER_HORIZONTAL);
			addresstext.setTextColor(Color.WHITE);
			
			mapOverlay.addView(addresstext);
			// MapOverayItem.draw paints mapView.getChildAt(0) straight onto the canvas above the
			// pin.
			mapOverlay.setVisibility(View.INVISIBLE);
			
			MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, newpoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mapView.addView(mapOverlay, params);
			MapOverayItem itemizedoverlay = new MapOverayItem(marker);
			// populate runs once on the still-empty overlay; addOverlay below populates again with
			// the pin.
			itemizedoverlay.doPopulate();

			// The pin sits at the unshifted point while the bubble is anchored to the shifted
			// centre.
			OverlayItem overlayItem = new OverlayItem(getGeoPoint(lat, lng), "here", "test");
			itemizedoverlay.addOverlay(overlayItem);
			
			mapView.getOverlays().add(itemizedoverlay);
			
			mapView.postInvalidate();
		}
	}

	private GeoPoint getGeoPoint(Double lat, Double lng) {
		logger.d("Called getGeoPoint()");

		// GeoPoint takes microdegrees as ints: 37.358676 becomes 37358676, and intValue truncates
		// any remaining fraction.
		Double latitude = lat * 1E6;
		Double longitude = lng * 1E6;
		return (new GeoPoint(latitude.intValue(), longitude.intValue()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected boolean isRouteDisplayed() {
		logger.d("Called isRouteDisplayed()");
		// No route is shown on this map.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("Called onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
