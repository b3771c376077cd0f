/*
 * Runs the talk room's settings screen end to end under Robolectric. Each test creates a public
 * room with TalkCreatePublicRoomActivityTest.create, waits for the title to read "name
 * (members/limit)", taps the setting button and follows the started TalkSetRoomActivity. Results
 * do not pass between these activities on their own, so the settings screen's result code and
 * intent are handed to the room with receiveResult before the room is checked. A room list, or a
 * room entered again, is then built fresh to show that the server kept the change.
 */
package com.nhn.android.me2day.m1.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalkSetRoomActivityTest {

	/**
	 * Runs after every test, whether it passed or failed, using the same room clean-up as
	 * TalkMessageListActivityTest.
	 */
	@After
	public void leave() {
		TalkMessageListActivityTest.leaveRooms();
	}

	@Test
	public void ownerChangesMemberLimitOfPublicRoom() throws Exception {
		// The second argument is the member limit. The title below reads "(1/10)": one member, the
		// creator, out of ten.
		final TalkMessageListActivity room = TalkCreatePublicRoomActivityTest.create("Book club", "10").get();
		final TextView title = room.findViewById(R.id.title);
		// The title only takes this form once the room's data has arrived, so the check polls for
		// up to 8000 ms instead of reading it at once.
		assertTrue("the room title", AppRunner.waitFor(() -> title.getText().toString().equals("Book club (1/10)"), 8000));
		AppRunner.tap(room.findViewById(R.id.btn_setting));
		final TalkSetRoomActivity settings = AppRunner.followStarted(room, TalkSetRoomActivity.class, 2000);
		EditText limit = settings.findViewById(R.id.edt_public_member_count);
		// The field opens holding the room's current limit.
		assertEquals("10", limit.getText().toString());

		// not above the members there are: refused on the screen
		limit.setText("1");
		AppRunner.tap(settings.findViewById(R.id.btn_set_room));
		assertEquals("The room has 1 members. Choose a limit above 1.", ShadowToast.getTextOfLatestToast());
		// A refused limit keeps the screen open for another try.
		assertFalse(settings.isFinishing());

		limit.setText("25");
		AppRunner.tap(settings.findViewById(R.id.btn_set_room));
		// Finishing is the sign that the server accepted 25; until then the screen stays up.
		assertTrue("the settings screen closes once the server has the limit", AppRunner.waitFor(() -> settings.isFinishing(), 8000));
		// Hands the settings result to the room as onActivityResult would receive it; without this
		// step the title would still read "(1/10)".
		shadowOf(room).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals("Book club (1/25)", title.getText().toString());

		// the server keeps it: the room list shows the new limit
		final TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		// The boolean from waitFor is ignored here; the assertion on the next line reports a miss,
		// using the rows as they stand.
		AppRunner.waitFor(() -> TalkRoomListActivityTest.rowTexts(list).contains("Book club (1/25)"), 5000);
		assertTrue(TalkRoomListActivityTest.rowTexts(list).contains("Book club (1/25)"));
	}

	@Test
	public void invitingTwoFriendsShowsOneInvitation() throws Exception {
		final TalkMessageListActivity room = TalkCreatePublicRoomActivityTest.create("Chess", "10").get();
		final TextView title = room.findViewById(R.id.title);
		assertTrue("the room title", AppRunner.waitFor(() -> title.getText().toString().equals("Chess (1/10)"), 8000));
		AppRunner.tap(room.findViewById(R.id.btn_setting));
		TalkSetRoomActivity settings = AppRunner.followStarted(room, TalkSetRoomActivity.class, 2000);
		AppRunner.tap(settings.findViewById(R.id.img_invite_user));
		// The invite icon on the settings screen opens the friend picker.
		TalkFriendActivity friends = AppRunner.followStarted(settings, TalkFriendActivity.class, 2000);
		TalkFriendActivityTest.pick(friends, "Bob");
		TalkFriendActivityTest.pick(friends, "Carol");
		AppRunner.tap(friends.findViewById(R.id.select_complete));
		// The picker finishes once the invitation has been sent.
		assertTrue(AppRunner.waitFor(() -> friends.isFinishing(), 8000));
		// one message for the one invite
		assertTrue("the invitation", AppRunner.waitFor(() -> TalkMessageListActivityTest.messageTexts(room).contains("Alice invited Bob,Carol."), 8000));
		// the room list's row shows the last text message: the room has none, so not the invitation's "Bob|Carol"
		final TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		// Three members, the creator and the two invited friends, under the unchanged limit of
		// ten.
		assertTrue(AppRunner.waitFor(() -> TalkRoomListActivityTest.rowTexts(list).contains("Chess (3/10)"), 5000));
		assertFalse(TalkRoomListActivityTest.rowTexts(list).contains("Bob|Carol"));
	}

	@Test
	public void deletingAllMessagesEmptiesRoomForMe() throws Exception {
		// The controller is kept so that the room can be paused and resumed around the deletion.
		ActivityController<TalkMessageListActivity> controller = TalkCreatePublicRoomActivityTest.create("Quiz night", "30");
		final TalkMessageListActivity room = controller.get();
		((EditText) room.findViewById(R.id.edt_comment_write)).setText("First question!");
		AppRunner.tap(room.findViewById(R.id.comment_send_button));
		assertTrue("the sent message", AppRunner.waitFor(() -> TalkMessageListActivityTest.shows(room, "First question!"), 8000));
		AppRunner.tap(room.findViewById(R.id.btn_setting));
		// The room is paused while the settings screen deletes its messages.
		controller.pause();
		// The predicate is never true, so this call only lets 500 ms pass.
		AppRunner.waitFor(() -> false, 500); // a poll already under way comes back
		final TalkSetRoomActivity settings = AppRunner.followStarted(room, TalkSetRoomActivity.class, 2000);
		AppRunner.tap(settings.findViewById(R.id.img_delete_all_message));
		// Confirms the delete question with the dialog's positive button.
		AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue("the settings screen closes once the server has deleted them", AppRunner.waitFor(() -> settings.isFinishing(), 8000));
		// The room receives the settings result before it resumes, as it would on returning from
		// that screen.
		shadowOf(room).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		controller.resume();
		// resumed, the room polls the server again: wait for that answer, not for a fixed time
		assertTrue("the first poll after resume", AppRunner.waitFor(() -> room.getListViewHandler().isEnterRoomApiCallComplete(), 8000));
		// The check runs only after that poll is in, so a message the server still held would
		// already be showing.
		assertFalse(TalkMessageListActivityTest.messageTexts(room).contains("First question!"));

		// entered again, the room keeps them hidden
		final TalkMessageListActivity again = TalkMessageListActivityTest.openRoom("Quiz night (1/30)");
		// loaded, and polled once
		assertTrue("the room's messages and first poll", AppRunner.waitFor(() -> again.getListView().getVisibility() == View.VISIBLE
				&& again.getListViewHandler().isEnterRoomApiCallComplete(), 8000));
		assertFalse(TalkMessageListActivityTest.messageTexts(again).contains("First question!"));
	}
}
