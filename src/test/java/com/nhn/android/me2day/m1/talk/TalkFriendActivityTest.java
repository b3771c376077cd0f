/*
 * Tests the friend picker for talk rooms. From the room list it opens a one-to-one room. From a
 * room's settings it invites friends, turning a one-to-one room into a new group room or adding to
 * a group room. Results are passed back by hand from the picker to the settings screen and then to
 * the room, in that order. Room setup and cleanup come from TalkMessageListActivityTest, and
 * friendships are added on the server with StreamTesting.call. dragUp and drawnRow let a test
 * scroll a short list and find rows that are drawn.
 */
package com.nhn.android.me2day.m1.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.stream.StreamTesting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TalkFriendActivityTest {

	/** Taps the friend row that shows the nickname. */
	static void pick(final TalkFriendActivity friends, final String nickname) throws Exception {
		final ListView lv = friends.findViewById(R.id.friendlist);
		// The wait passes only once the nickname is visible in the list; the row index then comes
		// from TalkMessageListActivityTest.rowOf.
		assertTrue(nickname, AppRunner.waitFor(() -> AppRunner.visibleTexts(lv).contains(nickname), 8000));
		AppRunner.tapRow(lv, TalkMessageListActivityTest.rowOf(lv, nickname));
	}

	/** The row the list draws now with that text, or null. */
	private static View drawnRow(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (AppRunner.visibleTexts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger drags the list up by about its height, slowly (no fling). */
	private static void dragUp(ListView lv) {
		int[] at = new int[2];
		lv.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float y = at[1] + lv.getHeight() - 1 - i * (lv.getHeight() - 2) / 10f;
			lv.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, action, at[0] + lv.getWidth() / 2f, y, 0));
		}
		// Idling runs the scroll and relayout that the moves queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void leave() {
		TalkMessageListActivityTest.leaveRooms();
	}

	@Test
	public void talkWithFriendOpensOneToOneRoom() throws Exception {
		AppRunner.login("alice", "alice1234");
		TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		AppRunner.tap(list.findViewById(R.id.writepostbutton));
		// The dialog's first item opens the friend picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TalkFriendActivity friends = AppRunner.followStarted(list, TalkFriendActivity.class, 2000);
		pick(friends, "Carol");
		AppRunner.tap(friends.findViewById(R.id.select_complete));
		TalkMessageListActivity room = TalkMessageListActivityTest.startedRoom(friends).get();
		assertEquals("Carol", ((TextView) room.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void invitingIntoOneToOneRoomOpensGroupRoom() throws Exception {
		final TalkMessageListActivity room = TalkMessageListActivityTest.openRoom("Bob");
		// dave and alice become friends: a third friend to pick from
		StreamTesting.call("alice", "alice1234", "/api/friendship", "user_id", "dave", "scope", "friend", "value", "on");
		StreamTesting.call("dave", "dave1234", "/api/friendship", "user_id", "alice", "scope", "friend", "value", "on");
		final TalkRoomMembersLayout members = room.findViewById(R.id.room_member_layout);
		// the settings take the members to invite beside: without them the invite makes a new room
		assertTrue(AppRunner.waitFor(() -> TalkMessageListActivityTest.messageTexts(room).contains("Hi Alice, how are you?")
				&& members.getRoomMemberList() != null && members.getRoomMemberList().size() == 2, 8000));
		AppRunner.tap(room.findViewById(R.id.btn_setting));
		TalkSetRoomActivity settings = AppRunner.followStarted(room, TalkSetRoomActivity.class, 2000);
		AppRunner.tap(settings.findViewById(R.id.img_invite_user));
		// a short window (split screen) shows one row at a time: scrolled down, Bob's row is drawn again for Dave
		RuntimeEnvironment.setQualifiers("+h200dp");
		TalkFriendActivity friends = AppRunner.followStarted(settings, TalkFriendActivity.class, 2000);
		final ListView lv = friends.findViewById(R.id.friendlist);
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(lv).contains("Bob"), 8000));
		// Each poll drags once and then checks, so the drags repeat until Dave's row is drawn or
		// 5000 ms pass.
		assertTrue(AppRunner.waitFor(() -> {
			dragUp(lv);
			return drawnRow(lv, "Dave") != null;
		}, 5000));
		// Dave is not in the room: his box is not locked
		assertTrue(drawnRow(lv, "Dave").findViewById(R.id.select).isEnabled());
		pick(friends, "Carol");
		AppRunner.tap(friends.findViewById(R.id.select_complete));
		// The wait's result is not checked; the results are then forwarded in order, picker to
		// settings and settings to room.
		AppRunner.waitFor(() -> friends.isFinishing(), 10000);
		shadowOf(settings).receiveResult(friends.getIntent(), shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		shadowOf(room).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		final TextView title = room.findViewById(R.id.title);
		// The title changes once the new room loads; the exact text is checked on the next line.
		AppRunner.waitFor(() -> title.getText().toString().startsWith("Alice"), 10000);
		// the new group room, titled from its members
		assertEquals("Alice, Bob, Carol (3)", title.getText().toString());

		// a new talk from the room list afterwards picks friends for a new room, not for this one
		TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		AppRunner.tap(list.findViewById(R.id.writepostbutton));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TalkFriendActivity next = AppRunner.followStarted(list, TalkFriendActivity.class, 2000);
		// The "Select friends" title shows this picker is for a new room.
		assertEquals("Select friends", ((TextView) next.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void invitingIntoGroupRoomCountsItsMembersOnce() throws Exception {
		final TalkMessageListActivity room = TalkMessageListActivityTest.openRoom("Weekend plans (3)");
		StreamTesting.call("alice", "alice1234", "/api/friendship", "user_id", "dave", "scope", "friend", "value", "on");
		StreamTesting.call("dave", "dave1234", "/api/friendship", "user_id", "alice", "scope", "friend", "value", "on");
		final TalkRoomMembersLayout members = room.findViewById(R.id.room_member_layout);
		// All three members are loaded before the settings open.
		assertTrue(AppRunner.waitFor(() -> members.getRoomMemberList() != null && members.getRoomMemberList().size() == 3, 8000));
		AppRunner.tap(room.findViewById(R.id.btn_setting));
		TalkSetRoomActivity settings = AppRunner.followStarted(room, TalkSetRoomActivity.class, 2000);
		AppRunner.tap(settings.findViewById(R.id.img_invite_user));
		final TalkFriendActivity friends = AppRunner.followStarted(settings, TalkFriendActivity.class, 2000);
		// Bob and Carol are in the room already: their boxes stay checked; Dave is the one invited
		pick(friends, "Dave");
		AppRunner.tap(friends.findViewById(R.id.select_complete));
		assertTrue(AppRunner.waitFor(() -> friends.isFinishing(), 8000));
		shadowOf(settings).receiveResult(friends.getIntent(), shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		shadowOf(room).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// Dave joins the three members, and the title counts 4 members, not 6.
		assertEquals("Bob, Carol, dave (4)", ((TextView) room.findViewById(R.id.title)).getText().toString());
	}
}
