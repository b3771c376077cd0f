/*
 * Opens the map screens with the extras that a post or a spot supplies and checks what each one
 * shows. For a coordinate in Korea this is NMapViewActivity, centred on the point with a marker
 * per place found. For a place abroad or a spot it is MapViewActivity, with one pin overlay.
 * titles gathers the marker titles from the POI overlays, and the visible texts are checked for
 * the poster's nickname.
 */
package com.nhn.android.me2day.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's location on a map (Me2dayUIUtility.showMapViewActivity): Naver's map in its service area, else Google's. */
@RunWith(RobolectricTestRunner.class)
public class NMapViewActivityTest {

	/** The extras showMapViewActivity puts for a post. */
	private static Intent postLocation(Class<?> screen, double lat, double lng) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("nickname", "Dave");
		intent.putExtra("longitude", lng);
		intent.putExtra("latitude", lat);
		intent.putExtra("orig_req", "postView");
		return intent;
	}

	@Test
	public void postLocationInKoreaShowsTheNaverMapWithAnAddressMarker() throws Exception {
		AppRunner.server();
		NMapViewActivity map = Robolectric.buildActivity(NMapViewActivity.class, postLocation(NMapViewActivity.class, 37.5701, 126.983)).setup().get();
		final NMapView view = map.findViewById(R.id.nmapView);
		// the marker comes with the reverse-geocoded place (the stand-in names it by its coordinate)
		assertTrue(AppRunner.waitFor(() -> titles(view).size() > 0, 5000));
		// titles yields one entry per POI item across all POI overlays, so the comparison also
		// proves there is exactly one marker.
		assertEquals("[37.5701, 126.983]", titles(view).toString());
		NGeoPoint center = view.getMapController().getMapCenter();
		// The map is centred on the post's own point, to within 0.0001 degrees on each axis.
		assertEquals(126.983, center.longitude, 0.0001);
		assertEquals(37.5701, center.latitude, 0.0001);
		assertTrue(AppRunner.visibleTexts(map.getWindow().getDecorView()).contains("Dave"));
	}

	@Test
	public void postLocationAbroadShowsTheGoogleMapWithAPin() throws Exception {
		AppRunner.server();
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, postLocation(MapViewActivity.class, 48.8584, 2.2945)).setup().get();
		MapView view = map.findViewById(R.id.mapView);
		List<Overlay> overlays = view.getOverlays();
		// Exactly one overlay holding exactly one item: the pin for the post.
		assertEquals(1, overlays.size());
		assertEquals(1, ((MapOverayItem) overlays.get(0)).size());
		// centred a pin's height above the place, so the pin and its bubble show
		assertEquals(2294500, view.getMapCenter().getLongitudeE6(), 100);
		// E6 values are degrees times one million, so 48.8584 becomes 48858400. The centre
		// latitude must lie above the pin but less than 0.0116 degrees above it, so a shifted
		// centre passes and a far-off one fails.
		assertTrue(view.getMapCenter().getLatitudeE6() > 48858400 && view.getMapCenter().getLatitudeE6() < 48870000);
		assertTrue(AppRunner.visibleTexts(map.getWindow().getDecorView()).contains("Dave"));
	}

	@Test
	public void poiSpotShowsTheGoogleMapWithAPinAndTheSpotAddress() throws Exception {
		// The spot gets only an address; no coordinates are set and no server is started for this
		// test.
		PoiSpotObj spot = new PoiSpotObj();
		spot.setAddress("12 Harbour Road");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
		intent.putExtra("poi_obj", (Parcelable) spot);
		intent.putExtra("orig_req", "poiSpotView");
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		MapView view = map.findViewById(R.id.mapView);
		assertEquals(1, ((MapOverayItem) view.getOverlays().get(0)).size());
		// the bubble is the map's last child: its background, then the address
		TextView address = (TextView) ((ViewGroup) view.getChildAt(view.getChildCount() - 1)).getChildAt(1);
		assertEquals("12 Harbour Road", address.getText().toString());
	}

	/**
	 * Walks every overlay on the map and, for each NMapPOIdataOverlay, adds the title of each of
	 * its POI items in order. Other overlay types are skipped, so an empty list means no marker
	 * has arrived yet.
	 */
	private static List<String> titles(NMapView view) {
		List<String> l = new ArrayList<String>();
		for (NMapOverlay o : view.getOverlays()) {
			if (o instanceof NMapPOIdataOverlay) {
				for (int i = 0; i < ((NMapPOIdataOverlay) o).getPOIdata().count(); i++) {
					l.add(((NMapPOIdataOverlay) o).getPOIdata().getPOIitem(i).getTitle());
				}
			}
		}
		return l;
	}
}
