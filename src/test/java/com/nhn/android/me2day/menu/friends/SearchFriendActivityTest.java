/*
 * Logs in as a user whose password is the id plus "1234", opens the search screen, and waits until
 * the autocomplete list holds a given friend. people holds the server's search results; friends
 * holds the user's friends, filtered locally as the user types. searchFor types a keyword, presses
 * Enter and waits for the found person's relationship, which is how a sent or withdrawn request is
 * seen on the server. names, obj and row look rows up by their "id" field.
 */
package com.nhn.android.me2day.menu.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.TemplateListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Find people, send a friend request and withdraw it (SearchFriendActivity, RequestFriendActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {

	private SearchFriendActivity search;
	private TemplateListView people;
	private TemplateListView friends;

	/** Opens the screen as the user; the user's friends come from the server for the local filter. */
	private void open(String user, String friend) throws Exception {
		AppRunner.login(user, user + "1234");
		search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
		people = search.findViewById(R.id.listview_friend);
		friends = search.findViewById(R.id.listview_autocomplete_friend);
		// The friends list comes from the server, so the test waits for the expected id before
		// going on.
		assertTrue(AppRunner.waitFor(() -> names(friends).contains(friend), 8000));
	}

	@Test
	public void requestAPersonFoundBySearchThenWithdrawIt() throws Exception {
		open("dave", "bob");
		// Before any request is sent, the relationship is "none".
		searchFor("carol", "none");
		View row = row(people, "carol");
		assertEquals(View.VISIBLE, row.findViewById(R.id.not_friend_desc).getVisibility());
		// The tap goes to the row the list shows, found by its id.
		AppRunner.tap(AppRunner.shownRow(people, names(people).indexOf("carol")).findViewById(R.id.btn_request_friend));

		RequestFriendActivity request = AppRunner.followStarted(search, RequestFriendActivity.class, 2000);
		assertTrue(AppRunner.visibleTexts(request.getWindow().getDecorView()).contains("Carol"));
		((ICSStyleEditText) request.findViewById(R.id.requestedlayout)).setText("Hi Carol, Dave here.");
		AppRunner.tap(request.findViewById(R.id.send_btn));
		assertTrue(AppRunner.waitFor(request::isFinishing, 5000));
		// Sending the request finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
		assertEquals("Friend request sent to Carol.", ShadowToast.getTextOfLatestToast());

		// the server now has the request: the row shows it as sent, and its button withdraws it
		searchFor("carol", "friend_request");
		row = row(people, "carol");
		assertEquals(View.VISIBLE, row.findViewById(R.id.requesting_friend_desc).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.not_friend_desc).getVisibility());
		AppRunner.tap(AppRunner.shownRow(people, names(people).indexOf("carol")).findViewById(R.id.btn_request_friend));
		// The withdraw button asks for confirmation first; the latest dialog is that question.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppRunner.tap(dialog.findViewById(R.id.btnConfirm));
		// The row's object changes in place once the request is withdrawn. The search after it
		// confirms that the server agrees.
		assertTrue(AppRunner.waitFor(() -> "none".equals(obj(people, "carol").getString("relationship")), 5000));
		searchFor("carol", "none");
	}

	@Test
	public void typingFiltersTheFriendsByIdAndNoMatchKeepsTheList() throws Exception {
		open("alice", "carol");
		ICSStyleEditText box = search.findViewById(R.id.search_edittext_layout);
		box.setText("CAR"); // lower-cased, then found in the id "carol" (the nickname "Carol" is compared as it is)
		// The list narrows to the one friend whose id contains "car".
		assertTrue(AppRunner.waitFor(() -> "[carol]".equals(names(friends).toString()), 5000));
		box.setText("xyz");
		// The predicate never holds, so this only lets a second pass. After it, the list must be
		// unchanged.
		AppRunner.waitFor(() -> false, 1000);
		assertEquals("[carol]", names(friends).toString());
		assertEquals(View.VISIBLE, friends.getVisibility());
	}

	@Test
	public void anEmptySearchLeavesNoProgressShowing() throws Exception {
		open("alice", "carol");
		ICSStyleEditText box = search.findViewById(R.id.search_edittext_layout);
		// Presses Enter with nothing typed.
		box.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppRunner.waitFor(() -> false, 500);
		Dialog last = ShadowDialog.getLatestDialog();
		// Passes if no dialog was ever made, or if the one made is already dismissed.
		assertTrue(last == null || !last.isShowing());
		assertEquals(View.VISIBLE, friends.getVisibility());
	}

	/** Types the keyword, presses Enter and waits until the server's answer lists the user with that relationship. */
	private void searchFor(String keyword, String relationship) throws Exception {
		ICSStyleEditText box = search.findViewById(R.id.search_edittext_layout);
		box.setText(keyword);
		box.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Waits until the list shows, the id is in it, and its relationship matches.
		assertTrue(AppRunner.waitFor(() -> people.getVisibility() == View.VISIBLE && obj(people, keyword) != null
				&& relationship.equals(obj(people, keyword).getString("relationship")), 8000));
	}

	/**
	 * Returns the ids of the rows, in list order.
	 */
	static List<String> names(TemplateListView list) {
		List<String> out = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			out.add(o.getString("id"));
		}
		return out;
	}

	static BaseObj obj(TemplateListView list, String id) {
		int pos = names(list).indexOf(id);
		// Returns null when the id is not listed.
		return pos < 0 ? null : list.getObjList().get(pos);
	}

	static View row(TemplateListView list, String id) {
		// Built with no view to recycle, from the adapter's current data.
		return list.getAdapter().getView(names(list).indexOf(id), null, list);
	}
}
