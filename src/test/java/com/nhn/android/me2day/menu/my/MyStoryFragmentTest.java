package com.nhn.android.me2day.menu.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.nhn.android.me2day.object.MyPhotos;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.profile.FriendStoryActivityTest;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.service.AsyncStartCheckService;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J7: the "my" tab of the home screen (MyStoryFragment) and the photo, theme and metoo pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyStoryFragmentTest {

	private TabMenuHomeActivity home;
	private AutoNextMoreitemListView list;

	private void openMyTab() throws Exception {
		AppRunner.login("alice", "alice1234");
		openTab();
		assertTrue(AppRunner.waitFor(() -> bodies(list).size() >= 2, 8000));
	}

	/** The app's start, then the tab bar's "my" tab (Robolectric's TabHost keeps no tab views: the switch it makes). */
	private void openTab() throws Exception {
		home = AppRunner.startHome();
		if (com.nhn.android.me2day.util.AppInfoUtility.isLogin()) {
			runStartCheck(home);
		}
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
		assertTrue(AppRunner.waitFor(() -> myTab() != null && myTab().getView() != null, 5000));
		list = (AutoNextMoreitemListView) myTab().getView().findViewById(R.id.my_story_listview);
	}

	private MyStoryFragment myTab() {
		return (MyStoryFragment) home.getSupportFragmentManager().findFragmentByTag("my");
	}

	@Test
	public void myTabShowsHeaderAndPostsAndOpensMyPhotosAndMetoos() throws Exception {
		openMyTab();
		// header row: id and nickname, then the metoo, photo and theme counts; then my posts as the server has them
		assertEquals(FriendStoryActivityTest.header(FriendStoryActivityTest.person("alice")), AppRunner.visibleTexts(row(list, 0)).toString());
		assertTrue(bodies(list).contains("Sunset at the river"));
		assertEquals(FriendStoryActivityTest.serverBodies(BaseProtocol.getPosts("alice", null, null, 30, null)), bodies(list).toString());
		assertEquals("[" + bodies(list).get(0) + "]", AppRunner.visibleTexts(row(list, 1)).toString());
		String sunset = ((Post) list.getObjList().get(1 + bodies(list).indexOf("Sunset at the river"))).getPostId();

		// the photo count opens the album on its photo page: "all" holds my photos and the ones I metoo'd
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.btn_photo));
		MyAdapterActivity pages = AppRunner.followStarted(home, MyAdapterActivity.class, 3000);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		MultiphotoAlbumViewer viewer = (MultiphotoAlbumViewer) pager.findViewById(R.id.my_photo_item_body_photo);
		assertTrue(AppRunner.waitFor(() -> photoPosts(viewer).contains(sunset) && metooPhotos(viewer) > 0, 5000));
		// "by me" only mine
		AppRunner.tap(pager.findViewById(R.id.right_tab));
		assertTrue(AppRunner.waitFor(() -> photoPosts(viewer).contains(sunset) && metooPhotos(viewer) == 0, 5000));
		// a photo opens its post: the first photo sits first in the first column
		AppRunner.tap(((ViewGroup) ((ViewGroup) viewer.getChildAt(0)).getChildAt(0)).getChildAt(0));
		Intent post = shadowOf(pages).getNextStartedActivity();
		assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(photoPosts(viewer).get(0), post.getStringExtra("post_id"));

		// the metoo tab of the album lists the posts alice metoo'd
		AppRunner.tap(pages.findViewById(R.id.btn_metoo));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(AppRunner.waitFor(() -> pager.findViewById(R.id.my_story_listview) != null, 3000));
		AutoNextMoreitemListView metoos = (AutoNextMoreitemListView) pager.findViewById(R.id.my_story_listview);
		assertTrue(AppRunner.waitFor(() -> bodies(metoos).contains("Hello fans! @alice thanks for the support."), 5000));
		assertEquals(FriendStoryActivityTest.serverBodies(BaseProtocol.getPosts("alice", null, null, 40, "metoo")), bodies(metoos).toString());
	}

	@Test
	public void newVisitorBadgeShowsAndTheVisitorAreaOpensMyVisitors() throws Exception {
		// bob leaves dave a note, unread yet
		AppRunner.login("bob", "bob1234");
		FriendStoryActivityTest.fetch(BaseProtocol.visitLogAdd("dave", "Knock knock", null));
		AppRunner.login("dave", "dave1234");
		openTab();
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 1, 8000));
		assertTrue(AppRunner.waitFor(() -> row(list, 0).findViewById(R.id.badge_txt).getVisibility() == View.VISIBLE, 5000));
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.area_visitor));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyVisitorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dave", next.getStringExtra("user_id"));
		assertEquals("Dave", next.getStringExtra("user_name"));
		// the tap clears the badge the next time the header is drawn
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.badge_txt).getVisibility());
	}

	private static List<String> photoPosts(MultiphotoAlbumViewer viewer) {
		List<String> out = new ArrayList<String>();
		if (viewer.getPhotoList() != null) {
			for (MyPhotos photo : viewer.getPhotoList()) {
				out.add(photo.getPostId());
			}
		}
		return out;
	}

	private static int metooPhotos(MultiphotoAlbumViewer viewer) {
		int n = 0;
		if (viewer.getPhotoList() != null) {
			for (MyPhotos photo : viewer.getPhotoList()) {
				n += photo.isMetooPost() ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void loggedOutMyTabAsksToJoinAndShowsMyHomeOnceLoggedIn() throws Exception {
		LoginUtility.logout();
		openTab();
		View tab = myTab().getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.include_logout_screen).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		AppRunner.tap(tab.findViewById(R.id.request_join_btn));
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("viewTypeJoin", login.intent.getStringExtra("paramViewType"));

		// the login screen signs in and answers OK: the tab builds my home
		AppRunner.login("alice", "alice1234");
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, tab.findViewById(R.id.include_logout_screen).getVisibility());
		assertTrue(AppRunner.waitFor(() -> bodies(list).size() >= 2, 8000));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	/** The start-up check that the home screen starts after 3 s; it stores the signed-in person. */
	public static void runStartCheck(Activity home) throws Exception {
		final Intent[] started = new Intent[1];
		assertTrue(AppRunner.waitFor(() -> {
			Intent i = shadowOf(home).getNextStartedService();
			if (i != null && AsyncStartCheckService.class.getName().equals(i.getComponent().getClassName())) {
				started[0] = i;
			}
			return started[0] != null;
		}, 8000));
		Robolectric.buildService(AsyncStartCheckService.class, started[0]).create().startCommand(0, 1);
		assertTrue(AppRunner.waitFor(() -> UserSharedPrefModel.get().getPersonObj() != null, 8000));
	}

	static View row(AutoNextMoreitemListView list, int i) {
		return list.getAdapter().getView(i, null, list.getListView());
	}

	static List<String> bodies(AutoNextMoreitemListView list) {
		List<String> out = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			if (o instanceof Post) {
				out.add(((Post) o).getTextBody());
			}
		}
		return out;
	}
}
