/*
 * Shows a Google map centered on the latitude and longitude from the starting intent, with a pin
 * marker there and a speech-balloon view holding the address looked up for that spot, and returns
 * the coordinates of a tapped point to the caller. onCreate builds the map, the balloon and the
 * ClickReceiver overlay. A tap reaches ClickReceiver.onTap, which passes the tapped GeoPoint to
 * setResult, which sends it back with RESULT_OK and finishes the activity.
 */
package com.nhn.android.me2day.maps;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

/**
 * 구글맵을 이용한 위치 선택
 * 
 * @see MapActivity
 */
public class SelectLocationMapActivity extends MapActivity {

	private static Logger logger = Logger.getLogger(SelectLocationMapActivity.class);

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content is set, so this call comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);

		// Missing extras fall back to fixed default coordinates, so the map always has a point to
		// center on.
		Double lat = getIntent().getDoubleExtra("latitude", 37.358676);
		Double lng = getIntent().getDoubleExtra("longitude", 127.106023);
		GeoPoint geopoint = getGeoPoint(lat, lng);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		mapView.setTraffic(false);
		mapView.displayZoomControls(true);
		mapView.getController().setZoom(15);

		Drawable marker = getResources().getDrawable(R.drawable.icon_pin);
		// A drawable draws nothing until its bounds are set; here they match the pin's intrinsic
		// size, with the top-left corner at the origin.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

		// add balloon view
		{
			// Projects the target to screen pixels, moves it up by the pin's height and projects
			// back, so the map animates to a point one pin-height above the target instead of onto
			// it.
			Point point = new Point();
			Projection projection = mapView.getProjection();
			projection.toPixels(geopoint, point);

			point.y -= marker.getIntrinsicHeight();
			GeoPoint centerGeoPoint = projection.fromPixels(point.x, point.y);
			mapView.getController().stopAnimation(true);

			mapView.getController().animateTo(centerGeoPoint);

			ImageView dest = new ImageView(this);
			dest.setBackgroundResource(R.drawable.bg_speech);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			float scale = getResources().getDisplayMetrics().density;
			// Margins are given in dp and scaled by screen density; at density 2.0, 10 dp becomes
			// 20 pixels.
			param.setMargins((int) (10 * scale), 0, (int) (10 * scale), 0);
			dest.setLayoutParams(param);

			RelativeLayout layout = new RelativeLayout(this);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			layout.addView(dest);

			TextView addresstext = new TextView(this);
			LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			param2.setMargins((int) (20 * scale), (int) (15 * scale), (int) (20 * scale), 0);
			// The balloon text is what Utility.getAddress returns for the starting coordinates,
			// kept on one line and cut with an ellipsis at the end.
			addresstext.setText(Utility.getAddress(this, lat.doubleValue(), lng.doubleValue(), false));
			addresstext.setLayoutParams(param2);
			addresstext.setEllipsize(TextUtils.TruncateAt.END);
			addresstext.setSingleLine(true);
			addresstext.setGravity(Gravity.CENTER_HORIZONTAL);
			addresstext.setTextColor(Color.WHITE);
			layout.addView(addresstext);
			layout.setVisibility(View.INVISIBLE);

			// The balloon is anchored to the shifted point with bottom-center gravity, so its
			// lower edge sits on that geographic point and moves with the map.
			MapView.LayoutParams lp = new MapView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, centerGeoPoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mapView.addView(layout, lp);
		}
		// The overlay holds one item at the starting coordinates and is added to the map's
		// overlays so that taps reach onTap.
		ClickReceiver overlayBranch = new ClickReceiver(marker);
		overlayBranch.doPopulate();
		OverlayItem overlayItem = new OverlayItem(getGeoPoint(lat, lng), "here", "test");

		overlayBranch.addOverlay(overlayItem);
		mapView.getOverlays().add(overlayBranch);

		mapView.postInvalidate();

	}

	private void setResult(GeoPoint geoPoint) {
		// Converts the tapped point from micro-degrees back to degrees, so a latitude of 37500000
		// becomes 37.5. It returns both values under the same extra keys onCreate reads, then
		// finishes.
		logger.d("cccccccccccccc onSingleTapUp!!!, getLatitude=%s, getLongitude=%s", (double) geoPoint.getLatitudeE6() / 1E6, (double) geoPoint.getLongitudeE6() / 1E6);
		Intent intent = new Intent();
		intent.putExtra("longitude", (double) geoPoint.getLongitudeE6() / 1E6);
		intent.putExtra("latitude", (double) geoPoint.getLatitudeE6() / 1E6);
		setResult(RESULT_OK, intent);
		finish();
	}

	private GeoPoint getGeoPoint(Double latitude, Double longitude) {
		logger.d("Called getGeoPoint()");
		// Scales degrees to the micro-degrees GeoPoint uses; intValue truncates toward zero, so
		// 37.5 becomes 37500000.
		Double lat = latitude * 1E6;
		Double lng = longitude * 1E6;
		return new GeoPoint(lat.intValue(), lng.intValue());
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 맵뷰 클릭 이벤트를 사용
	 */
	public class ClickReceiver extends MapOverayItem {

		public ClickReceiver(Drawable marker) {
			super(marker);
		}

		/**
		 * Any tap that reaches this overlay ends the activity with the tapped point as its result;
		 * returning true marks the tap as handled.
		 */
		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			setResult(geoPoint);
			return true;
		}
	}
}
