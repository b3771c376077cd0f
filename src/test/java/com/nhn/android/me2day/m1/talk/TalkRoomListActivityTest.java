/*
 * Drives the talk room list screen in Robolectric after AppRunner.login as alice, and checks which
 * rooms it lists. rows() builds each row again from the list's adapter and reads its shown texts,
 * and rowTexts() joins those into one list for contains checks. Each test builds the activity,
 * polls with AppRunner.waitFor until rows arrive, then asserts. The long-press test uses press()
 * to send touch events through the window, so the list's own long-click handling opens the remove
 * menu.
 */
package com.nhn.android.me2day.m1.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.menu.stream.StreamTesting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalkRoomListActivityTest {

	/** The texts of every row of the room list, one list per row, as the list's adapter draws them. */
	static List<List<String>> rows(TalkRoomListActivity a) {
		ListView lv = a.getListView();
		List<List<String>> rows = new ArrayList<List<String>>();
		// The adapter is checked on every pass because it may not be set while rooms load; the
		// result is then empty instead of a NullPointerException.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate and bind a new row, so rows that are
			// not laid out are read too.
			rows.add(AppRunner.visibleTexts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	static List<String> rowTexts(TalkRoomListActivity a) {
		List<String> all = new ArrayList<String>();
		for (List<String> row : rows(a)) {
			all.addAll(row);
		}
		return all;
	}

	@Test
	public void listsRoomsByTheirTitles() throws Exception {
		AppRunner.login("alice", "alice1234");
		final TalkRoomListActivity a = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		// The wait's result is not asserted; if fewer rows arrive, the contains checks below fail
		// and show the texts.
		AppRunner.waitFor(() -> rows(a).size() >= 2, 5000);
		// a group room: its name and member count; a 1:1 room: the other one's nickname
		List<String> texts = rowTexts(a);
		assertTrue(texts.toString(), texts.contains("Weekend plans (3)"));
		assertTrue(texts.toString(), texts.contains("Bob"));
	}

	@Test
	public void aRoomLeftElsewhereIsGoneFromTheFullLoad() throws Exception {
		AppRunner.login("alice", "alice1234");
		// alice leaves the group room on another phone
		for (Object room : BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/get_talk_rooms")).getList("rooms", BaseObj.class)) {
			if ("group".equals(((BaseObj) room).getString("kind"))) {
				StreamTesting.call("alice", "alice1234", "/api/talk/leave_room", "room_id", ((BaseObj) room).getString("room_id"));
			}
		}
		final TalkRoomListActivity a = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		assertTrue(AppRunner.waitFor(() -> rowTexts(a).contains("Bob"), 5000));
		// Waiting for Bob first means the load has come back, so a count of one shows the group
		// room is not listed.
		assertEquals(1, rows(a).size());
	}

	@Test
	public void longPressOnARoomRemovesIt() throws Exception {
		AppRunner.login("alice", "alice1234");
		final TalkRoomListActivity a = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		// Laid-out children are also needed, since press() touches a shown view and not an adapter
		// copy.
		AppRunner.waitFor(() -> rows(a).size() >= 2 && a.getListView().getChildCount() >= 2, 5000);
		List<String> first = rows(a).get(0);

		// Holding 200 ms past the long-press timeout lets the long click fire before the finger
		// lifts.
		press(a.getListView().getChildAt(0), ViewConfiguration.getLongPressTimeout() + 200);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu != null && menu.isShowing());
		// the menu's one item: Remove
		assertTrue(AppRunner.waitFor(() -> menu.getListView().getChildCount() == 1, 2000));
		// 50 ms stays under the long-press timeout, so this is a plain tap on Remove.
		press(menu.getListView().getChildAt(0), 50);
		assertTrue(AppRunner.waitFor(() -> ShadowToast.getLatestToast() != null && rows(a).size() == 1, 5000));
		assertFalse(rows(a).contains(first));
	}

	/** A finger put on the middle of the shown view and lifted after the given time. */
	private static void press(View view, long millis) {
		// Running queued main-thread work first gives the view its layout, so its size and
		// position are real.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// This is the centre in window coordinates: a view at x 0 that is 480 wide is pressed at x
		// 240.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper clock by the hold time runs the callbacks that fall due, such as
		// the long-press check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Idling past the tap timeout lets delayed click callbacks run before the caller checks
		// the results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 50));
	}
}
