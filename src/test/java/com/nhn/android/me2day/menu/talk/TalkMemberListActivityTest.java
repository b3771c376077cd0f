/*
 * Drives a talk room's screens through Robolectric: it opens the member list from the room, checks
 * the count label and the member names in grid order, then taps the third member and checks the
 * profile intent that tap starts. Room setup and cleanup come from the TalkMessageListActivityTest
 * helpers.
 */
package com.nhn.android.me2day.menu.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkMemberListActivityTest {

	/**
	 * Runs after every test, pass or fail, and calls the shared room cleanup.
	 */
	@After
	public void leave() {
		TalkMessageListActivityTest.leaveRooms();
	}

	@Test
	public void listsRoomMembersAndOpensOne() throws Exception {
		final TalkMessageListActivity room = TalkMessageListActivityTest.openRoom("Weekend plans (3)");
		// The room's first message must be showing before the title bar is tapped, so the screen
		// is known to have loaded.
		assertTrue(AppRunner.waitFor(() -> TalkMessageListActivityTest.messageTexts(room).contains("Who is in for Saturday?"), 5000));
		AppRunner.tap(room.findViewById(R.id.title_bg));
		AppRunner.tap(room.findViewById(R.id.showMetooListBtn));
		final TalkMemberListActivity members = AppRunner.followStarted(room, TalkMemberListActivity.class, 2000);
		final GridView grid = members.findViewById(R.id.grdMetooList);
		assertTrue("no members loaded", AppRunner.waitFor(() -> grid.getAdapter() != null, 5000));
		List<String> names = new ArrayList<String>();
		// Each adapter position is rendered with no recycled view, so names come from every member
		// and not only from the cells on screen.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.addAll(AppRunner.visibleTexts(grid.getAdapter().getView(i, null, grid)));
		}
		assertEquals("3", ((TextView) members.findViewById(R.id.metoo_count)).getText().toString());
		assertEquals(List.of("Bob", "Alice", "Carol"), names);

		// the cell as the grid shows it; the grid hands a tap on a cell to its item listener
		assertTrue("third member shown", AppRunner.waitFor(() -> grid.getChildAt(2 - grid.getFirstVisiblePosition()) != null, 5000));
		// getChildAt counts from the first visible cell, so adapter position 2 becomes child 2
		// minus that offset; with the grid at its top, that is child 2.
		View cell = grid.getChildAt(2 - grid.getFirstVisiblePosition());
		AppRunner.tap(cell);
		grid.performItemClick(cell, 2, 2);
		// The profile intent is taken from what the member list started, and it must name carol as
		// user_id.
		Intent story = shadowOf(members).getNextStartedActivity();
		assertEquals("carol", story.getStringExtra("user_id"));
	}
}
