/*
 * Checks another user's friend list as a logged-in user sees it. The test covers which rows
 * appear, which of them offer a friend request, the intent the request button starts, and
 * filtering the list down to one of her public groups from a popup menu. The helpers read the
 * list's objects and build rows off-screen, so visibility can be checked without scrolling.
 */
package com.nhn.android.me2day.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.menu.friends.RequestFriendActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's friend list (FriendListActivity), as ProfileDetailViewActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

	@Test
	public void alicesFriendsAllAndByPublicGroupWithARequestButtonForNonFriends() throws Exception {
		AppRunner.login("dave", "dave1234");
		FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class, new Intent().putExtra("user_id", "alice")).setup().get();
		// the list is built once alice's public groups have come
		assertTrue(AppRunner.waitFor(() -> list(screen) != null && ids(list(screen)).contains("carol"), 8000));
		TemplateListView list = list(screen);
		assertEquals("[bob, carol]", ids(list).toString());
		// dave is bob's friend but not carol's: only her row offers a friend request
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_request_friend).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_request_friend).getVisibility());
		// shownRow gives the row on screen, so the tap reaches the listener the adapter attached.
		AppRunner.tap(AppRunner.shownRow(list, 1).findViewById(R.id.btn_request_friend));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RequestFriendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("carol", next.getStringExtra("user_id"));

		// alice's group "family" holds bob only
		AppRunner.tap(screen.findViewById(R.id.area_stream_category));
		// The group menu is a PopupWindow, not a Dialog, so it is found through the application's
		// shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppRunner.tap(AppRunner.findText(menu.getContentView(), "family"));
		assertTrue(AppRunner.waitFor(() -> "[bob]".equals(ids(list).toString()), 5000));
		assertEquals("family", ((TextView) screen.findViewById(R.id.txt_friend_group)).getText().toString());
	}

	private static TemplateListView list(FriendListActivity screen) {
		TemplateListView list = screen.findViewById(R.id.listview_friend);
		// Returns null until an adapter is set and the list holds objects, so it can be polled
		// inside waitFor.
		return list.getAdapter() == null || list.getObjList().isEmpty() ? null : list;
	}

	private static List<String> ids(TemplateListView list) {
		List<String> out = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			out.add(o.getString("id"));
		}
		return out;
	}

	private static View row(TemplateListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

}
