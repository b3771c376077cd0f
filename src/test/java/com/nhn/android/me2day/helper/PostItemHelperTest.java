/*
 * Exercises the actions on a stream row through the logged-in home screen: the metoo toggle, the
 * long-press menu for own and others' posts, and taps on the author photo, post photo, comment
 * area and a comment row. openStream must run first, because it fills the home and list fields
 * that every helper reads. Rows are found by their visible texts with the StreamTesting helpers
 * and scrolled into view with AppRunner.shownRow before any tap or long press. Server state is
 * checked again through StreamTesting.call on the API, so a test proves that a change was stored
 * and not only drawn.
 */
package com.nhn.android.me2day.helper;

import static com.nhn.android.me2day.menu.stream.StreamTesting.anyRow;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rowWith;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rows;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rowsSettle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.stream.StreamTesting;
import com.nhn.android.me2day.object.Comment;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.profile.FriendStoryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Acting on a post in a list (the stream's rows, through PostItemHelper). */
@RunWith(RobolectricTestRunner.class)
public class PostItemHelperTest {

	/**
	 * Set by openStream, together with list; null until then.
	 */
	private TabMenuHomeActivity home;
	private PullToRefreshListView list;

	private void openStream() throws Exception {
		AppRunner.login("alice", "alice1234");
		home = AppRunner.startHome();
		list = home.findViewById(R.id.stream_story_listview);
		// Waits up to 8 s for the list's backing objects to arrive from the server.
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 0, 8000));
	}

	/** A long press on the row that shows all the parts, scrolled into view. */
	private void longPress(String... parts) throws Exception {
		// The index of the first row that shows every part; it serves both as the list position
		// and as the id passed to the listener.
		int position = rowWith(rows(list), parts);
		ListView lv = list.getListView();
		View row = AppRunner.shownRow(lv, position);
		// long presses count once the list has been still for half a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, position));
		// Runs what the listener posted, such as showing the menu dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int metooCount(String postId) throws Exception {
		// Reads the count from the server and not from the list, so it proves the metoo was
		// stored.
		return BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/get_post_details", "post_id", postId)).getBaseObj("post", Post.class)
				.getMetooCount();
	}

	private Post post(String body) {
		for (BaseObj o : list.getObjList()) {
			// The match is on the exact text body; the first matching Post is returned, and if
			// none matches an AssertionError carries the body.
			if (o instanceof Post && body.equals(((Post) o).getTextBody())) {
				return (Post) o;
			}
		}
		throw new AssertionError(body);
	}

	/** The row of the post itself (not of a metoo of it), scrolled into view. */
	private View postRow(String body) throws Exception {
		rows(list);
		// The index comes from the backing objects, so it points at the post's own row and not at
		// a metoo row that shows the same text.
		return AppRunner.shownRow(list.getListView(), list.getObjList().indexOf(post(body)));
	}

	@Test
	public void metooOnAFriendsPostThenCancelIt() throws Exception {
		openStream();
		String id = post("Good morning everyone!").getPostId();
		int count = post("Good morning everyone!").getMetooCount();
		AppRunner.tap(postRow("Good morning everyone!").findViewById(R.id.area_stream_story_me2));
		// A single tap adds one metoo; with a count of 3 the row must come to show 4.
		assertTrue(rowsSettle(list, "Good morning everyone! | morning hello | " + (count + 1) + " |"));
		assertEquals(count + 1, metooCount(id));

		// a second tap finds the metoo there and asks to cancel it
		AppRunner.tap(postRow("Good morning everyone!").findViewById(R.id.area_stream_story_me2));
		// The cancel dialog appears only after a round trip, so the test polls for it.
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
		// Confirming removes the metoo, so both the row and the server return to the first count.
		assertTrue(rowsSettle(list, "Good morning everyone! | morning hello | " + count + " |"));
		assertEquals(count, metooCount(id));
	}

	@Test
	public void ownPostMenuDeletesThePost() throws Exception {
		// The post is made through the API before the stream opens, so it is in the first page
		// that loads.
		String id = BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/create_post", "post[body]", "Delete me soon")).getString("post_id");
		openStream();
		longPress("Delete me soon");
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu of one's own post has share, copy and delete, and no link items, since this
		// body holds no link.
		assertEquals(Arrays.asList("Share via", "Copy link", "Delete"), items(menu));

		// Item 2 is Delete.
		shadowOf(menu).clickOnItem(2);
		// The non-empty check keeps a list that is blank while it reloads from passing for a
		// finished delete.
		assertTrue(AppRunner.waitFor(() -> !anyRow(rows(list), "Delete me soon") && list.getObjList().size() > 0, 8000));
		assertTrue(StreamTesting.call("alice", "alice1234", "/api/get_post_details", "post_id", id).contains("No such post"));
	}

	private static List<String> items(AlertDialog menu) {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(menu).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	@Test
	public void friendsPostMenuCopiesTheLinkSharesItAndOpensItsLinks() throws Exception {
		openStream();
		Post hello = post("Hello fans! @alice thanks for the support.");

		longPress("Star", "Hello fans!");
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// another user's post: share and copy, then one item per link in the body (the mention)
		assertEquals(Arrays.asList("Share via", "Copy link", "Link: @alice"), items(menu));
		// Item 1 puts the post's plink on the clipboard.
		shadowOf(menu).clickOnItem(1);
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(hello.getPlink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// with no app to share with, the share fails with a message
		longPress("Star", "Hello fans!");
		// No app yet answers ACTION_SEND for text/plain, so sharing shows the error toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(home.getString(R.string.message_copy_permerlink_error), ShadowToast.getTextOfLatestToast());

		ResolveInfo notes = new ResolveInfo();
		notes.activityInfo = new ActivityInfo();
		notes.activityInfo.packageName = "org.example.notes";
		notes.activityInfo.name = "org.example.notes.Share";
		// Registers one app for text/plain SEND, so the next share finds a target.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
		longPress("Star", "Hello fans!");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.example.notes", share.getPackage());
		// The shared text is the body in double quotes, then " - ", then the plink.
		assertEquals("\"Hello fans! @alice thanks for the support.\" - " + hello.getPlink(), share.getStringExtra(Intent.EXTRA_TEXT));

		longPress("Star", "Hello fans!");
		// Item 2 is the mention's link, which opens the mentioned user's page under the server's
		// base URL.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(AppRunner.server().getBaseUrl() + "/alice", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void tapsOpenTheAuthorThePostItsPhotoAndItsComments() throws Exception {
		openStream();
		AppRunner.tap(postRow("Good morning everyone!").findViewById(R.id.stream_story_profile_photo));
		Intent author = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendStoryActivity.class.getName(), author.getComponent().getClassName());
		// The author photo opens FriendStoryActivity for the post's author.
		assertEquals("bob", author.getStringExtra("user_id"));

		View sunset = postRow("Sunset at the river");
		View photo = sunset.findViewById(R.id.stream_stroy_multiphoto);
		assertEquals(View.VISIBLE, photo.getVisibility());
		AppRunner.tap(photo);
		Intent post = shadowOf(home).getNextStartedActivity();
		assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("Sunset at the river", ((Post) post.getParcelableExtra("post_obj")).getTextBody());
		// The default of true means this passes only when the extra is really set to false.
		assertFalse(post.getBooleanExtra("is_move_last_comment", true));

		// the comments sit at the foot of the tall row: the list scrolls until its foot shows
		ListView shown = list.getListView();
		int at = shown.getPositionForView(sunset);
		// Places the row's top at list height minus row height, so its bottom lines up with the
		// list's bottom: with an 800 px list and a 500 px row, the top goes to 300.
		shown.setSelectionFromTop(at, shown.getHeight() - sunset.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		// A child index counts from the first visible row, so the adapter position minus
		// getFirstVisiblePosition picks the right child view.
		AppRunner.tap(shown.getChildAt(at - shown.getFirstVisiblePosition()).findViewById(R.id.area_stream_story_comment));
		// The default of false means this passes only when the comment tap asks to jump to the
		// last comment.
		assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("is_move_last_comment", false));

		int comment = rowWith(rows(list), "Bob", "Beautiful!");
		// The index from rowWith is treated as counted from the first visible row, so it is moved
		// into adapter positions before the tap.
		AppRunner.tapRow(list.getListView(), list.getListView().getFirstVisiblePosition() + comment);
		Intent reply = shadowOf(home).getNextStartedActivity();
		assertTrue(reply.getParcelableExtra("post_obj") instanceof Comment);
		// A comment row opens with the Comment as post_obj and the keyboard shown, ready for a
		// reply.
		assertTrue(reply.getBooleanExtra("is_show_keyboard", false));
	}
}
