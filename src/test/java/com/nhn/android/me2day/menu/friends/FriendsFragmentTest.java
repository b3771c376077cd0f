/*
 * Opens the home screen on its friends tab as a logged-in user, finds the tab fragment by its
 * "friends" tag, and waits until the list holds Bob. Helpers find rows by nickname through the
 * list's objects. row builds a fresh view for reading, and shown gives the displayed view for
 * tapping. A friend's star state is two views, icon_star for empty and icon_star_sms for filled,
 * which assertStars checks together. pickFilter changes the list through the title bar's menu.
 */
package com.nhn.android.me2day.menu.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.object.Friend;
import com.nhn.android.me2day.profile.FriendStoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friends tab of the home screen (FriendsFragment) against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

	/**
	 * Set before each test. tab is the fragment's root view, where the list and the title bar are
	 * looked up.
	 */
	private TabMenuHomeActivity home;
	private View tab;
	private PullToRefreshListView list;

	@Before
	public void openFriendsTab() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the way RedirectUtility.goFriends opens the tab
		home = Robolectric.buildActivity(TabMenuHomeActivity.class, new Intent().putExtra("menu_type", "friends")).setup().get();
		tab = home.getSupportFragmentManager().findFragmentByTag("friends").getView();
		list = tab.findViewById(R.id.friends_listview);
		// Until the first page arrives, the list has no rows to read.
		waitForList("Bob");
	}

	@Test
	public void listsFriendsAndTheStarMakesAFavourite() throws Exception {
		// The invitation row ends the list and is listed as "extra".
		assertEquals("[Bob, Carol, extra]", names());
		// Bob's birthday is today
		assertTrue(AppRunner.visibleTexts(row("Bob")).contains("Birthday today"));
		assertTrue(!AppRunner.visibleTexts(row("Carol")).contains("Birthday today"));
		// Bob is alice's favourite: the filled star; Carol gets the empty one
		assertStars(row("Bob"), false, true);
		View carol = row("Carol");
		assertStars(carol, true, false);

		// The tap goes to the displayed row, not to the copy that row() builds.
		AppRunner.tap(shown("Carol").findViewById(R.id.icon_star));
		// The filled star appears once the server has stored the favourite.
		assertTrue(AppRunner.waitFor(() -> row("Carol").findViewById(R.id.icon_star_sms).getVisibility() == View.VISIBLE, 5000));
		assertStars(row("Carol"), false, true);

		// the server now lists Carol among the favourites
		pickFilter(home.getString(R.string.stream_spinner_favorite_friends));
		// Carol is now a favourite, so the favourites filter shows the same names.
		assertEquals("[Bob, Carol, extra]", names());

		// the filled star takes her off again
		AppRunner.tap(shown("Carol").findViewById(R.id.icon_star_sms));
		assertTrue(AppRunner.waitFor(() -> row("Carol").findViewById(R.id.icon_star).getVisibility() == View.VISIBLE, 5000));
		// Calls the pull-to-refresh listener directly, to reload the favourites from the server.
		list.getRefreshListener().onRefresh();
		// Without her star, Carol drops out of the favourites.
		assertTrue(AppRunner.waitFor(() -> "[Bob, extra]".equals(names()), 5000));
	}

	@Test
	public void pinFilterListsPinsAndStarringOneFailsWithTheServerMessage() throws Exception {
		pickFilter(home.getString(R.string.friends_spinner_title_pin_friends));
		assertEquals("[Star, extra]", names());

		// a pinned celebrity is no friend: the server refuses the star and the row stays as it was
		View star = row("Star");
		assertStars(star, true, false);
		AppRunner.tap(shown("Star").findViewById(R.id.icon_star));
		// The refusal shows as a popup carrying the server's message.
		assertTrue(AppRunner.waitFor(() -> popupText().contains("Only friends can be starred."), 5000));
		assertStars(row("Star"), true, false);

		// tapping the row opens the friend's home
		AppRunner.tapRow(list.getListView(), namesList().indexOf("Star"));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendStoryActivity.class.getName(), next.getComponent().getClassName());
		// The friend's home is opened with the lower-case id, not the nickname.
		assertEquals("star", next.getStringExtra("user_id"));
	}

	private void waitForList(String nickname) throws Exception {
		// The failure message lists the names that were found instead.
		assertTrue("no " + nickname + " in " + names(), AppRunner.waitFor(() -> names().contains(nickname), 8000));
	}

	/** Nicknames of the listed rows; "extra" for the invitation row at the end. */
	private List<String> namesList() {
		List<String> out = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			// Only Friend objects have nicknames; any other object counts as "extra".
			out.add(o instanceof Friend ? ((Friend) o).getNickname() : "extra");
		}
		return out;
	}

	private String names() {
		return namesList().toString();
	}

	private View row(String nickname) {
		int pos = namesList().indexOf(nickname);
		// Built with no view to recycle, so the row reflects the adapter's current object.
		return list.getAdapter().getView(pos, null, list.getListView());
	}

	/** The row as the list shows it. */
	private View shown(String nickname) throws Exception {
		return AppRunner.shownRow(list.getListView(), namesList().indexOf(nickname));
	}

	private static void assertStars(View row, boolean empty, boolean filled) {
		assertEquals(empty, row.findViewById(R.id.icon_star).getVisibility() == View.VISIBLE);
		assertEquals(filled, row.findViewById(R.id.icon_star_sms).getVisibility() == View.VISIBLE);
	}

	/** Opens the title-bar filter menu, taps the item with that title and waits for the new list. */
	private void pickFilter(String title) throws Exception {
		// The new list is detected by a different first object, compared by identity. A rebuilt
		// list counts even if its first friend is the same person.
		final BaseObj before = list.getObjList().get(0);
		AppRunner.tap(((com.nhn.android.me2day.customview.CustomTitleBar) tab.findViewById(R.id.area_title_bar)).getSpinnerBtn());
		// The filter menu is the latest popup window the application has opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppRunner.tap(AppRunner.findText(menu.getContentView(), title));
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 0 && list.getObjList().get(0) != before, 8000));
	}


	private static String popupText() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns an empty string before any popup exists, so contains() gives false while the
		// test waits.
		return p == null ? "" : AppRunner.visibleTexts(p.getContentView()).toString();
	}
}
