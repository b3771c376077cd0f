/*
 * Starts the app from the launcher through AppRunner, then checks which home tab is selected and
 * what content loads for logged-out and logged-in sessions. It also checks the statistics requests
 * the splash sends and the exit prompt on Back. Anything that depends on network work is polled
 * with AppRunner.waitFor and is never asserted at once. Requests are read from the test server's
 * log by path: "/m" for visits and "/cc" for clicks.
 */
package com.nhn.android.me2day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.sharedpref.StatPreference;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Launcher, splash and home; the splash's statistics pings go to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void loggedOutOpensThePeopleTabAndPingsTheStatisticsStandIns() throws Exception {
		// The visit count is taken before the start, so the check below needs exactly one new "/m"
		// request, whatever the server logged earlier.
		int lcs = AppRunner.server().hits("/m").size();
		TabMenuHomeActivity home = AppRunner.startHome();
		assertEquals("people", currentTab(home));
		View root = home.getWindow().getDecorView();
		// the people tab's today list, loaded from the server
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Reading The Little Prince again."), 5000));

		// the splash's visit ping reached the LCS stand-in, whose NNB cookie the app keeps
		assertTrue(AppRunner.waitFor(() -> StatPreference.get().getLcsCookie().startsWith("lcs"), 5000));
		List<Map<String, String>> hits = AppRunner.server().hits("/m");
		assertEquals(lcs + 1, hits.size());
		// The newest visit's "u" parameter carries the client identifier.
		assertEquals("client://me2day.android", hits.get(hits.size() - 1).get("u"));
		// and the app-start click went to the NClicks stand-in, with the people tab's (each is sent on its own)
		assertTrue(AppRunner.waitFor(() -> hasClick("exe.cnt") && hasClick("ple.people"), 5000));
	}

	@Test
	public void loggedInOpensTheStreamWithThePosts() throws Exception {
		AppRunner.login("alice", "alice1234");
		TabMenuHomeActivity home = AppRunner.startHome();
		assertEquals("stream", currentTab(home));
		View root = home.getWindow().getDecorView();
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(root).toString().contains("Sunset at the river"), 5000));
	}

	@Test
	public void backOnTheMyTabReopenedByALinkAsksBeforeItExits() throws Exception {
		AppRunner.login("alice", "alice1234");
		// MainActivity starts MainDefaultActivity, the splash; the splash starts the home only
		// after its own work finishes, so the next line polls for it.
		MainDefaultActivity splash = AppRunner.followStarted(Robolectric.buildActivity(MainActivity.class).setup().get(), MainDefaultActivity.class, 2000);
		Intent[] start = new Intent[1];
		// The one-element array lets the lambda hand back the intent it found, since a lambda can
		// only capture effectively final locals.
		assertTrue(AppRunner.waitFor(() -> (start[0] = shadowOf(splash).getNextStartedActivity()) != null, 5000));
		ActivityController<TabMenuHomeActivity> home = Robolectric.buildActivity(TabMenuHomeActivity.class, start[0]).setup();
		View root = home.get().getWindow().getDecorView();
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(root).toString().contains("Sunset at the river"), 5000));
		((TabHost) home.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
		// the "me" app link opens the home again on the my tab (AppHostOpenAdapter)
		home.newIntent(new Intent(home.get(), TabMenuHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("menu_type", "my"));
		// alice's own posts on the my tab
		assertTrue(AppRunner.waitFor(() -> "my".equals(currentTab(home.get())) && AppRunner.visibleTexts(root).toString().contains("Sunset at the river"), 5000));
		// Back is pressed only after the my tab has been reached through the relaunch intent.
		home.get().onBackPressed();
		// Back on that tab shows the exit toast and does not leave at once.
		assertTrue(ShadowToast.showedToast(home.get().getString(R.string.exit_alert)));
	}

	private static String currentTab(TabMenuHomeActivity home) {
		// The tag of the tab now shown, such as "people", "stream" or "my".
		return ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	private static boolean hasClick(String code) {
		// Scans every "/cc" request for one whose "a" parameter equals the code; each click
		// arrives as its own request, so codes are looked up one at a time.
		for (Map<String, String> hit : AppRunner.server().hits("/cc")) {
			if (code.equals(hit.get("a"))) {
				return true;
			}
		}
		return false;
	}
}
