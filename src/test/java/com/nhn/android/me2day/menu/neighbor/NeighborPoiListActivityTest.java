/*
 * Checks the list of nearby photos and places, opened at a fixed point by City Hall, and a place's
 * detail with its posts. open builds the screen with the same extras that the map's title-bar icon
 * puts. places switches the tab host to the places tab and waits for the two expected rows, and
 * rowWith finds a shown row by its text. Each test logs in first, then reads the visible texts of
 * rows loaded from the server; sorting is picked through NeighborFragmentTest.choose.
 */
package com.nhn.android.me2day.menu.neighbor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiDetailActivity;
import com.nhn.android.me2day.util.OptionMenuUtil.OptionMenuType;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The list of what is near (photos, places) that the nearby map's title-bar icon opens, and a place's detail. */
@RunWith(RobolectricTestRunner.class)
public class NeighborPoiListActivityTest {

	/** By City Hall, with the extras NeighborFragment's title-bar icon puts. */
	private static NeighborPoiListActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeighborPoiListActivity.class);
		// Latitude and longitude travel here as doubles, unlike the strings stored in
		// NeighborFragmentTest.
		intent.putExtra("latitude", 37.5665);
		intent.putExtra("longitude", 126.9780);
		intent.putExtra("address", "Seoul Jung-gu");
		return Robolectric.buildActivity(NeighborPoiListActivity.class, intent).setup().get();
	}

	/** Switches to the places tab and waits for its list. */
	private static ListView places(NeighborPoiListActivity list) throws Exception {
		TabHost tabs = list.findViewById(android.R.id.tabhost);
		// The tab changes through a tap on right_btn inside the indicator view of the tab tagged
		// tabLocationMenu.
		AppRunner.tap(shadowOf(shadowOf(tabs).getSpecByTag("tabLocationMenu")).getIndicatorAsView().findViewById(R.id.right_btn));
		// A one-element array lets the lambda return the list view it found.
		final ListView[] view = new ListView[1];
		// The list view exists only once the tab is shown; two children are the two places near
		// this point, Corner Cafe and City Hall Plaza.
		assertTrue(AppRunner.waitFor(() -> (view[0] = list.findViewById(R.id.neighbor_board_list_view)) != null && view[0].getChildCount() == 2, 8000));
		return view[0];
	}

	private static int rowWith(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows on screen are scanned, since getChildCount counts shown child views, not
			// adapter items.
			if (AppRunner.visibleTexts(list.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		// Fails with the list's texts, so the report shows what was there instead.
		throw new AssertionError(text + " not in " + AppRunner.visibleTexts(list));
	}

	@Test
	public void photosThenPlacesThenAPlacesPosts() throws Exception {
		AppRunner.login("alice", "alice1234");
		final NeighborPoiListActivity list = open();
		final ListView photos = list.findViewById(R.id.neighbor_photo_list_view);
		assertTrue(AppRunner.waitFor(() -> photos.getChildCount() > 0, 8000));
		// the one photo within 1.5 km: who, how far, what, where
		assertEquals(Arrays.asList("Dave", "595m", "Coffee time", "Corner Cafe", "0"), AppRunner.visibleTexts(photos));
		// opened again at the same place, the stored answer and the fresh one show the photo once
		final ListView again = open().findViewById(R.id.neighbor_photo_list_view);
		// The result is not asserted: 2000 ms give a duplicate row time to appear, which the
		// equality on the next line would then catch.
		AppRunner.waitFor(() -> again.getChildCount() > 1, 2000);
		assertEquals(AppRunner.visibleTexts(photos), AppRunner.visibleTexts(again));

		ListView places = places(list);
		// newest place first, each with how far it is and its latest post
		List<String> texts = AppRunner.visibleTexts(places);
		// The newest place comes first.
		assertEquals("Corner Cafe", texts.get(0));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("595m", "Cafe", "Coffee time", "City Hall Plaza", "23m", "Culture")));

		int row = rowWith(places, "Corner Cafe");
		AppRunner.tapRow(places, row);
		NeighborPoiDetailActivity detail = AppRunner.followStarted(list, NeighborPoiDetailActivity.class, 3000);
		final View root = detail.getWindow().getDecorView();
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Coffee time"), 8000));
		// The detail also shows the place's category and its address line.
		assertTrue(AppRunner.visibleTexts(root).containsAll(Arrays.asList("Corner Cafe", "Cafe", "Corner Cafe, Seoul")));
	}

	@Test
	public void aPostDeletedFromAPlacesPostsLeavesTheList() throws Exception {
		AppRunner.login("dave", "dave1234");
		NeighborPoiListActivity list = open();
		ListView places = places(list);
		AppRunner.tapRow(places, rowWith(places, "Corner Cafe"));
		NeighborPoiDetailActivity detail = AppRunner.followStarted(list, NeighborPoiDetailActivity.class, 3000);
		final ListView posts = ((AutoNextMoreitemListView) detail.findViewById(R.id.neighbor_detail_list_view)).getListView();
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(posts).contains("Coffee time"), 8000));

		// a long press on his own post offers to delete it; the posts load again without it
		int at = posts.getHeaderViewsCount();
		// Moves the main looper 600 ms ahead, so work the screen queued with a delay runs before
		// the long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The listener is called directly with that row's view, using the position as both
		// position and id; true means it handled the press.
		assertTrue(posts.getOnItemLongClickListener().onItemLongClick(posts, posts.getChildAt(at), at, at));
		// Item 2 of the option dialog is the delete choice in this test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(AppRunner.waitFor(() -> !AppRunner.visibleTexts(posts).contains("Coffee time"), 8000));
	}

	@Test
	public void afterAReloadThePlacesTabListsThePlacesAgain() throws Exception {
		AppRunner.login("alice", "alice1234");
		NeighborPoiListActivity list = open();
		places(list);
		// RELOAD fires through the options menu; places then taps the tab again and waits anew for
		// its two rows.
		shadowOf(list).clickMenuItem(OptionMenuType.RELOAD.getMenuId());
		assertTrue(AppRunner.visibleTexts(places(list)).contains("Corner Cafe"));
	}

	@Test
	public void placesSortByDistanceOrByPopularityWithRanks() throws Exception {
		AppRunner.login("alice", "alice1234");
		final NeighborPoiListActivity list = open();
		final ListView places = places(list);

		AppRunner.tap(list.findViewById(R.id.title_menu_layout));
		NeighborFragmentTest.choose("Distance");
		// City Hall Plaza, at 23m, is nearer than Corner Cafe at 595m, so distance order puts it
		// first.
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(places).get(0).equals("City Hall Plaza"), 5000));
		assertEquals("Distance", ((TextView) list.findViewById(R.id.title_menu)).getText().toString());

		AppRunner.tap(list.findViewById(R.id.title_menu_layout));
		NeighborFragmentTest.choose("Popular");
		// the place with the most posts first, numbered
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(places).subList(0, 2).equals(Arrays.asList("1", "Corner Cafe")), 5000));
		// The second row begins with rank 2.
		assertEquals("2", AppRunner.visibleTexts(places.getChildAt(1)).get(0));
	}
}
