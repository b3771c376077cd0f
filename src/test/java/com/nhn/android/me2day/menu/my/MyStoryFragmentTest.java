/*
 * Opens the home screen's "my" tab and follows where it leads. openTab starts the app; when logged
 * in, it runs the start-up check service by hand so the signed-in person is stored. It then
 * switches the TabHost to "my" and finds the fragment by its tag. The tests compare the listed
 * posts with what BaseProtocol.getPosts returns, open the album pages of MyAdapterActivity, move a
 * post to another category, page through photos by dragging, and check the visitor badge and the
 * logged-out join flow.
 */
package com.nhn.android.me2day.menu.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.MultiphotoAlbumViewer;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.m1.login.LoginUtility;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.stream.StreamTesting;
import com.nhn.android.me2day.object.MyPhotos;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.profile.FriendStoryActivityTest;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.post.write.SelectCategoryActivity;
import com.nhn.android.me2day.service.AsyncStartCheckService;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The "my" tab of the home screen (MyStoryFragment) and the photo, theme and metoo pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyStoryFragmentTest {

	private TabMenuHomeActivity home;
	private AutoNextMoreitemListView list;

	private void openMyTab() throws Exception {
		AppRunner.login("alice", "alice1234");
		openTab();
		// At least two posts, so the header and post rows are there to read.
		assertTrue(AppRunner.waitFor(() -> bodies(list).size() >= 2, 8000));
	}

	/** The app's start, then the tab bar's "my" tab (Robolectric's TabHost keeps no tab views: the switch it makes). */
	private void openTab() throws Exception {
		home = AppRunner.startHome();
		// Skipped when logged out, as in the logged-out test.
		if (com.nhn.android.me2day.util.AppInfoUtility.isLogin()) {
			runStartCheck(home);
		}
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
		// The fragment and its view appear only after the tab switch has run.
		assertTrue(AppRunner.waitFor(() -> myTab() != null && myTab().getView() != null, 5000));
		list = myTab().getView().findViewById(R.id.my_story_listview);
	}

	private MyStoryFragment myTab() {
		// Returns null until the tab has added the fragment.
		return (MyStoryFragment) home.getSupportFragmentManager().findFragmentByTag("my");
	}

	@Test
	public void myTabShowsHeaderAndPostsAndOpensMyPhotosAndMetoos() throws Exception {
		openMyTab();
		// header row: id and nickname, then the metoo, photo and theme counts; then my posts as the server has them
		assertEquals(FriendStoryActivityTest.header(FriendStoryActivityTest.person("alice")), AppRunner.visibleTexts(row(list, 0)).toString());
		assertTrue(bodies(list).contains("Sunset at the river"));
		assertEquals(FriendStoryActivityTest.serverBodies(BaseProtocol.getPosts("alice", null, null, 30, null)), bodies(list).toString());
		// Row 1 holds the first post and shows only its text.
		assertEquals("[" + bodies(list).get(0) + "]", AppRunner.visibleTexts(row(list, 1)).toString());
		// my few posts end in a filler row that shows no second header, drawn fresh or in the header's recycled row
		int filler = list.getObjList().size() - 1;
		assertEquals(View.GONE, ((View) row(list, filler).findViewById(R.id.area_my_cover).getParent()).getVisibility());
		// The header's view is passed in as the one to recycle, and the filler must leave no text
		// showing in it.
		assertEquals("[]", AppRunner.visibleTexts(list.getAdapter().getView(filler, row(list, 0), list.getListView())).toString());
		// The header takes position 0, and bodies skips objects that are not posts, so a post's
		// object index is its body index plus one. Body 2 sits at object 3.
		String sunset = ((Post) list.getObjList().get(1 + bodies(list).indexOf("Sunset at the river"))).getPostId();

		// the photo count opens the album on its photo page: "all" holds my photos and the ones I metoo'd
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.btn_photo));
		MyAdapterActivity pages = AppRunner.followStarted(home, MyAdapterActivity.class, 3000);
		ViewPager pager = pages.findViewById(R.id.pager);
		// Page 0 is the photo page.
		assertEquals(0, pager.getCurrentItem());
		MultiphotoAlbumViewer viewer = pager.findViewById(R.id.my_photo_item_body_photo);
		// The album fills after the page opens, so the test waits for the sunset photo and at
		// least one metoo'd photo.
		assertTrue(AppRunner.waitFor(() -> photoPosts(viewer).contains(sunset) && metooPhotos(viewer) > 0, 5000));
		// "by me" only mine
		AppRunner.tap(pager.findViewById(R.id.right_tab));
		assertTrue(AppRunner.waitFor(() -> photoPosts(viewer).contains(sunset) && metooPhotos(viewer) == 0, 5000));
		// a photo opens its post: the first photo sits first in the first column
		AppRunner.tap(((ViewGroup) ((ViewGroup) viewer.getChildAt(0)).getChildAt(0)).getChildAt(0));
		Intent post = shadowOf(pages).getNextStartedActivity();
		assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
		// The started post is the post of the first photo listed.
		assertEquals(photoPosts(viewer).get(0), post.getStringExtra("post_id"));

		// the metoo tab of the album lists the posts alice metoo'd
		AppRunner.tap(pages.findViewById(R.id.btn_metoo));
		// The metoo button moves the pager to page 2.
		assertEquals(2, pager.getCurrentItem());
		// The page's list exists only once the pager has built that page.
		assertTrue(AppRunner.waitFor(() -> pager.findViewById(R.id.my_story_listview) != null, 3000));
		AutoNextMoreitemListView metoos = pager.findViewById(R.id.my_story_listview);
		assertTrue(AppRunner.waitFor(() -> bodies(metoos).contains("Hello fans! @alice thanks for the support."), 5000));
		// Compared with the server's "metoo" posts of alice.
		assertEquals(FriendStoryActivityTest.serverBodies(BaseProtocol.getPosts("alice", null, null, 40, "metoo")), bodies(metoos).toString());
	}

	@Test
	public void aPostMovedToAnotherCategoryStaysOnceInMyPosts() throws Exception {
		openMyTab();
		// A snapshot of the post texts before the move, to compare with afterwards.
		String posts = bodies(list).toString();
		int at = 1 + bodies(list).indexOf("Hi @bob, lunch today?");
		AppRunner.tap(AppRunner.shownRow(list.getListView(), at).findViewById(R.id.my_story_category_area));
		// The category area asks for a result. Robolectric records the intent instead of starting
		// the picker.
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		// The picker is built from that same intent.
		SelectCategoryActivity picker = Robolectric.buildActivity(SelectCategoryActivity.class, asked.intent).setup().get();
		ListView categories = picker.findViewById(R.id.category_list);
		assertTrue(AppRunner.waitFor(() -> categories.getChildCount() > 1, 5000));
		// Once more than one category is shown, takes the one in row 1.
		AppRunner.tapRow(categories, 1);
		assertTrue(AppRunner.waitFor(() -> picker.isFinishing(), 5000));
		// The picker's result goes back to home, as its onActivityResult would receive it.
		shadowOf(home).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// the row takes the new category; each post shows once
		assertEquals(shadowOf(picker).getResultIntent().getStringExtra("category_description"), ((Post) list.getObjList().get(at)).getIconText());
		// The same texts in the same order: the moved post was updated, not added a second time.
		assertEquals(posts, bodies(list).toString());
	}

	@Test
	public void aLaterPageOfMyPhotosThatTheCacheAlsoAnswersShowsOnce() throws Exception {
		// twenty-five more photo posts of the sunset's photo: my photos take two pages
		String photo = null;
		// Keeps the sunset post's first photo id. Other posts leave the value as it was, so it
		// stays null if no post matches.
		for (Object p : BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/get_posts", "user_id", "alice")).getList("data", Post.class)) {
			photo = "Sunset at the river".equals(((Post) p).getTextBody()) ? ((Post) p).getMultimedia().get(0).getPhotoId() : photo;
		}
		// ALBUM_LOAD_SIZE new posts share that photo. Together with the sunset post's own, the
		// photos are more than one load.
		for (int i = 1; i <= MyPhotoFragment.ALBUM_LOAD_SIZE; i++) {
			StreamTesting.call("alice", "alice1234", "/api/create_post", "post[body]", "Photo " + i, "attachment_id", photo);
		}
		openMyTab();
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.btn_photo));
		ViewPager pager = (ViewPager) AppRunner.followStarted(home, MyAdapterActivity.class, 3000).findViewById(R.id.pager);
		MultiphotoAlbumViewer viewer = pager.findViewById(R.id.my_photo_item_body_photo);
		ScrollView album = pager.findViewById(R.id.my_photo_scroll_view);
		// The first load stops at exactly ALBUM_LOAD_SIZE.
		assertTrue(AppRunner.waitFor(() -> viewer.getPhotoCount() == MyPhotoFragment.ALBUM_LOAD_SIZE, 5000));
		// Reaching the album's foot asks for the next page.
		drag(album, true);
		assertTrue(AppRunner.waitFor(() -> viewer.getPhotoAllList().size() > MyPhotoFragment.ALBUM_LOAD_SIZE, 5000));
		// Pages one and two as first loaded, kept for the comparison below.
		List<String> photos = photoPosts(viewer.getPhotoAllList());

		// "by me" and back to "all" (from the cache, then the server), then up and down to page 2 again: it shows once
		AppRunner.tap(pager.findViewById(R.id.right_tab));
		assertTrue(AppRunner.waitFor(() -> metooPhotos(viewer) == 0, 5000));
		AppRunner.tap(pager.findViewById(R.id.left_tab));
		// The predicate never holds, so this lets a second pass for the cache's answer and then
		// the server's.
		AppRunner.waitFor(() -> false, 1000);
		drag(album, false);
		drag(album, true);
		// Waits up to 2 s for any growth, and the assertion then requires none. A page answered by
		// both the cache and the server must not add its photos twice.
		AppRunner.waitFor(() -> viewer.getPhotoAllList().size() > photos.size(), 2000);
		assertEquals(photos, photoPosts(viewer.getPhotoAllList()));
	}

	/** Drags the album a stroke at a time until it stops: up to its foot, or down to its top. */
	private static void drag(ScrollView album, boolean toFoot) {
		// Starting at -1 makes the loop run at least once. It stops when a stroke leaves the
		// scroll position where it was.
		int last = -1;
		while (album.getScrollY() != last) {
			last = album.getScrollY();
			// For a height of 800 toward the foot, from is 600 and to is 200: the finger moves up
			// and the view scrolls down. Toward the top, the two values swap.
			int x = album.getWidth() / 2, from = album.getHeight() * (toFoot ? 3 : 1) / 4, to = album.getHeight() - from;
			long t = SystemClock.uptimeMillis();
			album.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			// the first move takes the stroke from the photos, the second scrolls
			album.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, from + (to - from) / 4, 0));
			album.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
			album.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
			// Runs the main looper's pending work, so the scroll has happened before scrollY is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void newVisitorBadgeShowsAndTheVisitorAreaOpensMyVisitors() throws Exception {
		// bob leaves dave a note, unread yet
		AppRunner.login("bob", "bob1234");
		// The note is added as bob before dave logs in, so dave has one unread note.
		FriendStoryActivityTest.fetch(BaseProtocol.visitLogAdd("dave", "Knock knock", null));
		AppRunner.login("dave", "dave1234");
		openTab();
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 1, 8000));
		// The badge shows once the header has read the unread visit.
		assertTrue(AppRunner.waitFor(() -> row(list, 0).findViewById(R.id.badge_txt).getVisibility() == View.VISIBLE, 5000));
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.area_visitor));
		// The visitor screen receives dave's id and nickname.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyVisitorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dave", next.getStringExtra("user_id"));
		assertEquals("Dave", next.getStringExtra("user_name"));
		// the tap clears the badge the next time the header is drawn
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.badge_txt).getVisibility());
	}

	private static List<String> photoPosts(MultiphotoAlbumViewer viewer) {
		// The photos of the tab now shown.
		return photoPosts(viewer.getPhotoList());
	}

	private static List<String> photoPosts(List<MyPhotos> photos) {
		List<String> out = new ArrayList<String>();
		// A list that has not loaded yet gives an empty result.
		if (photos != null) {
			for (MyPhotos photo : photos) {
				out.add(photo.getPostId());
			}
		}
		return out;
	}

	private static int metooPhotos(MultiphotoAlbumViewer viewer) {
		int n = 0;
		if (viewer.getPhotoList() != null) {
			for (MyPhotos photo : viewer.getPhotoList()) {
				// Counts photos that come from metoo'd posts, and gives 0 before the list loads.
				n += photo.isMetooPost() ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void loggedOutMyTabAsksToJoinAndShowsMyHomeOnceLoggedIn() throws Exception {
		// Logging out before openTab makes it skip the start-up check.
		LoginUtility.logout();
		openTab();
		View tab = myTab().getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.include_logout_screen).getVisibility());
		// The list is hidden behind the join screen.
		assertEquals(View.GONE, list.getVisibility());
		AppRunner.tap(tab.findViewById(R.id.request_join_btn));
		// The join button starts the login screen for a result.
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("viewTypeJoin", login.intent.getStringExtra("paramViewType"));

		// the login screen signs in and answers OK: the tab builds my home
		AppRunner.login("alice", "alice1234");
		// RESULT_OK with no data is enough for the tab to build the logged-in page.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, tab.findViewById(R.id.include_logout_screen).getVisibility());
		assertTrue(AppRunner.waitFor(() -> bodies(list).size() >= 2, 8000));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	/** The start-up check that the home screen starts after 3 s; it stores the signed-in person. */
	public static void runStartCheck(Activity home) throws Exception {
		// A one-element array, because the lambda can only read effectively final locals but must
		// record the intent it finds.
		final Intent[] started = new Intent[1];
		// Reads the started services one by one until the start-check one turns up; the others are
		// passed over.
		assertTrue(AppRunner.waitFor(() -> {
			Intent i = shadowOf(home).getNextStartedService();
			if (i != null && AsyncStartCheckService.class.getName().equals(i.getComponent().getClassName())) {
				started[0] = i;
			}
			return started[0] != null;
		}, 8000));
		// Robolectric starts no service by itself, so the check is created and given one start
		// command, with startId 1.
		Robolectric.buildService(AsyncStartCheckService.class, started[0]).create().startCommand(0, 1);
		// The check has run once the stored person is set.
		assertTrue(AppRunner.waitFor(() -> UserSharedPrefModel.get().getPersonObj() != null, 8000));
	}

	static View row(AutoNextMoreitemListView list, int i) {
		// Built with no view to recycle, so the row shows the object's current state.
		return list.getAdapter().getView(i, null, list.getListView());
	}

	static List<String> bodies(AutoNextMoreitemListView list) {
		// Only Post objects count, so the header and filler rows are left out.
		List<String> out = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			if (o instanceof Post) {
				out.add(((Post) o).getTextBody());
			}
		}
		return out;
	}
}
