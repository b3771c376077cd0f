/*
 * End-to-end Robolectric tests of posting from the posting menu: a plain post written from the
 * stream tab, a post at a spot picked near a simulated GPS fix, and a post about a book picked
 * from a content list. Each test builds the real screens, passes results between them through
 * shadow calls, runs the PostingService by hand, then polls the test server's get_posts API until
 * the post is there. The static helpers (get, post, runPostingService, answer, press, listIn) are
 * also used by WritePostingActivityTest through static imports. The login goes through AppRunner
 * and must come before anything that posts.
 */
package com.nhn.android.me2day.post.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.ICSStyleSearchEditText;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.stream.StreamTesting;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.service.upload.PostingService;
import com.nhn.android.me2day.service.upload.PostingSuccessActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostingMenuActivityTest {

	/**
	 * Reads the whole body at the test server's base URL plus path as UTF-8. The path must begin
	 * with a slash and carry its own query string.
	 */
	static String get(String path) throws Exception {
		InputStream in = new URL(AppRunner.server().getBaseUrl() + path).openStream();
		String s = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return s;
	}

	/** The JSON of the user's newest post whose text starts with the given words, or null. */
	static String post(String user, String start) throws Exception {
		// One request for up to 500 of the user's posts. A post beyond that count is never found.
		String all = get("/api/get_posts?count=500&user_id=" + user);
		// A raw text search for the key and the start of the body, so a start that holds
		// characters the server escapes in JSON will not match. The first match in the response
		// wins.
		int at = all.indexOf("\"textBody\":\"" + start);
		if (at < 0) {
			return null;
		}
		// The match is cut out from the nearest `{"post_id"` before it to the next one after it.
		// For `[{"post_id":1,..."textBody":"Walk.."},{"post_id":2` the result is
		// `{"post_id":1,..."textBody":"Walk.."},` with the separator. This relies on post_id being
		// the first key of every post object.
		int from = all.lastIndexOf("{\"post_id\"", at);
		int to = all.indexOf("{\"post_id\"", at);
		// For the last post there is no next object (to is -1), so the cut runs to the end of the
		// response, closing brackets included.
		return all.substring(from, to < 0 ? all.length() : to);
	}

	/** Runs the posting service the screen started, as the system would. */
	static void runPostingService() {
		Intent service;
		// Started services are drained in order until the PostingService intent comes up. If none
		// was started, the queue runs dry, getNextStartedService gives null, and the getComponent
		// call throws.
		do { // other services the screens started (cache clean-up) are not part of this
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!PostingService.class.getName().equals(service.getComponent().getClassName()));
		// A fresh service is built from the captured intent, and startCommand runs with flags 0
		// and start id 1, so the upload happens inside the test as it would after a real start.
		Robolectric.buildService(PostingService.class, service).create().startCommand(0, 1);
	}

	/** Gives a picker's answer back to the screen that started it for a result. */
	static void answer(Activity from, Activity picker) {
		// This consumes the caller's oldest recorded start-for-result, so the picker must already
		// have set its result. The intent is passed back so the shadow can match it to its request
		// code.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Presses and releases a key on the screen's window, through the stages a device's key goes through. */
	static void press(Activity screen, int keyCode) {
		// Both halves go through the window's ViewRootImpl, not straight to a view, so the
		// activity's own key handling (BACK finishing, for example) runs as it would on a device.
		// Idling the main looper then runs whatever the key posted.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			screen.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches a word that matches nothing: the empty text shows and the list under listId is empty;
	 * cancel then brings the earlier rows back.
	 */
	private static void searchNothing(Activity screen, int listId, long timeoutMillis) throws Exception {
		AppRunner.tap(screen.findViewById(R.id.search_btn));
		EditText field = ((ICSStyleSearchEditText) screen.findViewById(R.id.search_edittext_layout)).getEditText();
		field.setText("Nowhere at all");
		// Enter is sent to the field itself, down then up, because the search fires on the key,
		// not on the text change.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The empty text must be visible and the adapter empty at the same time; either one alone
		// is not enough. Whether the rows come back after cancel is checked by the callers.
		assertTrue("no rows", AppRunner.waitFor(() -> screen.findViewById(R.id.empty_text).isShown()
				&& listIn(screen.findViewById(listId)).getAdapter().getCount() == 0, timeoutMillis));
		AppRunner.tap(screen.findViewById(R.id.cancel_btn));
	}

	/** Taps the body's row, its "change", and backs out of the picker that opens: the row keeps its choice. */
	private static void backOutOfChange(PostingBodyActivity body, int rowId, Class<? extends Activity> picker) {
		AppRunner.tap(body.findViewById(rowId));
		// The dialog's view with id 0 is the row's "change" entry.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(0));
		// Peek, not get, leaves the recorded request in place so answer can consume it below.
		Activity again = Robolectric.buildActivity(picker, shadowOf(body).peekNextStartedActivityForResult().intent).setup().get();
		press(again, KeyEvent.KEYCODE_BACK);
		// Whatever result the picker holds after BACK goes back to the body screen, as the system
		// would deliver it.
		answer(body, again);
	}

	/** Drags the list upwards, as a finger does, until its last row shows. */
	private static void scrollToEnd(ListView lv) {
		// At most 20 drags, stopping as soon as the last row is visible. An empty list stops at
		// once: -1 is not below 0 - 1.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			long t = SystemClock.uptimeMillis();
			// Each drag starts 10 px above the bottom. The moves climb 20 px at a time, 20 ms
			// apart. With a height of 400, the down is at 390 and the moves go 380, 360, down to
			// 20. The up comes at 10.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, lv.getHeight() - 10, 0));
			for (int y = lv.getHeight() - 20; y > 10; y -= 20) {
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 10, y, 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
			// Idling lets the scroll settle and runs any page load that reaching the end set off.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Depth-first search for the first ListView in v, or v itself if it is one; null if there is
	 * none. The ids the tests look up can name a layout that wraps the list.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void writesPostFromStreamAndOpensItFromNotification() throws Exception {
		AppRunner.login("alice", "alice1234");
		// The extra opens the home screen on its stream tab.
		ActivityController<TabMenuHomeActivity> home = Robolectric.buildActivity(TabMenuHomeActivity.class, new Intent().putExtra("menu_type", "stream")).setup();
		AppRunner.tap(home.get().findViewById(R.id.second_icon_area));
		PostingMenuActivity menu = AppRunner.followStarted(home.get(), PostingMenuActivity.class, 2000);
		// Pausing the home screen puts the app in the "away from home" state that the notification
		// checks below depend on.
		home.pause();
		AppRunner.tap(menu.findViewById(R.id.write_post_btn));
		PostingBodyActivity body = AppRunner.followStarted(menu, PostingBodyActivity.class, 2000);
		// The body screen starts the writing screen by itself, so no tap is needed between the
		// two.
		WritePostingActivity write = AppRunner.followStarted(body, WritePostingActivity.class, 2000);
		((EditText) write.findViewById(R.id.post_message)).setText("Walk by the lake");
		((EditText) write.findViewById(R.id.tag_message)).setText("lake walk");
		AppRunner.tap(write.findViewById(R.id.send_btn));
		runPostingService();

		// The upload is asynchronous, so the server is polled for up to 8 seconds before the
		// post's content is checked.
		assertTrue(AppRunner.waitFor(() -> post("alice", "Walk by the lake") != null, 8000));
		assertTrue(post("alice", "Walk by the lake").contains("\"tagText\":\"lake walk\""));

		// away from the home screen, the success notification stays; tapping it opens the post
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// the ongoing notification stands until the task's answer replaces it with the success one
		assertTrue("the success notification", AppRunner.waitFor(() -> shadowOf(nm).size() == 1 && PostingSuccessActivity.class.getName()
				.equals(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName()), 8000));
		// The notification's PendingIntent is read back to the Intent it wraps, which is what a
		// tap would start.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(PostingSuccessActivity.class.getName(), tap.getComponent().getClassName());
		PostingSuccessActivity success = Robolectric.buildActivity(PostingSuccessActivity.class, tap).setup().get();
		final PostViewActivity view = AppRunner.followStarted(success, PostViewActivity.class, 2000);
		// Once PostingSuccessActivity has sent the user on to the post, no notification is left.
		assertEquals(0, shadowOf(nm).size());
		assertTrue(AppRunner.waitFor(() -> "Walk by the lake".equals(((TextView) view.findViewById(R.id.txtBody)).getText().toString()), 5000));

		// back on the home screen the stream reloads with the new post
		home.resume();
		final PullToRefreshListView stream = home.get().findViewById(R.id.stream_story_listview);
		assertTrue(AppRunner.waitFor(() -> stream.getObjList().size() > 0 && stream.getObjList().get(0).toJson().contains("Walk by the lake"), 8000));
	}

	@Test
	public void postsAtSpotPickedNearCurrentLocation() throws Exception {
		AppRunner.login("alice", "alice1234");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A fix is only delivered to listeners of a provider that is enabled.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		here.setTime(System.currentTimeMillis());

		PostingMenuActivity menu = Robolectric.buildActivity(PostingMenuActivity.class, new Intent()).setup().get();
		AppRunner.tap(menu.findViewById(R.id.location_btn));
		final SelectSpotActivity spots = Robolectric.buildActivity(SelectSpotActivity.class, shadowOf(menu).peekNextStartedActivityForResult().intent).setup().get();
		// The condition never holds, so this just waits out 200 ms before the fix is simulated.
		AppRunner.waitFor(() -> false, 200);
		shadowOf(lm).simulateLocation(here);
		// the Culture category holds the plaza near here; the spots of "All" come first and stay until Culture's replace them
		assertTrue("the spots of All", AppRunner.waitFor(() -> "All".equals(((TextView) spots.findViewById(R.id.category_name)).getText().toString())
				&& listIn(spots.findViewById(R.id.spot_list)).getAdapter().getCount() > 1, 8000));
		// the fix reaches the screen from each enabled provider (passive relays gps), yet each place shows once
		AppRunner.waitFor(() -> false, 500);
		// With (?s), `.` also matches line breaks, so the whole response is replaced by the
		// captured digits of totalCount. If the key is missing, the whole response stays and the
		// assert fails. Comparing against the adapter count shows that duplicate fixes add no
		// rows.
		assertEquals(get("/api/search_spot?latitude=37.5665&longitude=126.978").replaceAll("(?s).*\"totalCount\":(\\d+).*", "$1"),
				String.valueOf(listIn(spots.findViewById(R.id.spot_list)).getAdapter().getCount()));
		// meanwhile bob puts 39 stalls a little further off, so Culture comes in pages of 20
		for (int i = 0; i < 39; i++) {
			// The 39 stalls plus the plaza make 40 spots in that category: two full pages of 20.
			StreamTesting.call("bob", "bob1234", "/api/create_spot", "name", "Stall " + i, "category_id", "4", "latitude", "37.57", "longitude", "126.98");
		}
		AppRunner.tap(spots.findViewById(R.id.spot_category_body));
		// The category dialog's view with id 4 is Culture.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(4));
		// 21 is the first page of 20 plus one more adapter entry, present while more pages may
		// follow. After the second page it is 40 + 1 = 41, and once an empty page comes back it is
		// 40.
		assertTrue("the spots of Culture", AppRunner.waitFor(() -> listIn(spots.findViewById(R.id.spot_list)).getAdapter().getCount() == 21, 8000));
		// Culture picked again keeps the list, and its end loads the next 20
		AppRunner.tap(spots.findViewById(R.id.spot_category_body));
		// Picking the category already shown must not reload or clear the 20 rows loaded so far.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(4));
		scrollToEnd(listIn(spots.findViewById(R.id.spot_list)));
		assertTrue("the next page", AppRunner.waitFor(() -> listIn(spots.findViewById(R.id.spot_list)).getAdapter().getCount() == 41, 8000));
		// the page after them is empty: the 40 rows stay, with no "No results." over them
		scrollToEnd(listIn(spots.findViewById(R.id.spot_list)));
		assertTrue("the empty last page", AppRunner.waitFor(() -> listIn(spots.findViewById(R.id.spot_list)).getAdapter().getCount() == 40
				&& !spots.findViewById(R.id.empty_text).isShown(), 8000));
		// a word that matches nothing empties the list; cancel brings Culture back
		searchNothing(spots, R.id.spot_list, 8000);
		// The first row after cancel is City Hall Plaza, which the body screen's message confirms.
		AppRunner.tapRow(listIn(spots.findViewById(R.id.spot_list)), 0);
		// The spot is given back to the menu, which then opens the body screen with the place
		// filled in.
		answer(menu, spots);

		PostingBodyActivity body = AppRunner.followStarted(menu, PostingBodyActivity.class, 2000);
		assertEquals("I am at City Hall Plaza", ((TextView) body.findViewById(R.id.post_message)).getText().toString());
		// backing out of the place row's change keeps the place
		backOutOfChange(body, R.id.select_spot_post_body, SelectSpotActivity.class);
		AppRunner.tap(body.findViewById(R.id.send_btn));
		runPostingService();
		assertTrue(AppRunner.waitFor(() -> post("alice", "I am at City Hall Plaza") != null, 8000));
		// The stored post carries the picked spot's title, so the place survived the backed-out
		// change.
		assertTrue(post("alice", "I am at City Hall Plaza").contains("\"title\":\"City Hall Plaza\""));
	}

	@Test
	public void postsBookPickedFromContentList() throws Exception {
		AppRunner.login("alice", "alice1234");
		PostingMenuActivity menu = Robolectric.buildActivity(PostingMenuActivity.class, new Intent()).setup().get();
		AppRunner.tap(menu.findViewById(R.id.book_content_btn));
		final SelectContentActivity books = Robolectric.buildActivity(SelectContentActivity.class, shadowOf(menu).peekNextStartedActivityForResult().intent).setup().get();
		// The book list loads from the server, so it is polled before the search is tried.
		assertTrue(AppRunner.waitFor(() -> listIn(books.findViewById(R.id.content_list)).getAdapter().getCount() > 0, 5000));
		// a word that matches nothing empties the list; cancel brings the books back
		searchNothing(books, R.id.content_list, 5000);
		ListView list = listIn(books.findViewById(R.id.content_list));
		// The row is built off-screen through getView to read the first title after the search was
		// cancelled.
		assertEquals("The Little Prince", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_content_title)).getText().toString());
		AppRunner.tapRow(list, 0);
		answer(menu, books);

		PostingBodyActivity body = AppRunner.followStarted(menu, PostingBodyActivity.class, 2000);
		assertEquals("Reading The Little Prince", ((TextView) body.findViewById(R.id.post_message)).getText().toString());
		// backing out of the book row's change keeps the book
		backOutOfChange(body, R.id.select_content_post_body, SelectContentActivity.class);
		AppRunner.tap(body.findViewById(R.id.send_btn));
		runPostingService();
		assertTrue(AppRunner.waitFor(() -> post("alice", "Reading The Little Prince") != null, 8000));
		// The post is linked to the book by domain and identifier, in that order, in the stored
		// JSON.
		assertTrue(post("alice", "Reading The Little Prince").contains("\"domain\":\"book\",\"identifier\":\"book-1\""));
	}
}
