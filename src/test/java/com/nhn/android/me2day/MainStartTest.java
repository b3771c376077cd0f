package com.nhn.android.me2day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;

import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.sharedpref.StatPreference;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: launcher, splash and home; the splash's statistics pings go to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void loggedOutOpensThePeopleTabAndPingsTheStatisticsStandIns() throws Exception {
		// Hits on "/m" are counted before the start, so the check below expects exactly one new
		// visit ping whatever earlier tests sent.
		int lcs = AppRunner.server().hits("/m").size();
		TabMenuHomeActivity home = AppRunner.startHome();
		assertEquals("people", currentTab(home));
		View root = home.getWindow().getDecorView();
		// the people tab's today list, loaded from the server
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Reading The Little Prince again."), 5000));

		// the splash's visit ping reached the LCS stand-in, whose NNB cookie the app keeps
		assertTrue(AppRunner.waitFor(() -> StatPreference.get().getLcsCookie().startsWith("lcs"), 5000));
		List<Map<String, String>> hits = AppRunner.server().hits("/m");
		// Exactly one more hit, so the splash pings once per start.
		assertEquals(lcs + 1, hits.size());
		// The last hit is the newest one, and its "u" parameter names this client.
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

	/**
	 * The tag of the tab the home screen's TabHost currently shows.
	 */
	private static String currentTab(TabMenuHomeActivity home) {
		return ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	/**
	 * True when any "/cc" hit carries the code in its "a" parameter; order and repeats are not
	 * checked.
	 */
	private static boolean hasClick(String code) {
		for (Map<String, String> hit : AppRunner.server().hits("/cc")) {
			if (code.equals(hit.get("a"))) {
				return true;
			}
		}
		return false;
	}
}
