/*
 * Exercises the nearby tab. The home screen, opened on that tab, hosts a map screen reached
 * through its static getInstance. Its POI overlays hold the pins that pins and titles read. The
 * map's place comes from the stored last latitude and longitude, a device fix, a hot spot or a
 * drag, and posts around that place are loaded as pins. The static helpers are also used by
 * NeighborPoiListActivityTest, notably choose for picking a dialog row. Touches are sent as raw
 * MotionEvents at pixels taken from the map's projection.
 */
package com.nhn.android.me2day.menu.neighbor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiDetailActivity;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiPopupDetailActivity;
import com.nhn.android.me2day.menu.neighbor.google.NeighborGoogleMapActivity;
import com.nhn.android.me2day.menu.neighbor.naver.NeighborNaverMapActivity;
import com.nhn.android.me2day.service.AsyncStartCheckService;
import com.nhn.android.me2day.sharedpref.LocationSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The nearby tab, its map of nearby posts and a pin's popup. */
@RunWith(RobolectricTestRunner.class)
public class NeighborFragmentTest {

	/** Opens the home screen on the nearby tab, as RedirectUtility.goNeighbor and the open/nearby app link do. */
	static TabMenuHomeActivity openNearby() {
		// menu_type set to neighbor makes the tab screen open on the nearby tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabMenuHomeActivity.class);
		intent.putExtra("menu_type", "neighbor");
		return Robolectric.buildActivity(TabMenuHomeActivity.class, intent).setup().get();
	}

	/** The pins on the nearby map (the screen adds each post's overlay to the map twice, at one place). */
	static List<NMapPOIitem> pins(NeighborNaverMapActivity map) {
		List<NMapPOIitem> items = new ArrayList<NMapPOIitem>();
		// The LinkedHashSet drops the repeated overlay but keeps the map's order, so each post
		// yields one pin rather than two; every call builds a fresh list.
		for (NMapOverlay overlay : new LinkedHashSet<NMapOverlay>(mapView(map).getOverlays())) {
			if (overlay instanceof NMapPOIdataOverlay) {
				NMapPOIdataOverlay poi = (NMapPOIdataOverlay) overlay;
				for (int i = 0; i < poi.getPOIdata().count(); i++) {
					items.add(poi.getPOIdata().getPOIitem(i));
				}
			}
		}
		return items;
	}

	static NMapView mapView(NeighborNaverMapActivity map) {
		return map.findViewById(R.id.nmapView);
	}

	static void tap(NMapView view, NGeoPoint where) {
		// The pin's geographic point becomes screen pixels through the map's current projection,
		// so the tap follows zoom and panning.
		Point p = view.getMapProjection().toPixels(where, new Point());
		long t = SystemClock.uptimeMillis();
		// Aims 5 px above the point so the touch falls on the marker, drawn above its anchor; both
		// events share one down time, with the up 50 ms later so they read as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	@Test
	public void nearbyMapShowsPinsAndPinOpensSpotPopup() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the last place the app found the user: by City Hall, 600 m from the Corner Cafe
		LocationSharedPrefModel.get().setLastLatitude("37.5665");
		LocationSharedPrefModel.get().setLastLongitude("126.9780");
		openNearby();
		NeighborNaverMapActivity map = mapWithPins(1);
		List<NMapPOIitem> pins = pins(map);
		// Only one post lies in range of this point, so there is exactly one pin.
		assertEquals(1, pins.size());
		assertEquals("Corner Cafe", pins.get(0).getTitle());

		tap(mapView(map), pins.get(0).getPoint());
		// The map screen starts the popup, so followStarted watches the map, not the home screen.
		NeighborPoiPopupDetailActivity popup = AppRunner.followStarted(map, NeighborPoiPopupDetailActivity.class, 3000);
		// the spot, its category, how far it is from the user, who posted there
		List<String> texts = AppRunner.visibleTexts(popup.getWindow().getDecorView());
		// 595m is the distance the popup prints for this stored point; the texts are the failure
		// message.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Corner Cafe", "Cafe", "595m", "Dave")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNearbyPinIsDrawnWhereATapOpensItsPopup() throws Exception {
		AppRunner.login("alice", "alice1234");
		// by the Riverside Park, whose pin comes up on the screen
		LocationSharedPrefModel.get().setLastLatitude("37.5290");
		LocationSharedPrefModel.get().setLastLongitude("126.9330");
		openNearby();
		NeighborNaverMapActivity map = mapWithPins(1);
		NMapView view = mapView(map);
		NMapPOIitem pin = pins(map).get(0);
		Point p = view.getMapProjection().toPixels(pin.getPoint(), new Point());
		// Native graphics mode lets draw fill real pixels; a bitmap the size of the map captures
		// one frame.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// the middle of the pin is drawn over the map (the map shows just below the pin's point)
		int x = p.x + pin.getMarker().getBounds().centerX();
		int y = p.y + pin.getMarker().getBounds().centerY();
		// A pixel 20 px below the anchor shows bare map; if the pin were not drawn, the two pixels
		// would match.
		assertNotEquals(shot.getPixel(p.x, p.y + 20), shot.getPixel(x, y));

		// and a tap there opens the pin's popup
		long t = SystemClock.uptimeMillis();
		// This tap lands on the drawn middle, not on the offset that tap uses, so the hit area
		// must match the drawing.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRunner.followStarted(map, NeighborPoiPopupDetailActivity.class, 3000);
	}

	/** Waits for the map to be up and for its first pins. */
	static NeighborNaverMapActivity mapWithPins(final int count) throws Exception {
		// A one-element array lets the lambda, which can only capture effectively final locals,
		// hand back the instance it found.
		final NeighborNaverMapActivity[] map = new NeighborNaverMapActivity[1];
		// Polls for up to 10000 ms; with count 0 the pin check always holds, so only the map
		// screen's existence is awaited.
		assertTrue(AppRunner.waitFor(() -> (map[0] = NeighborNaverMapActivity.getInstance()) != null && pins(map[0]).size() >= count, 10000));
		return map[0];
	}

	static List<String> titles(NeighborNaverMapActivity map) {
		List<String> l = new ArrayList<String>();
		for (NMapPOIitem item : pins(map)) {
			l.add(item.getTitle());
		}
		return l;
	}

	/** Taps the row of the dialog shown last that shows the text. */
	static void choose(String text) {
		// Only the dialog shown last is searched, so call this right after the tap that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View row = AppRunner.findText(dialog.getWindow().getDecorView(), text);
		// The matched text view may have no listener itself, so the loop climbs its parents to the
		// row that takes the click.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		AppRunner.tap(row);
	}


	@Test
	public void aGpsFixIsKeptAndPostsNearItShown() throws Exception {
		AppRunner.login("alice", "alice1234");
		// no place stored yet: the map opens on the default point, then the device's fix is asked for
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Provider, point and current time together make the fix that the shadow location manager
		// hands out as last known.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5290);
		fix.setLongitude(126.9330);
		fix.setTime(System.currentTimeMillis());
		// GPS must also be enabled, not only hold a last known fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		openNearby();
		NeighborNaverMapActivity map = mapWithPins(1);
		assertEquals("[Riverside Park]", titles(map).toString());
		// The fix is saved back as strings; the expected values have no trailing zero, which is
		// how Java writes the double 37.5290.
		assertEquals("37.529", LocationSharedPrefModel.get().getLastLatitude());
		assertEquals("126.933", LocationSharedPrefModel.get().getLastLongitude());
	}

	@Test
	public void withoutAnyPlaceTheMapOpensOnTheDefaultPoint() throws Exception {
		AppRunner.login("alice", "alice1234");
		openNearby();
		// With no stored place and no fix there are no pins, so only the map screen is awaited.
		NeighborNaverMapActivity map = mapWithPins(0);
		NGeoPoint center = mapView(map).getMapController().getMapCenter();
		// Compared within 0.001 degrees, since the map centre is a double that need not equal the
		// constant exactly.
		assertEquals(PoiUtil.DEFAULT_LONGITUDE, center.longitude, 0.001);
		assertEquals(PoiUtil.DEFAULT_LATITUDE, center.latitude, 0.001);
	}

	@Test
	public void beforeAnyPlaceIsKnownTheListIconAndTheFilterLeaveTheScreenUp() throws Exception {
		AppRunner.login("bob", "bob1234");
		// no place stored and no fix yet
		TabMenuHomeActivity home = openNearby();
		mapWithPins(0);
		// The list icon sits in the title bar's second icon area; both taps come before any place
		// is known.
		AppRunner.tap(home.findViewById(R.id.area_title_bar_layout).findViewById(R.id.second_icon_area));
		AppRunner.tap(home.findViewById(R.id.filter_btn));
		choose("Me");
		// The filter button is still shown, so neither tap moved the screen away or closed it.
		assertTrue(home.findViewById(R.id.filter_btn).isShown());
	}

	@Test
	public void theFilterReloadsThePinsOfItsScope() throws Exception {
		// bob is a friend of dave, who posted at the Corner Cafe
		AppRunner.login("bob", "bob1234");
		LocationSharedPrefModel.get().setLastLatitude("37.5665");
		LocationSharedPrefModel.get().setLastLongitude("126.9780");
		TabMenuHomeActivity home = openNearby();
		final NeighborNaverMapActivity map = mapWithPins(1);

		AppRunner.tap(home.findViewById(R.id.filter_btn));
		choose("Me");
		// Right after Me is chosen, the old pins are already gone.
		assertEquals(0, pins(map).size());
		// The wait's result is not asserted: it gives the Me scope 1500 ms to bring pins, and the
		// next line checks that none came.
		AppRunner.waitFor(() -> pins(map).size() > 0, 1500);
		assertEquals(0, pins(map).size());

		AppRunner.tap(home.findViewById(R.id.filter_btn));
		choose("Friends");
		// Friends brings back dave's post, since bob is his friend.
		assertTrue(AppRunner.waitFor(() -> pins(map).size() > 0, 5000));
		assertEquals("[Corner Cafe]", titles(map).toString());
		// The spinner's label follows the chosen scope.
		assertEquals("Friends", ((TextView) home.findViewById(R.id.spinner_menu_text)).getText().toString());
	}

	@Test
	public void theFilterAsksToLogInFirst() throws Exception {
		// The server is up but nobody logs in, so the filter is used as a guest.
		AppRunner.server();
		LocationSharedPrefModel.get().setLastLatitude("37.5665");
		LocationSharedPrefModel.get().setLastLongitude("126.9780");
		TabMenuHomeActivity home = openNearby();
		mapWithPins(1);
		AppRunner.tap(home.findViewById(R.id.filter_btn));
		// The login screen is started for a result, and the test also checks its request code of
		// 212.
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(212, login.requestCode);
	}

	@Test
	public void aHotSpotFromTheStartUpSyncMovesTheSearchThere() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the hot spots the start-up sync stores
		Robolectric.buildService(AsyncStartCheckService.class, new Intent(RuntimeEnvironment.getApplication(), AsyncStartCheckService.class)).create().startCommand(0, 1);
		// Waits up to 10000 ms for the sync to store hot spots, which the hot spot button then
		// lists.
		assertTrue(AppRunner.waitFor(() -> UserSharedPrefModel.get().getHotSpots() != null, 10000));
		LocationSharedPrefModel.get().setLastLatitude("37.5665");
		LocationSharedPrefModel.get().setLastLongitude("126.9780");
		TabMenuHomeActivity home = openNearby();
		final NeighborNaverMapActivity map = mapWithPins(1);

		AppRunner.tap(home.findViewById(R.id.hotspot_btn));
		choose("Riverside Park");
		// The search moves to the spot, so its pin appears and the address label shows the spot's
		// name.
		assertTrue(AppRunner.waitFor(() -> titles(map).contains("Riverside Park"), 5000));
		assertEquals("Riverside Park", ((TextView) home.findViewById(R.id.now_pos_address)).getText().toString());
	}

	@Test
	public void draggingTheMapLoadsThePostsWhereItStops() throws Exception {
		AppRunner.login("alice", "alice1234");
		LocationSharedPrefModel.get().setLastLatitude("37.5665");
		LocationSharedPrefModel.get().setLastLongitude("126.9780");
		openNearby();
		final NeighborNaverMapActivity map = mapWithPins(1);
		NMapView view = mapView(map);
		// drag the Riverside Park, 5 km away, to the middle of the map, a few finger strokes at a time
		Point park = view.getMapProjection().toPixels(new NGeoPoint(126.9327, 37.5284), new Point());
		// The pixel offset that the park must travel to reach the centre of the view.
		int dx = view.getWidth() / 2 - park.x, dy = view.getHeight() / 2 - park.y;
		while (dx != 0 || dy != 0) {
			// Each stroke is capped at 200 px per axis; for example, dx = -450 is split into
			// strokes of -200, -200 and -50, after which dx is 0.
			int sx = Math.max(-200, Math.min(200, dx)), sy = Math.max(-200, Math.min(200, dy));
			// Each stroke starts half its length before the centre and ends half after it, so it
			// stays inside the view whatever the view's size.
			int x = view.getWidth() / 2 - sx / 2, y = view.getHeight() / 2 - sy / 2;
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + sx, y + sy, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + sx, y + sy, 0));
			dx -= sx;
			dy -= sy;
		}
		// The strokes add up to the whole offset, so the centre should sit on the park within
		// 0.001 degrees.
		NGeoPoint center = view.getMapController().getMapCenter();
		assertEquals(126.9327, center.longitude, 0.001);
		assertEquals(37.5284, center.latitude, 0.001);
		assertTrue(AppRunner.waitFor(() -> titles(map).contains("Riverside Park"), 5000));
	}

	@Test
	public void abroadTheNearbyMapIsGooglesCentredOnTheLastPlace() throws Exception {
		AppRunner.login("alice", "alice1234");
		// outside the Naver map's service area
		LocationSharedPrefModel.get().setLastLatitude("48.8584");
		LocationSharedPrefModel.get().setLastLongitude("2.2945");
		openNearby();
		com.google.android.maps.MapView view = NeighborGoogleMapActivity.getInstance().findViewById(R.id.neighbor_mapview);
		// The Google map keeps microdegrees: 48.8584 × 1E6 = 48858400 and 2.2945 × 1E6 = 2294500.
		assertEquals(48858400, view.getMapCenter().getLatitudeE6());
		assertEquals(2294500, view.getMapCenter().getLongitudeE6());
	}

	@Test
	public void theForcedGoogleMapWithoutAnyPlaceOpensOnTheDefaultPoint() throws Exception {
		AppRunner.login("alice", "alice1234");
		// A static flag shared by every test in the process, so the finally block resets it even
		// when an assertion fails.
		AppBuildCheckFlag.MAP_FORCE_GOOGLE = true;
		try {
			openNearby();
			com.google.android.maps.MapView view = NeighborGoogleMapActivity.getInstance().findViewById(R.id.neighbor_mapview);
			// The int cast drops any fraction, turning the default degrees into whole
			// microdegrees.
			assertEquals((int) (PoiUtil.DEFAULT_LATITUDE * 1E6), view.getMapCenter().getLatitudeE6());
			assertEquals((int) (PoiUtil.DEFAULT_LONGITUDE * 1E6), view.getMapCenter().getLongitudeE6());
		} finally {
			AppBuildCheckFlag.MAP_FORCE_GOOGLE = false;
		}
	}

	@Test
	public void thePopupOpensThePlaceAndAsksAGuestToLogInBeforeWritingThere() throws Exception {
		AppRunner.server();
		LocationSharedPrefModel.get().setLastLatitude("37.5665");
		LocationSharedPrefModel.get().setLastLongitude("126.9780");
		openNearby();
		NeighborNaverMapActivity map = mapWithPins(1);
		tap(mapView(map), pins(map).get(0).getPoint());
		NeighborPoiPopupDetailActivity popup = AppRunner.followStarted(map, NeighborPoiPopupDetailActivity.class, 3000);

		// The photo button needs a login, so for a guest it starts the login screen for a result.
		AppRunner.tap(popup.findViewById(R.id.neighbor_photo_btn));
		ShadowActivity.IntentForResult login = shadowOf(popup).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Takes the next plainly started intent off the shadow's queue before the list button is
		// tapped.
		shadowOf(popup).getNextStartedActivity();

		AppRunner.tap(popup.findViewById(R.id.neighbor_list_btn));
		// The list button opens the place's detail and finishes the popup.
		NeighborPoiDetailActivity place = AppRunner.followStarted(popup, NeighborPoiDetailActivity.class, 3000);
		assertTrue(popup.isFinishing());
		final View root = place.getWindow().getDecorView();
		// The place's posts come from the server, hence the wait of up to 8000 ms for its name and
		// the post text.
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(root).containsAll(Arrays.asList("Corner Cafe", "Coffee time")), 8000));
	}
}
