/*
 * Test helper that points the app at one in-process stub API server. The server is started once
 * per JVM and reset whenever a different test application asks for it. The helpers sign in through
 * the server's XML calls, then drive screens with Robolectric: they follow started activities, tap
 * views only when they are really on screen, and read visible texts. waitFor is the shared loop,
 * running the main looper and letting background threads finish, and most helpers depend on it or
 * on idle calls.
 */
package com.nhn.android.me2day;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.login.LoginUtility;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.util.CryptoUtility;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Starts the API server stand-in once per JVM and drives the app's screens the way the app starts them. */
public final class AppRunner {

	/**
	 * Started lazily by server() and kept for the whole JVM.
	 */
	private static ApiServer server;

	private AppRunner() {
	}

	/**
	 * Holds the application of the test that last claimed the server. A different instance means a
	 * new test has begun.
	 */
	private static Object serverOwner;

	/**
	 * The stand-in server, freshly seeded for each test (each test has its own application); the
	 * app is pointed at it (me2.api.base) before any URL is built.
	 */
	public static synchronized ApiServer server() {
		// Port 0 lets the server pick any free port. Later calls from a new test reset it instead
		// of starting another.
		if (server == null) {
			server = ApiServer.start(0);
		} else if (serverOwner != RuntimeEnvironment.getApplication()) {
			server.reset();
			// the app's progress dialog is static: one the last test left up would keep this test's from showing
			ProgressDialogHelper.dismiss();
		}
		serverOwner = RuntimeEnvironment.getApplication();
		// Both settings are reapplied on every call, so the base URL stays current even when the
		// server is reused.
		System.setProperty("me2.api.base", server.getBaseUrl());
		BaseProtocol.API_BASE = server.getBaseUrl();
		return server;
	}

	/**
	 * Signs the seed user in on the server (the XML sign-in calls, with the app's credential) and
	 * stores the answer the way the app's login screen does.
	 */
	public static void login(String userId, String password) throws Exception {
		server();
		// The start call yields session_token. The credential is built from that token, the user
		// id and the password, and the token call answers with user_id and full_auth_token.
		String session = element(fetch(BaseProtocol.getAuthLoginStart("naver", userId)), "session_token");
		String answer = fetch(BaseProtocol.getAuthLoginGetToken("naver", CryptoUtility.getCredential(session, userId, password)));
		LoginUtility.login(element(answer, "user_id"), userId, element(answer, "full_auth_token"), password, "naver");
	}

	/** The user opens the confirmation link the server mailed to the address. */
	public static void openConfirmationLink(String address) throws Exception {
		if (!fetch(server().confirmationLink(address)).contains("is confirmed")) {
			throw new AssertionError("the link did not confirm " + address);
		}
	}

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The whole body is read and decoded as UTF-8 before it is returned.
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** The text of the first element of that name in the XML answer. */
	public static String element(String xml, String name) {
		// Example: for name "id" and xml "<a><id>7</id>", indexOf gives 3, plus 2 plus 2 makes
		// start 7, and the closing tag at 8 yields "7".
		int start = xml.indexOf("<" + name + ">") + name.length() + 2;
		return xml.substring(start, xml.indexOf("</" + name + ">", start));
	}

	/** Runs the main looper and lets background work finish until the condition holds or the time is up. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		// The condition is checked at least once, even with a zero timeout. A timeout returns
		// false rather than throwing, so the caller decides whether that counts as a failure.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Idling first lets already-posted main-thread work run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// The real sleep gives background threads time to run. idleFor then advances the
			// looper clock 50 ms so delayed messages fire.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	/**
	 * Taps the view as a user does: fails unless the view and its parents are shown and it has a size
	 * on the laid-out screen, then clicks it and runs the main looper.
	 */
	public static void tap(View view) {
		// Pending layout is run first, so the size and visibility checks see the laid-out screen.
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
			throw new AssertionError("not tappable on the screen: " + view + " " + view.getWidth() + "x" + view.getHeight());
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The list's row of the adapter's item at index (after the list's headers), scrolled into view as a
	 * user scrolls to it: fails unless the row is shown with a size.
	 */
	public static View shownRow(ListView list, int index) throws Exception {
		// Example: index 2 with one header gives list position 3, and the child index is that
		// position minus the first visible position.
		final int at = index + list.getHeaderViewsCount();
		list.setSelection(at);
		// The waitFor result is not checked here. A row that never appears is caught by the test
		// below.
		waitFor(() -> list.getChildAt(at - list.getFirstVisiblePosition()) != null && !list.isLayoutRequested(), 3000);
		View row = list.getChildAt(at - list.getFirstVisiblePosition());
		Rect shown = new Rect();
		if (row == null || !row.isShown() || !row.getGlobalVisibleRect(shown) || shown.isEmpty()) {
			throw new AssertionError("row " + index + " not shown");
		}
		return row;
	}

	/** Taps the row of the item at index as a user does: the row scrolled into view, and the list hands the tap to its item listener. */
	public static void tapRow(ListView list, int index) throws Exception {
		View row = shownRow(list, index);
		tap(row);
		int at = index + list.getHeaderViewsCount();
		// performClick on the row alone does not reach the list's item listener, so the item click
		// is also issued with the same adjusted position and its id.
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's start: the launcher, the splash, then the home screen it opens. */
	public static TabMenuHomeActivity startHome() throws Exception {
		server();
		// setup takes the activity through create, start and resume.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainDefaultActivity splash = followStarted(launcher, MainDefaultActivity.class, 2000);
		return followStarted(splash, TabMenuHomeActivity.class, 5000);
	}

	/** Starts the activity that the given one started last, with its intent. */
	public static <T extends Activity> T followStarted(Activity from, Class<T> expected, long timeoutMillis) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it found.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		}, timeoutMillis);
		// On timeout next[0] stays null, and the error reports "got null".
		if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + next[0]);
		}
		// The expected activity is built with the very intent that was started, so its extras
		// reach it.
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The texts of the visible text views under the given view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/** The text view under the view that shows exactly the text, or null. */
	public static View findText(View view, String text) {
		// The search is depth-first in child order and returns the first exact, untrimmed match.
		// Unlike collect, it also visits hidden views.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Whitespace-only texts are dropped, and kept texts are trimmed.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** A content provider that only answers queries: a device's store with the rows a test gives. */
	public abstract static class QueryProvider extends ContentProvider {
		/**
		 * Returning true reports the provider as loaded. Every write method answers null or 0, so
		 * a subclass supplies only query.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
