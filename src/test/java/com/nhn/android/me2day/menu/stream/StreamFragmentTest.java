/*
 * Checks the home screen's stream list under Robolectric against the server's seeded users and
 * posts. It covers the rows shown, the title-bar spinner filters, opening a band from the
 * notification centre, pull to refresh, paging, badges, and the reload after a post view. Each
 * test logs in, opens TabMenuHomeActivity and waits for the list's first load; StreamTesting
 * supplies row texts, row matching and server calls made as a given user. Tests that add posts
 * delete them in finally blocks, so the others see the seed data unchanged.
 */
package com.nhn.android.me2day.menu.stream;

import static com.nhn.android.me2day.menu.stream.StreamTesting.anyRow;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rows;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rowsSettle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.MainActivity;
import com.nhn.android.me2day.MainDefaultActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.noticenter.NotiCenterActivity;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Reading the stream on the home screen (StreamFragment). */
@RunWith(RobolectricTestRunner.class)
public class StreamFragmentTest {

	/**
	 * The current home activity and its stream list, set by openStream or by a test and read by
	 * the helpers below.
	 */
	private TabMenuHomeActivity home;
	private PullToRefreshListView list;

	/**
	 * Waiting for at least one item means rows can be read straight away after this returns.
	 */
	private void openStream() throws Exception {
		AppRunner.login("alice", "alice1234");
		home = AppRunner.startHome();
		list = home.findViewById(R.id.stream_story_listview);
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 0, 8000));
	}

	@Test
	public void homeOpensOnTheStreamOfPostsMetoosAndComments() throws Exception {
		openStream();
		List<String> rows = rows(list);
		// carol's metoo of alice's post (with the post's tags, which a comment row does not show)
		assertTrue(rows.toString(), anyRow(rows, "Carol |", "Sunset at the river | sunset photo"));
		assertTrue(rows.toString(), anyRow(rows, "Bob", "Beautiful!", "Sunset at the river"));
		assertTrue(rows.toString(), anyRow(rows, "Bob", "Hikers : Hike this Saturday?"));
		assertTrue(rows.toString(), anyRow(rows, "Carol", "Reading The Little Prince again."));
		// a post row's name and time read apart
		View carol = list.getListView().getChildAt(StreamTesting.rowWith(rows, "Carol", "Reading The Little Prince again."));
		// The name's right edge lies left of the date's left edge, so the two views do not
		// overlap.
		assertTrue(carol.findViewWithTag("author.nickname").getRight() < carol.findViewWithTag("date:pubDate").getLeft());
	}

	/**
	 * Opens the title bar's spinner and picks an entry by its visible title; the assert fails if
	 * no entry matches.
	 */
	private void pickInSpinner(String title) {
		AppRunner.tap(((CustomTitleBar) home.findViewById(R.id.area_title_bar)).getSpinnerBtn());
		assertTrue(StreamTesting.pickInMenu(title));
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.area_title_bar).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void spinnerFiltersByBandFriendGroupAndFollowing() throws Exception {
		AppRunner.login("alice", "alice1234");
		// Bands and groups are stored before the home opens so the spinner can list them; bob's
		// new post gives the favourites filter a newer row to order.
		StreamTesting.storeBandsAndGroups();
		StreamTesting.bobWrites("Back from the hills");
		openStream();

		pickInSpinner("Hikers");
		// a band's own stream shows its posts without the "band : " prefix of the other streams
		// the old rows are drawn again without the prefix before the band's own rows arrive
		assertTrue(rows(list).toString(), AppRunner.waitFor(() -> anyRow(rows(list), "Bob", "Hike this Saturday?")
				&& !anyRow(rows(list), "Sunset at the river"), 8000));
		assertEquals("Hikers", title());
		// Checked once the wait has passed: no row still has the band prefix.
		assertTrue(rows(list).toString(), !anyRow(rows(list), "Hikers : "));

		pickInSpinner("family");
		// the unfiltered rows hold bob's post too: wait for the reload that drops the others
		assertTrue(rows(list).toString(), AppRunner.waitFor(() -> anyRow(rows(list), "Good morning everyone!")
				&& !anyRow(rows(list), "Carol") && !anyRow(rows(list), "Hike this Saturday?"), 8000));
		assertEquals("family", title());

		pickInSpinner("Metoo posts");
		assertTrue(rows(list).toString(), AppRunner.waitFor(() -> anyRow(rows(list), "Star", "Hello fans!")
				&& !anyRow(rows(list), "Good morning everyone!"), 8000));

		// alice's friends are bob (starred) and carol; she is not friends with dave or star
		pickInSpinner("All friends");
		assertTrue(rows(list).toString(), AppRunner.waitFor(() -> anyRow(rows(list), "Good morning everyone!") && anyRow(rows(list), "Reading The Little Prince again.")
				&& !anyRow(rows(list), "Coffee time") && !anyRow(rows(list), "Hello fans!") && !anyRow(rows(list), "Sunset at the river"), 8000));

		// This entry is picked by its string resource, while the others use literal titles.
		pickInSpinner(home.getString(R.string.stream_spinner_favorite_friends));
		// the starred friend bob's post only: not carol's, nor the posts others metooed
		assertTrue(rows(list).toString(), AppRunner.waitFor(() -> anyRow(rows(list), "Good morning everyone!")
				&& !anyRow(rows(list), "Reading The Little Prince again.") && !anyRow(rows(list), "Hello fans!"), 8000));
		// newest first, as every stream: bob's new post above his older one that dave metooed
		assertTrue(rows(list).toString(), rows(list).get(0).contains("Back from the hills"));
	}

	@Test
	public void aBandPickedInTheNotificationCentreShowsItsStreamAlone() throws Exception {
		AppRunner.login("alice", "alice1234");
		StreamTesting.storeBandsAndGroups();
		// Starts from MainActivity as on launch. Its next screen, MainDefaultActivity, starts the
		// home later, so that intent is captured by polling.
		MainDefaultActivity splash = AppRunner.followStarted(Robolectric.buildActivity(MainActivity.class).setup().get(), MainDefaultActivity.class, 2000);
		Intent[] start = new Intent[1];
		assertTrue(AppRunner.waitFor(() -> (start[0] = shadowOf(splash).getNextStartedActivity()) != null, 5000));
		// The controller is kept so the same activity can receive newIntent later.
		ActivityController<TabMenuHomeActivity> controller = Robolectric.buildActivity(TabMenuHomeActivity.class, start[0]).setup();
		home = controller.get();
		assertTrue(AppRunner.waitFor(() -> anyRow(rows((PullToRefreshListView) home.findViewById(R.id.stream_story_listview)), "Sunset at the river"), 8000));

		// the notification centre answers 1023 with the band: the home opens again on it (single top)
		Band hikers = UserSharedPrefModel.get().getBands().get(0);
		// Delivered for request code 211, which the badge test asserts as the notification
		// centre's request code.
		shadowOf(home).callOnActivityResult(211, 1023, new Intent().putExtra("band_id", hikers.getBandId()).putExtra("band_name", "Hikers"));
		// The home starts itself again; handing that intent to newIntent on the same controller
		// delivers it to the existing activity.
		controller.newIntent(shadowOf(home).getNextStartedActivity());
		// one stream in the tab: the band's, not drawn over the old one
		ViewGroup tab = home.findViewById(R.id.tab_stream);
		assertTrue(AppRunner.waitFor(() -> {
			// Looked up again on every poll, since the band stream may replace the list view.
			list = tab.findViewById(R.id.stream_story_listview);
			return anyRow(rows(list), "Bob", "Hike this Saturday?") && !anyRow(rows(list), "Sunset at the river");
		}, 8000));
		// Exactly one child in the tab, so no second stream is left on top of the first.
		assertEquals(1, tab.getChildCount());
	}

	/** A pull past the threshold at the top of the list. */
	private static void pull(ListView lv) {
		// All events share the down time t, and their event times step by 10 ms.
		long t = SystemClock.uptimeMillis();
		// At density 1.0 this is 10 + 210 = 220 pixels; at 2.0 it is 430.
		float far = 10 + 3 * 70 * lv.getResources().getDisplayMetrics().density;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// A first small move at the down point comes before the long drag.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, far, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, far, 0));
	}

	@Test
	public void pullToRefreshPutsNewerItemsOnTop() throws Exception {
		openStream();
		int before = list.getObjList().size();
		// bobWrites returns the new post's ID, which the finally block uses to delete it.
		String id = StreamTesting.bobWrites("Fresh from the trail");
		try {
			pull(list.getListView());
			assertTrue(AppRunner.waitFor(() -> rows(list).get(0).contains("Fresh from the trail"), 8000));
			// Exactly one more item: the refresh adds the new post on top without repeating the
			// rows already shown.
			assertEquals(before + 1, list.getObjList().size());

			// with the server down (a closed loopback port) a pull toasts the app's network-error text
			BaseProtocol.API_BASE = "http://127.0.0.1:1";
			pull(list.getListView());
			assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast(home.getString(R.string.network_error_msg)), 8000));
		} finally {
			StreamTesting.delete("bob", "bob1234", Arrays.asList(id));
		}
	}

	@Test
	public void moreAtTheEndLoadsTheOlderPage() throws Exception {
		List<String> ids = new ArrayList<String>();
		try {
			// Forty new posts, numbered 0 to 39, fill the first page by themselves.
			for (int i = 0; i < 40; i++) {
				ids.add(StreamTesting.bobWrites("Trail note " + i));
			}
			openStream();
			List<String> rows = rows(list);
			// a full page (40) ends in the "more" row; the seed posts are older than the page
			assertEquals(41, rows.size());
			assertEquals("More", rows.get(40));
			assertTrue(!anyRow(rows, "Good morning everyone!"));

			// Index 40 is the "More" row; tapping it loads the next, older page.
			AppRunner.tapRow(list.getListView(), 40);
			assertTrue(rowsSettle(list, "Good morning everyone!"));
			// The newest post, Trail note 39, still heads the list, so the older page is added
			// below it.
			assertTrue(rows(list).get(0).contains("Trail note 39"));
		} finally {
			StreamTesting.delete("bob", "bob1234", ids);
		}
	}

	@Test
	public void newBadgesShowAndTheNotificationIconClearsItsBadge() throws Exception {
		// something new for alice: bob metoos her post (a notification) and writes to her (a chat message)
		StreamTesting.bobMetoosAlicesLunchPost();
		// Finds alice's one-to-one room named Bob among her rooms and has bob send into it. If no
		// room matches, nothing is sent and the chat badge wait fails.
		for (Object room : BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/get_talk_rooms")).getList("rooms", BaseObj.class)) {
			if ("mailet".equals(((BaseObj) room).getString("kind")) && "Bob".equals(((BaseObj) room).getString("room_name"))) {
				StreamTesting.call("bob", "bob1234", "/api/talk/send_message_post", "room_id", ((BaseObj) room).getString("room_id"), "text_message", "Lunch at noon?");
			}
		}
		openStream();
		final CustomTitleBar bar = home.findViewById(R.id.area_title_bar);
		assertTrue(AppRunner.waitFor(() -> bar.getNotiCenterBadgeTextView().getVisibility() == View.VISIBLE
				&& bar.getChatBadgeTextView().getVisibility() == View.VISIBLE, 8000));

		// The first icon starts the notification centre for a result, and the stored new badge is
		// then off.
		AppRunner.tap(bar.findViewById(R.id.first_icon_area));
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(NotiCenterActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(211, started.requestCode);
		assertTrue(!UserSharedPrefModel.get().getNoticenterNewBadge());
	}

	@Test
	public void ownPostChangedInThePostViewReloadsTheStream() throws Exception {
		// alice's new post with a photo and a place (three multimedia items) tops her stream
		Post sunset = null;
		// Keeps the last post whose body matches; if none matches, sunset stays null and the next
		// statement throws.
		for (Object o : BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/get_posts", "user_id", "alice")).getList("data", Post.class)) {
			sunset = "Sunset at the river".equals(((Post) o).getTextBody()) ? (Post) o : sunset;
		}
		// The new post reuses the seed post's first photo and its identifier, and the returned
		// post_id is kept for cleanup.
		String id = BaseObj.parse(StreamTesting.call("alice", "alice1234", "/api/create_post", "post[body]", "Back at the river", "attachment_id",
				sunset.getMultimedia().get(0).getPhotoId(), "domain", "me2spot", "key", sunset.getString("identifier"))).getString("post_id");
		try {
			openStream();
			// Streams are newest first, so row 0 is the new post.
			assertTrue(rows(list).get(0).contains("Back at the river"));
			AppRunner.tapRow(list.getListView(), 0);
			ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(PostViewActivity.class.getName(), opened.intent.getComponent().getClassName());

			// bob comments while she reads it; back in the stream the reload shows his comment
			StreamTesting.call("bob", "bob1234", "/api/create_comment", "post_id", id, "body", "Lovely light");
			// The result sends back the same post object that was opened, with list position 0.
			Intent back = new Intent().putExtra("post_obj", (Parcelable) opened.intent.getParcelableExtra("post_obj")).putExtra("position", 0);
			shadowOf(home).receiveResult(opened.intent, 1024, back);
			// rowsSettle must find a row holding the new post together with bob's comment.
			assertTrue(rowsSettle(list, "Bob", "Lovely light", "Back at the river"));
		} finally {
			StreamTesting.delete("alice", "alice1234", Arrays.asList(id));
		}
	}
}
