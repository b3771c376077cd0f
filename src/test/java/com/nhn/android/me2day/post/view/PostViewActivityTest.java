/*
 * Tests the post view screen end to end against the server AppRunner runs: reading a post, writing
 * and deleting comments, stickers, the signed map URL, the metoo list and the note, and tag edits.
 * Other tests share its static helpers. get and postId read the server's JSON as plain text, open
 * builds the screen for a post id and waits for its comment list to fill, and rows, longPress and
 * scrollTo read and drive the comment list the way a user would. Server state carries across the
 * steps of a test, so later steps depend on what earlier ones posted.
 */
package com.nhn.android.me2day.post.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.service.StickerDowloadService;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostViewActivityTest {

	/** A GET on the stand-in server (public reads need no sign-in). */
	static String get(String path) throws Exception {
		// The path is appended to the base URL as it is, so callers pass it with its leading slash
		// and any query string.
		InputStream in = new URL(AppRunner.server().getBaseUrl() + path).openStream();
		String s = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return s;
	}

	/** The id of the user's post whose text starts with the given words. */
	static String postId(String user, String start) throws Exception {
		String all = get("/api/get_posts?count=500&user_id=" + user);
		// Only the first post whose textBody starts with the given words is found. The id comes
		// from the nearest "post_id":" before that text, so the id is expected to come before the
		// text in each post's JSON.
		int at = all.indexOf("\"textBody\":\"" + start);
		// 11 is the length of "post_id":" (1+7+1+1+1), so id points at the first character of the
		// id value.
		int id = all.lastIndexOf("\"post_id\":\"", at) + 11;
		return all.substring(id, all.indexOf('"', id));
	}

	/** The post view as the app opens it from a post id (RedirectUtility / app links). */
	static PostViewActivity open(String postId) throws Exception {
		final PostViewActivity a = Robolectric.buildActivity(PostViewActivity.class, new Intent().putExtra("post_id", postId)).setup().get();
		// Waits up to 8 s for the list's object list to be non-empty. A post that never loads
		// fails here, with its id in the message.
		assertTrue("the post " + postId + " with its comments", AppRunner.waitFor(() -> list(a).getObjList().size() > 0, 8000));
		return a;
	}

	static PostViewPullToRefreshListView list(PostViewActivity a) {
		return a.findViewById(R.id.comment_listview);
	}

	/** The texts each comment row shows, in list order. */
	static List<String> rows(PostViewActivity a) {
		ListView lv = list(a).getListView();
		ListAdapter ad = lv.getAdapter(); // the list's own adapter, without the header row
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row is rendered fresh from the adapter and its visible texts are joined with
			// spaces, so callers can find a comment with contains.
			rows.add(String.join(" ", AppRunner.visibleTexts(ad.getView(i, null, lv))));
		}
		return rows;
	}

	/** Long-presses the comment row at index, scrolled into view, and returns the menu it opens. */
	static AlertDialog longPress(PostViewActivity a, final int index) throws Exception {
		final ListView lv = list(a).getListView();
		// The long-click listener takes the list position, which counts header views before the
		// comment rows. With one header, comment 0 is position 1.
		final int pos = lv.getHeaderViewsCount() + index;
		final View row = AppRunner.shownRow(lv, index);
		// long presses count once the list has been still for half a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Earlier dialogs are cleared, so only a menu opened by this long press counts.
		ShadowAlertDialog.reset();
		// The long click is sent again on every poll until some dialog appears, so a press that
		// opened nothing the first time is retried.
		assertTrue("no menu on the comment row", AppRunner.waitFor(() -> {
			lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, pos);
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		}, 3000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Scrolls the comment list so that the view of the post's header row is at its top, as a user scrolls to it. */
	static void scrollTo(PostViewActivity a, View view) {
		ListView lv = list(a).getListView();
		int y = 0;
		// y sums the top offsets of the view and its parents, up to the list's direct child, which
		// gives the view's depth inside the header row. For example, a view at 40 inside a block
		// at 300 gives 340.
		for (View v = view; v != null && v.getParent() != lv; v = (View) v.getParent()) {
			y += v.getTop();
		}
		// Position 0, the header, is drawn y pixels above the list's top (340 in that example),
		// which puts the view at the top. Idling the looper lets that layout happen.
		lv.setSelectionFromTop(0, -y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void comment(PostViewActivity a, String text) {
		((EditText) a.findViewById(R.id.edtComment)).setText(text);
		// Posting happens after the tap returns, so callers poll the server for the comment.
		AppRunner.tap(a.findViewById(R.id.btnSend));
	}

	@Test
	public void showsPostAndWritesAndDeletesComment() throws Exception {
		AppRunner.login("alice", "alice1234");
		final String id = postId("alice", "Sunset");
		PostViewActivity a = open(id);
		assertEquals("Sunset at the river", ((TextView) a.findViewById(R.id.txtBody)).getText().toString());
		assertEquals("sunset photo", ((TextView) a.findViewById(R.id.txtTag)).getText().toString());
		// The first comment row must contain "Beautiful!"; the row list serves as the failure
		// message.
		assertTrue(rows(a).toString(), rows(a).get(0).contains("Beautiful!"));

		comment(a, "Nice view");
		assertTrue(AppRunner.waitFor(() -> get("/api/get_post_view_comments?post_id=" + id).contains("\"body\":\"Nice view\""), 5000));

		// reloaded, the screen shows the new comment as the last row
		final PostViewActivity b = open(id);
		List<String> rows = rows(b);
		assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("Nice view"));

		// long press on her own comment: reply, copy, delete
		AlertDialog menu = longPress(b, indexOf(rows, "Nice view"));
		// Item 2 of Alice's menu on her own comment must be the delete entry, which is then
		// clicked.
		assertEquals(getString(R.string.delete_comment), shadowOf(menu).getItems()[2].toString());
		shadowOf(menu).clickOnItem(2);
		assertTrue(AppRunner.waitFor(() -> !get("/api/get_post_view_comments?post_id=" + id).contains("Nice view"), 5000));
		// After the delete, both the server and the open screen must drop the comment.
		assertTrue("the deleted comment stays in the list", AppRunner.waitFor(() -> !rows(b).toString().contains("Nice view"), 8000));
	}

	@Test
	public void withoutStickersTheButtonStartsTheDownloadInsteadOfThePicker() throws Exception {
		AppRunner.login("bob", "bob1234");
		final PostViewActivity a = open(postId("alice", "Hi @bob"));
		// With no sticker cache, the sticker button must keep the picker hidden and start
		// StickerDowloadService instead.
		AppRunner.tap(a.findViewById(R.id.imgStickerPicker));
		assertEquals(View.GONE, a.findViewById(R.id.viewStickerPicker).getVisibility());
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StickerDowloadService.class.getName(), download.getComponent().getClassName());
	}

	@Test
	public void stickersDownloadedAtTheStartSendAStickerComment() throws Exception {
		AppRunner.login("bob", "bob1234");
		AppRunner.startHome();
		// the splash started the sticker download
		Intent download;
		// Services started during home start-up are drained in order until the sticker download
		// turns up; other services are skipped.
		do {
			download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!StickerDowloadService.class.getName().equals(download.getComponent().getClassName()));
		// The service is run by hand with the captured intent, and the test then waits until
		// StickerDowloadService reports a cache.
		Robolectric.buildService(StickerDowloadService.class, download).create().startCommand(0, 1);
		assertTrue(AppRunner.waitFor(() -> StickerDowloadService.isCacheExist(), 8000));

		final String id = postId("alice", "Hi @bob");
		final PostViewActivity a = open(id);
		AppRunner.tap(a.findViewById(R.id.imgStickerPicker));
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewStickerPicker).getVisibility());
		final GridView grid = a.findViewById(R.id.cv_sticker_picker_grid);
		// The picker's grid needs an adapter, items and laid-out children before its first cell
		// can be tapped.
		assertTrue(AppRunner.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0, 5000));
		View sticker = grid.getChildAt(0);
		AppRunner.tap(sticker);
		// The tap alone goes to the cell; performItemClick is what runs the grid's item listener
		// for position 0.
		grid.performItemClick(sticker, 0, 0);
		assertTrue(AppRunner.waitFor(() -> get("/api/get_post_view_comments?post_id=" + id).contains("\"sticker\""), 5000));
		// Sending a sticker must also close the picker.
		assertEquals(View.GONE, a.findViewById(R.id.viewStickerPicker).getVisibility());

		// after the reload the row shows the sticker image
		final List<com.nhn.android.m2base.object.BaseObj> objs = list(a).getObjList();
		// The last entry must carry a non-empty commentId before its row is built, so the row
		// reflects the saved comment.
		assertTrue(AppRunner.waitFor(() -> !"".equals(objs.get(objs.size() - 1).getString("commentId")), 5000));
		ListView lv = list(a).getListView();
		View row = lv.getAdapter().getView(objs.size() - 1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sticker).getVisibility());
	}

	@Test
	public void mapImageOfAPostWithALocationGoesOutSigned() throws Exception {
		AppRunner.login("alice", "alice1234");
		PostViewActivity a = open(postId("dave", "Coffee"));
		String url = ((UrlImageView) a.findViewById(R.id.imgMap)).getUrl();
		// The URL is the failure message. It must point at the static map path and carry both the
		// msgpad and md parameters.
		assertTrue(url, url.contains("/mobileApp/map/staticMap.xml?") && url.contains("&msgpad=") && url.contains("&md="));
	}

	@Test
	public void opensMetooListAndNoteFromHeader() throws Exception {
		AppRunner.login("alice", "alice1234");
		PostViewActivity a = open(postId("alice", "Sunset"));
		// The metoo block sits in the header row, so it is scrolled into view before its button is
		// tapped.
		scrollTo(a, a.findViewById(R.id.layMetoo));
		AppRunner.tap(a.findViewById(R.id.imgGotoMetooList));
		final MetooListActivity metoos = AppRunner.followStarted(a, MetooListActivity.class, 2000);
		final GridView grid = metoos.findViewById(R.id.grdMetooList);
		assertTrue(AppRunner.waitFor(() -> grid.getAdapter() != null, 5000));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.addAll(AppRunner.visibleTexts(grid.getAdapter().getView(i, null, grid)));
		}
		// containsAll ignores order and extra names, so Carol and Bob only need to be among the
		// people listed.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Carol", "Bob")));

		a = open(postId("carol", "Reading"));
		scrollTo(a, a.findViewById(R.id.layNote));
		AppRunner.tap(a.findViewById(R.id.layNote));
		PostViewNoteActivity note = AppRunner.followStarted(a, PostViewNoteActivity.class, 2000);
		assertEquals("Chapter 21: the fox and the rose.", ((TextView) note.findViewById(R.id.txtNote)).getText().toString());
	}

	@Test
	public void editsTagsOfOwnPost() throws Exception {
		AppRunner.login("alice", "alice1234");
		final String id = postId("alice", "Hi @bob");
		PostViewActivity a = open(id);
		// The context-item handler is called directly, with a menu item carrying that id, without
		// opening any menu.
		a.onContextItemSelected(new RoboMenuItem(105)); // option menu: edit tags
		WriteModifyTagActivity edit = AppRunner.followStarted(a, WriteModifyTagActivity.class, 2000);
		((EditText) edit.findViewById(R.id.edit)).setText("lunch friends");
		AppRunner.tap(edit.findViewById(R.id.btnSend));
		// The edit screen must finish within 5 s of the send, and the server must then list the
		// new tags.
		assertTrue(AppRunner.waitFor(() -> edit.isFinishing(), 5000));
		assertTrue(get("/api/get_posts?count=500&user_id=alice").contains("\"tagText\":\"lunch friends\""));

		// the result goes back to the post view, which shows the new tags
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("lunch friends", ((TextView) a.findViewById(R.id.txtTag)).getText().toString());
	}

	@Test
	public void commentMenuOffersDeleteOnlyToCommentOrPostOwner() throws Exception {
		// Bob wrote neither carol's comment nor the post it is on.
		AppRunner.login("bob", "bob1234");
		PostViewActivity a = open(postId("alice", "Sunset"));
		// carol's comment on alice's post: bob may reply, copy or report, not delete
		AlertDialog menu = longPress(a, indexOf(rows(a), "Wow"));
		assertEquals(Arrays.asList("Reply", "Copy comment", "Report"), items(menu));

		final String id = postId("alice", "Hi @bob");
		a = open(id);
		comment(a, "See you at noon");
		assertTrue(AppRunner.waitFor(() -> get("/api/get_post_view_comments?post_id=" + id).contains("See you at noon"), 5000));

		// alice owns the post, so she may delete bob's comment (and report it)
		AppRunner.login("alice", "alice1234");
		final PostViewActivity b = open(id);
		menu = longPress(b, indexOf(rows(b), "See you at noon"));
		assertEquals(Arrays.asList("Reply", "Copy comment", "Delete comment", "Report"), items(menu));
		// Item 2 is "Delete comment" in the four-entry list, so this deletes bob's comment as the
		// post's owner.
		shadowOf(menu).clickOnItem(2);
		assertTrue(AppRunner.waitFor(() -> !get("/api/get_post_view_comments?post_id=" + id).contains("See you at noon"), 5000));
	}

	@Test
	public void refusesTagsOverHundredFiftyCharacters() throws Exception {
		AppRunner.login("alice", "alice1234");
		String id = postId("alice", "Sunset");
		Intent intent = new Intent().putExtra("post_id", id).putExtra("text", "sunset photo");
		WriteModifyTagActivity edit = Robolectric.buildActivity(WriteModifyTagActivity.class, intent).setup().get();
		EditText field = edit.findViewById(R.id.edit);
		// 151 't' characters is one over the 150 limit the test checks, so Send must be disabled
		// and the counter must read -1.
		char[] tags = new char[151];
		Arrays.fill(tags, 't');
		field.setText(new String(tags));
		assertFalse(edit.findViewById(R.id.btnSend).isEnabled());
		assertEquals("-1", ((TextView) edit.findViewById(R.id.txtCount)).getText().toString());
		// the keyboard's Done key skips the disabled button; the length is checked again
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		assertTrue(ShadowToast.showedToast(getString(R.string.message_fail_overcount_tag)));
		// The condition never holds, so this call serves only to let up to half a second pass, and
		// its result is ignored. After it, the screen must still be open and the server must keep
		// the old tags.
		AppRunner.waitFor(() -> false, 500);
		assertFalse(edit.isFinishing());
		assertTrue(get("/api/get_posts?count=500&user_id=alice").contains("\"tagText\":\"sunset photo\""));
	}

	@Test
	public void myMetooButtonSendsTheCommentWithAMetoo() throws Exception {
		AppRunner.login("bob", "bob1234");
		final String id = postId("alice", "Hi @bob");
		PostViewActivity a = open(id);
		// The metoo toggle is set before the comment is written, so the one send must record both
		// the comment and bob in the post's metoo list.
		AppRunner.tap(a.findViewById(R.id.imgMymetoo));
		comment(a, "Me too!");
		assertTrue(AppRunner.waitFor(() -> get("/api/get_post_view_comments?post_id=" + id).contains("Me too!"), 5000));
		assertTrue(get("/api/get_metoos?post_id=" + id).contains("\"id\":\"bob\""));
	}

	/**
	 * Returns the first row that contains the text. A missing text fails the test and lists the
	 * rows.
	 */
	static int indexOf(List<String> rows, String text) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	static List<String> items(AlertDialog menu) {
		List<String> l = new ArrayList<String>();
		// Menu labels are copied as strings so they can be compared with plain lists.
		for (CharSequence c : shadowOf(menu).getItems()) {
			l.add(c.toString());
		}
		return l;
	}

	static String getString(int res) {
		// Strings are resolved through the application, so no activity is needed.
		return RuntimeEnvironment.getApplication().getString(res);
	}
}
