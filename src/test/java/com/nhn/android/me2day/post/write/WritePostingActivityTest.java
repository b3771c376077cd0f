/*
 * Robolectric tests of the writing screen as PostingBodyActivity opens it in write mode 599. One
 * test calls a friend into the text, attaches the link on the clipboard, picks a category, posts
 * through the service, and checks the stored post and the friend's mentions. The other checks that
 * BACK from the category picker, given a category number that is no longer in the list, ends with
 * RESULT_CANCELED.
 */
package com.nhn.android.me2day.post.write;

import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.answer;
import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.listIn;
import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.post;
import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.press;
import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.runPostingService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WritePostingActivityTest {

	@Test
	public void callsFriendAttachesLinkAndPicksCategory() throws Exception {
		AppRunner.login("alice", "alice1234");
		PostingBodyActivity body = Robolectric.buildActivity(PostingBodyActivity.class, new Intent().putExtra("param_write_mode", 599)).setup().get();
		// getNext consumes the intent the body screen started for a result; the test builds the
		// writing screen from it.
		ActivityController<WritePostingActivity> controller = Robolectric.buildActivity(WritePostingActivity.class, shadowOf(body).getNextStartedActivityForResult().intent).setup();
		final WritePostingActivity write = controller.get();
		final EditText text = write.findViewById(R.id.post_message);
		text.setText("Lunch with ");
		// The cursor goes to the end so the friend call and the link are appended after "Lunch
		// with ".
		text.setSelection(text.length());

		// friend call (once her friend list has loaded): the button opens the list, a pick writes /id/
		assertTrue(AppRunner.waitFor(() -> UserSharedPrefModel.get().getAutocompleteFriendGroup() != null
				&& UserSharedPrefModel.get().getAutocompleteFriendGroup().size() > 0, 5000));
		AppRunner.tap(write.findViewById(R.id.auto_call_btn));
		// If the dialog never shows, the failure message carries the server's friend list and the
		// current text.
		assertTrue(PostingMenuActivityTest.get("/api/get_friends?user_id=alice") + " / " + text.getText(),
				AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		ListView friends = listIn(ShadowDialog.getLatestDialog().findViewById(R.id.autocomplete_list));
		// The friend's row is located by id, not by position. If that id is missing, the index
		// runs past the adapter's end and getItem throws.
		int bob = 0;
		while (!"bob".equals(((BaseObj) friends.getAdapter().getItem(bob)).getString("id"))) {
			bob++;
		}
		AppRunner.tapRow(friends, bob);
		assertEquals("Lunch with /bob/", text.getText().toString());

		// link: the copied address is offered by the link sheet
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is filled before the link button is tapped, so the sheet can offer it on
		// opening.
		clip.setPrimaryClip(ClipData.newPlainText("link", "http://example.com/trail"));
		AppRunner.tap(write.findViewById(R.id.link_btn));
		AttachLinkActivity link = Robolectric.buildActivity(AttachLinkActivity.class, shadowOf(write).peekNextStartedActivityForResult().intent).setup().get();
		// a volume key leaves the sheet open
		press(link, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(link.isFinishing());
		AppRunner.tap(link.findViewById(R.id.confirm_btn));
		// The result is delivered between pause and resume, in the order Android uses when a
		// covering screen closes.
		controller.pause();
		answer(write, link);
		controller.resume();
		// The link is inserted after a space as a quoted label, a colon and the address, followed
		// by one more space.
		assertEquals("Lunch with /bob/ \"\ub9c1\ud06c\":http://example.com/trail ", text.getText().toString());

		// category: Trips from her list
		AppRunner.tap(write.findViewById(R.id.category_btn));
		final SelectCategoryActivity category = Robolectric.buildActivity(SelectCategoryActivity.class, shadowOf(write).peekNextStartedActivityForResult().intent).setup().get();
		assertTrue(AppRunner.waitFor(() -> listIn(category.findViewById(R.id.category_list)).getAdapter().getCount() > 1, 5000));
		// Row 1 of the category list is Trips.
		AppRunner.tapRow(listIn(category.findViewById(R.id.category_list)), 1);
		answer(write, category);
		assertEquals("Trips", ((TextView) write.findViewById(R.id.category_text)).getText().toString());

		AppRunner.tap(write.findViewById(R.id.send_btn));
		runPostingService();
		assertTrue(AppRunner.waitFor(() -> post("alice", "Lunch with") != null, 8000));
		String post = post("alice", "Lunch with");
		// The server stores the text's link markup as an HTML anchor. The quotes appear escaped
		// because they sit inside a JSON string.
		assertTrue(post, post.contains("<a href=\\\"http://example.com/trail\\\">\ub9c1\ud06c</a>"));
		assertTrue(post, post.contains("\"iconText\":\"travel\""));
		// bob was called, so the post is among those that mention him
		assertTrue(PostingMenuActivityTest.get("/api/get_posts?count=500&user_id=bob&kind=mentioned").contains("Lunch with /bob/"));
	}

	@Test
	public void backFromACategoryNoLongerInTheListCancels() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the writing screen's stored category number, since deleted
		Intent intent = new Intent().putExtra("category_from_writing", true).putExtra("category_no", 999);
		final SelectCategoryActivity category = Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup().get();
		assertTrue(AppRunner.waitFor(() -> listIn(category.findViewById(R.id.category_list)).getAdapter().getCount() > 1, 5000));
		// BACK goes through the window, so the screen's own back handling decides the result.
		press(category, KeyEvent.KEYCODE_BACK);
		assertTrue(category.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(category).getResultCode());
	}
}
