/*
 * Tests the people menus as app links open them, by building the home screen with intent extras
 * instead of tapping through the menus. peopleTab() adds the "menu_type" extra that selects the
 * people tab, and each test adds its own extras to choose the menu or the content. Some tests set
 * up posts or logins first; some check the server afterwards. serverKeywords() asks the server for
 * the logged-in user's keywords through the app's JsonWorker and flattens them into a string the
 * assertions can compare.
 */
package com.nhn.android.me2day.menu.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.ICSStyleSearchEditText;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.stream.StreamTesting;
import com.nhn.android.me2day.object.TodayKeywords;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The people menus as the app's links open them (RedirectUtility), logged out and in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleMenusTest {

	/** The home screen on the people tab with a menu, the way RedirectUtility.goPeopleFragment* opens it. */
	private static TabMenuHomeActivity peopleTab(Intent extras) throws Exception {
		AppRunner.server();
		// putExtra returns the same intent, so the caller's extras go to the activity together
		// with "menu_type".
		return Robolectric.buildActivity(TabMenuHomeActivity.class, extras.putExtra("menu_type", "people")).setup().get();
	}

	private static AutoNextMoreitemListView list(TabMenuHomeActivity home) {
		return home.getSupportFragmentManager().findFragmentByTag("people").getView().findViewById(R.id.people_listview);
	}

	@Test
	public void theEventsLinkListsBannersAndTheFanChatWhoseApplyNeedsALogin() throws Exception {
		// Here the menu is chosen by "people_menu_type" alone, and the test expects it to list
		// events.
		TabMenuHomeActivity home = peopleTab(new Intent().putExtra("people_menu_type", 6));
		AutoNextMoreitemListView events = list(home);
		PeopleScreens.waitForRow(events, "Photo event: show us your sunset");
		View chat = PeopleScreens.waitForRow(events, "Chat with Star");
		assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).containsAll(java.util.Arrays.asList("Apply to join Star's fan chat.", "Apply")));

		// a banner opens its link in the app's browser
		AppRunner.tap(AppRunner.shownRow(events.getListView(), PeopleScreens.indexOf(events, "Welcome to the stand-in server")).findViewById(R.id.full_eventBanner_view));
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(MiniBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The expected link is the server's base URL plus the event's path, read as the intent's
		// data string.
		assertEquals(AppRunner.server().getBaseUrl() + "/web/event/1", browser.getDataString());

		// nobody is logged in: the server refuses the application and says why
		AppRunner.tap(AppRunner.shownRow(events.getListView(), PeopleScreens.indexOf(events, "Chat with Star")).findViewById(R.id.full_eventBanner_apply_area));
		// The server's reason reaches the user as a Toast, which may take up to 5 seconds.
		assertTrue(AppRunner.waitFor(() -> "Please log in.".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void applyingToTheFanChatFromTodayJoinsIt() throws Exception {
		AppRunner.login("star", "star1234");
		// No menu extra: the tab opens on its default list, where the fan chat is shown.
		TabMenuHomeActivity home = peopleTab(new Intent());
		PeopleScreens.waitForRow(list(home), "Chat with Star");
		AppRunner.tap(AppRunner.shownRow(list(home).getListView(), PeopleScreens.indexOf(list(home), "Chat with Star")).findViewById(R.id.full_eventBanner_apply_area));
		// Unlike the refusal, the success message is shown in a popup, not a Toast.
		assertTrue(AppRunner.waitFor(() -> PeopleScreens.latestPopupText().contains("You have joined the chat."), 5000));
	}

	@Test
	public void theHotReviewLinkOpensTheAskedContentThatHasNoPostsYet() throws Exception {
		// "domain" and "default_page_id" name the content the review page should show.
		TabMenuHomeActivity home = peopleTab(new Intent().putExtra("people_menu_type", 4).putExtra("domain", "music_album").putExtra("default_page_id", "album-1"));
		View page = home.getSupportFragmentManager().findFragmentByTag("people").getView();
		View header = PeopleScreens.waitForRowIn(page, "Quiet Songs");
		assertTrue(AppRunner.visibleTexts(header).toString(), AppRunner.visibleTexts(header).containsAll(java.util.Arrays.asList("Star", "Play music", "0 posts")));
		// no posts yet: the list says so and asks for the first review
		AutoNextMoreitemListView posts = PeopleScreens.lists(page).get(0);
		// Two rows: the first is taken to be the header and the second the empty message.
		// visibleTexts returns a list, whose string form starts with "[", so the prefix check is
		// on the second row's first text.
		assertTrue(PeopleScreens.slowWait(() -> PeopleScreens.rows(posts).size() == 2
				&& AppRunner.visibleTexts(PeopleScreens.rows(posts).get(1)).toString().startsWith("[No related posts yet.")));
	}

	@Test
	public void anEmptyLaterPageOfReviewsKeepsTheReviewsShown() throws Exception {
		// carol's review and nineteen more make a full first page of the book's reviews
		for (int i = 1; i < 20; i++) {
			StreamTesting.call("carol", "carol1234", "/api/create_post", "post[body]", "Review " + i, "multi_theme", "book|book-1");
		}
		TabMenuHomeActivity home = peopleTab(new Intent().putExtra("people_menu_type", 4).putExtra("domain", "book").putExtra("default_page_id", "book-1"));
		View page = home.getSupportFragmentManager().findFragmentByTag("people").getView();
		// "Review 19" is the last review made, so this waits until it has loaded.
		PeopleScreens.waitForRowIn(page, "Review 19");
		AutoNextMoreitemListView posts = PeopleScreens.lists(page).get(0);
		// The count includes the "more" row. For example, 20 reviews and that row make 21, and
		// after the empty page it must be 20.
		int shown = posts.getObjList().size();

		// the list dragged to its end asks for the next page, which is empty: the "more" row goes, the reviews stay
		ListView lv = posts.getListView();
		// Jumps to the last row, so the drag below happens at the end of the list.
		lv.setSelection(lv.getCount() - 1);
		// The condition is never true, so this only pauses 100 ms for the list to lay out.
		AppRunner.waitFor(() -> false, 100);
		long t = SystemClock.uptimeMillis();
		int x = lv.getWidth() / 2, y = lv.getHeight() / 2;
		// A drag from the list's centre 100 pixels upward over a second, made of down, move and up
		// events at the same x.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
		assertTrue(AppRunner.waitFor(() -> posts.getObjList().size() == shown - 1, 5000));
		// The first review, carol's own, must still be listed after the empty page.
		assertTrue(PeopleScreens.row(posts, "Reading The Little Prince again.") != null);
	}

	@Test
	public void aKeywordIsSavedAndRemovedOnTheServer() throws Exception {
		AppRunner.login("dave", "dave1234");
		AppRunner.server();
		// the way RedirectUtility.goPeopleFragmentKeyword opens a keyword
		PeopleDetailActivity detail = Robolectric.buildActivity(PeopleDetailActivity.class,
				new Intent().putExtra("title", "coffee").putExtra("people_menu_type", 5).putExtra("default_page_id", "coffee")).setup().get();
		PeopleScreens.waitForRow((AutoNextMoreitemListView) detail.findViewById(R.id.people_listview), "Coffee time");
		View add = detail.findViewById(R.id.keyword_btn);
		View saved = detail.findViewById(R.id.check_btn);
		// A keyword not yet saved shows only the add button.
		assertEquals(View.VISIBLE, add.getVisibility());

		AppRunner.tap(add);
		assertTrue(AppRunner.waitFor(() -> saved.getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, add.getVisibility());
		// Saving is confirmed by the server, not only by the buttons swapping.
		assertEquals("[coffee]", serverKeywords());

		AppRunner.tap(saved);
		assertTrue(AppRunner.waitFor(() -> add.getVisibility() == View.VISIBLE, 5000));
		assertEquals("[]", serverKeywords());
	}

	@Test
	public void aSearchWithNoPostsAfterOneWithPostsListsNone() throws Exception {
		AppRunner.server();
		PeopleDetailActivity detail = Robolectric.buildActivity(PeopleDetailActivity.class,
				new Intent().putExtra("title", "coffee").putExtra("people_menu_type", 5).putExtra("default_page_id", "coffee")).setup().get();
		AutoNextMoreitemListView posts = detail.findViewById(R.id.people_listview);
		PeopleScreens.waitForRow(posts, "Coffee time");
		// the search field, a word no post has, and the keyboard's enter
		AppRunner.tap(detail.findViewById(R.id.search_btn));
		EditText field = ((ICSStyleSearchEditText) detail.findViewById(R.id.search_edittext_layout)).getEditText();
		field.setText("zebra");
		// Only the key-down of enter is sent here, and that alone must start the search.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(AppRunner.waitFor(() -> detail.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE, 5000));
		// The object list must be emptied, not just covered by the empty text.
		assertEquals(0, posts.getObjList().size());
	}

	/** The logged-in user's saved keywords as the server gives them to the app. */
	private static String serverKeywords() throws Exception {
		// The anonymous listener cannot assign to a local variable, so the answer goes into this
		// one-slot array.
		final String[] got = new String[1];
		new JsonWorker(BaseProtocol.getKeywords(), new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				StringBuilder sb = new StringBuilder();
				for (com.nhn.android.me2day.object.TodayKeyword k : response.as(TodayKeywords.class).getKeywords()) {
					// A comma goes before every keyword except the first, so one keyword gives
					// "[coffee]" and none gives "[]".
					sb.append(sb.length() == 0 ? "" : ", ").append(k.getKeyword());
				}
				got[0] = "[" + sb + "]";
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				// An error becomes "error" plus its status code, so a failed request shows up in
				// the assertion message instead of hanging.
				got[0] = "error " + statusCode;
			}
		}).post();
		// With no answer within 5 seconds, got[0] stays null and this assertion fails.
		assertTrue("no answer to get_keywords", AppRunner.waitFor(() -> got[0] != null, 5000));
		return got[0];
	}
}
