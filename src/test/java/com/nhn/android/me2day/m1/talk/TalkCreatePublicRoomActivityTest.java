/*
 * Tests creating a public talk room. The create helper signs alice in, picks the second entry of
 * the room list's new-talk dialog, fills in the name and member limit, saves, and returns the room
 * screen the save started. The @After method leaves the rooms made in each test.
 */
package com.nhn.android.me2day.m1.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class TalkCreatePublicRoomActivityTest {

	/** alice opens "create a public room" from the room list, fills it in and saves; the screen then opens the room. */
	static ActivityController<TalkMessageListActivity> create(String name, String limit) throws Exception {
		AppRunner.login("alice", "alice1234");
		TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		AppRunner.tap(list.findViewById(R.id.writepostbutton));
		// The dialog's second item opens the public room screen that followStarted waits for.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TalkCreatePublicRoomActivity create = AppRunner.followStarted(list, TalkCreatePublicRoomActivity.class, 2000);
		((EditText) create.findViewById(R.id.edt_public_room_name)).setText(name);
		((EditText) create.findViewById(R.id.edt_public_member_count)).setText(limit);
		AppRunner.tap(create.findViewById(R.id.btn_public_room_save));
		return TalkMessageListActivityTest.startedRoom(create);
	}

	@After
	public void leave() {
		TalkMessageListActivityTest.leaveRooms();
	}

	@Test
	public void createsPublicRoomAndEntersIt() throws Exception {
		TalkMessageListActivity room = create("Hiking club", "20").get();
		// the title: the name cut to 10 characters, then members/limit (drawn when the member list comes)
		final TextView title = room.findViewById(R.id.title);
		// Worked case: "Hiking club" has 11 characters, so it is cut to "Hiking clu" plus "...",
		// followed by (1/20): one member out of a limit of 20.
		assertTrue("the room title", AppRunner.waitFor(() -> "Hiking clu... (1/20)".equals(title.getText().toString()), 8000));
	}

	@Test
	public void refusesMemberLimitAbove200() throws Exception {
		AppRunner.login("alice", "alice1234");
		TalkCreatePublicRoomActivity create = Robolectric.buildActivity(TalkCreatePublicRoomActivity.class).setup().get();
		((EditText) create.findViewById(R.id.edt_public_room_name)).setText("Big room");
		((EditText) create.findViewById(R.id.edt_public_member_count)).setText("201");
		AppRunner.tap(create.findViewById(R.id.btn_public_room_save));
		// The condition is never true, so this only waits 300 ms for the save to react; the false
		// result is ignored.
		AppRunner.waitFor(() -> false, 300);
		assertEquals("Choose the number of members.", ShadowToast.getTextOfLatestToast());
		assertTrue(create.findViewById(R.id.btn_public_room_save).isEnabled());
		// After the refusal the save button stays enabled and no room screen is started.
		assertNull(shadowOf(create).getNextStartedActivity());
	}
}
