package com.nhn.android.me2day.m1.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.menu.stream.StreamTesting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkRoomListActivityTest {

	/** The texts of every row of the room list, one list per row, as the list's adapter draws them. */
	static List<List<String>> rows(TalkRoomListActivity a) {
		ListView lv = a.getListView();
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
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
		assertEquals(1, rows(a).size());
	}
}
