/*
 * Tests the notification centre, its tabs and the screens its items open, logging in as different
 * seeded users. Most tests first set up server state directly through StreamTesting.call, acting
 * as another user, then open the centre. open() logs in, builds the centre with an empty intent
 * and waits for the first items. itemRow() finds an item by its data in the list's objects rather
 * than by its view. The tests leave their server changes in place: requests, profile writes, band
 * joins and deletions are not undone.
 */
package com.nhn.android.me2day.menu.noticenter;

import static com.nhn.android.me2day.menu.stream.StreamTesting.anyRow;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rows;
import static com.nhn.android.me2day.menu.stream.StreamTesting.rowsSettle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.stream.StreamTesting;
import com.nhn.android.me2day.object.NotiCenterLowerDataList;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.profile.FriendStoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The notification centre and its sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class NotiCenterActivityTest {

	/**
	 * Set by open() or by a test that follows the launch from the home screen. pickTab() and the
	 * row helpers read it.
	 */
	private NotiCenterActivity noti;
	private PullToRefreshListView list;

	/** The centre as the stream's title bar opens it (RedirectUtility.NotiCenterActivity). */
	private void open(String user, String password) throws Exception {
		AppRunner.login(user, password);
		noti = Robolectric.buildActivity(NotiCenterActivity.class, new Intent()).setup().get();
		list = noti.findViewById(R.id.lstView);
		// Waits for any item at all, not a particular count, since each user's seeded
		// notifications differ.
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 0, 8000));
	}

	/** The row of the first item whose main text starts so. */
	private View itemRow(String mainText) throws Exception {
		rows(list);
		List<BaseObj> objs = list.getObjList();
		for (int i = 0; i < objs.size(); i++) {
			// String.valueOf turns a missing mainText into "null" instead of throwing. The prefix
			// match lets longer texts match, and the first matching object wins.
			if (String.valueOf(objs.get(i).getString("mainText")).startsWith(mainText)) {
				return AppRunner.shownRow(list.getListView(), i);
			}
		}
		throw new AssertionError(mainText + " in " + rows(list));
	}

	@Test
	public void streamIconOpensTheNewNotificationsWithTodaysBirthday() throws Exception {
		// Arranges a new metoo from bob on alice's lunch post, so the centre has a fresh item to
		// show.
		StreamTesting.bobMetoosAlicesLunchPost();
		AppRunner.login("alice", "alice1234");
		TabMenuHomeActivity home = AppRunner.startHome();
		// The centre is reached the way a user reaches it, through the title bar's first icon,
		// rather than by building the activity directly.
		AppRunner.tap(home.findViewById(R.id.area_title_bar).findViewById(R.id.first_icon_area));
		noti = AppRunner.followStarted(home, NotiCenterActivity.class, 2000);
		list = noti.findViewById(R.id.lstView);
		// rowsSettle waits until the shown rows contain all the given texts.
		assertTrue(rowsSettle(list, "Bob metoo'd your post.", "\"Hi @bob, lunch today?\""));
		// The birthday header must be the first row, ahead of the items. The row's text doubles as
		// the failure message.
		assertTrue(rows(list).get(0), rows(list).get(0).contains("Birthday today: Bob"));
		// the back icon and the title read apart
		Rect back = new Rect(), title = new Rect();
		noti.findViewById(R.id.imgBack).getGlobalVisibleRect(back);
		noti.findViewById(R.id.txtTitle).getGlobalVisibleRect(title);
		// The two global rectangles are compared on screen; if they intersect, the back icon is
		// drawn over the title.
		assertFalse(Rect.intersects(back, title));
	}

	@Test
	public void birthdayHeaderListsTodaysBirthdaysWhichOpenTheFriend() throws Exception {
		open("alice", "alice1234");
		AppRunner.tap(noti.findViewById(R.id.layBirthday));
		BirthdayFriendsActivity birthdays = AppRunner.followStarted(noti, BirthdayFriendsActivity.class, 2000);
		final PullToRefreshListView friends = birthdays.findViewById(R.id.lstView);
		assertTrue(rowsSettle(friends, "Bob"));
		// Exactly one object: bob is the only friend with a birthday today.
		assertEquals(1, friends.getObjList().size());

		ListView lv = friends.getListView();
		AppRunner.tapRow(lv, 0);
		Intent bob = shadowOf(birthdays).getNextStartedActivity();
		assertEquals(FriendStoryActivity.class.getName(), bob.getComponent().getClassName());
		// The friend's screen is chosen by class and receives the user id through the "user_id"
		// extra.
		assertEquals("bob", bob.getStringExtra("user_id"));
	}

	private void pickTab(int titleId) {
		// Tabs are chosen from a menu opened by tapping the title area. pickInMenu returns false
		// if no entry has that title, which fails the assertion.
		AppRunner.tap(noti.findViewById(R.id.layTitle));
		assertTrue(StreamTesting.pickInMenu(noti.getString(titleId)));
	}

	@Test
	public void tabsListMentionsCommentsMetoosVisitorsAndRequests() throws Exception {
		open("alice", "alice1234");
		pickTab(R.string.noticenter_title_summons_received);
		assertTrue(rowsSettle(list, "Star", "Hello fans! @alice thanks for the support."));
		// The title bar must show the name of the chosen tab.
		assertEquals(noti.getString(R.string.noticenter_title_summons_received), ((TextView) noti.findViewById(R.id.txtTitle)).getText().toString());

		pickTab(R.string.noticenter_title_comment_received);
		assertTrue(rowsSettle(list, "Bob", "Beautiful!", "Sunset at the river"));
		// Mentions belong to the other tab, so the comments tab must not show the mention text.
		assertTrue(!anyRow(rows(list), "Hello fans!"));

		pickTab(R.string.noticenter_title_metoo_received);
		assertTrue(rowsSettle(list, "\"Sunset at the river\""));
		// a metoo opens the post it was given to
		View metoo = AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.layLowerDataItemMain);
		AppRunner.tap(metoo);
		Intent post = shadowOf(noti).getNextStartedActivity();
		assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
		// The tapped metoo opens the post whose id is the first object's postId, passed as
		// "post_id".
		assertEquals(list.getObjList().get(0).getString("postId"), post.getStringExtra("post_id"));

		pickTab(R.string.noticenter_title_visit_log);
		assertTrue(rowsSettle(list, "Bob", "Nice photos!"));

		// dave asks alice to be friends; she declines from the list
		StreamTesting.call("dave", "dave1234", "/api/friendship", "user_id", "alice", "scope", "friend", "value", "on", "message", "Hi Alice, it's Dave.");
		pickTab(R.string.noticenter_title_friendship_requests);
		assertTrue(rowsSettle(list, "Dave", "Hi Alice, it's Dave."));
		// the header is row 0
		View dave = AppRunner.shownRow(list.getListView(), StreamTesting.rowWith(rows(list), "Dave", "Hi Alice, it's Dave.") - 1);
		AppRunner.tap(dave.findViewById(R.id.btnReject));
		// The row disappears only after the server answers, hence the wait of up to 8 seconds.
		assertTrue(AppRunner.waitFor(() -> !anyRow(rows(list), "Hi Alice, it's Dave."), 8000));
		// its progress no longer blocks the screen
		Dialog progress = ShadowDialog.getLatestDialog();
		// Passes whether no dialog was ever shown or the last one has been dismissed.
		assertTrue(progress == null || !progress.isShowing());
		// The server's list must also lack the request, not just the screen.
		assertTrue(!StreamTesting.call("alice", "alice1234", "/api/get_friendship_request", "user_id", "alice").contains("Hi Alice, it's Dave."));
	}

	@Test
	public void itemsOpenThePostTheFriendOrTheGroupOfChangedFriends() throws Exception {
		// bob and carol both change their introduction (to what it is): one grouped item for alice
		for (String[] who : new String[][] { { "bob", "bob1234" }, { "carol", "carol1234" } }) {
			PersonObj p = BaseObj.parse(StreamTesting.call(who[0], who[1], "/api/get_person")).as(PersonObj.class);
			// Each profile description is written back unchanged (an empty string when it is
			// null). The server records a change while the data stays as it was.
			StreamTesting.call(who[0], who[1], "/api/set_profile", "scope", "description", "value", p.getDescription() == null ? "" : p.getDescription());
		}
		StreamTesting.bobMetoosAlicesLunchPost();
		open("alice", "alice1234");

		View metoo = itemRow("Bob metoo'd your post.");
		AppRunner.tap(metoo.findViewById(R.id.layLowerDataItemMain));
		Intent post = shadowOf(noti).getNextStartedActivity();
		assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
		// List positions count a header before the objects, so one is subtracted to reach the
		// item. Its subKey must be the post id that was opened.
		assertEquals(((NotiCenterLowerDataList) list.getObjList().get(list.getListView().getPositionForView(metoo) - 1)).getSubKey(),
				post.getStringExtra("post_id"));

		// A fresh lookup of the same item: the face opens the person rather than the post.
		AppRunner.tap(itemRow("Bob metoo'd your post.").findViewById(R.id.imgLowerDataItemFace));
		Intent bob = shadowOf(noti).getNextStartedActivity();
		assertEquals(FriendStoryActivity.class.getName(), bob.getComponent().getClassName());
		assertEquals("bob", bob.getStringExtra("user_id"));

		// Carol's and bob's changes form one grouped item, which opens the screen listing the
		// changed friends.
		AppRunner.tap(itemRow("Carol changed the introduction.").findViewById(R.id.layLowerDataItemMain));
		ChangedFriendsActivity changed = AppRunner.followStarted(noti, ChangedFriendsActivity.class, 2000);
		final AutoNextMoreitemListView friends = changed.findViewById(R.id.friends_listview);
		// At least two, because the check below needs only both names to be present.
		assertTrue(AppRunner.waitFor(() -> friends.getObjList().size() >= 2, 8000));
		List<String> names = new ArrayList<String>();
		for (BaseObj detail : friends.getObjList()) {
			// Each entry names its person through the nickname of its "author" object.
			names.add(detail.getBaseObj("author", BaseObj.class).getString("nickname"));
		}
		assertTrue(names.toString(), names.contains("Bob") && names.contains("Carol"));
		assertEquals(changed.getString(R.string.changed_description_friends_title), ((TextView) changed.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void bandInvitationAcceptedJoinsTheBand() throws Exception {
		open("carol", "carol1234");
		AppRunner.tap(itemRow("Bob invited you to Hikers.").findViewById(R.id.layLowerDataItemMain));
		// The confirm dialog may appear only after a delay, so the test waits until it is shown.
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
		// Polls the server until carol's bands include the name. The quotes around "Hikers" make
		// only a whole JSON string value match.
		assertTrue(AppRunner.waitFor(() -> StreamTesting.call("carol", "carol1234", "/api/get_bands", "user_id", "carol").contains("\"Hikers\""), 8000));
	}

	@Test
	public void deleteAllEmptiesTheCentreAndClosesIt() throws Exception {
		// bob metoos dave's post, so dave has a notification
		String coffee = null;
		for (Object p : BaseObj.parse(StreamTesting.call("dave", "dave1234", "/api/get_posts", "user_id", "dave")).getList("data", Post.class)) {
			// The loop keeps the id of the last post in the list, so coffee ends up holding that
			// one.
			coffee = ((Post) p).getPostId();
		}
		StreamTesting.call("bob", "bob1234", "/api/metoo", "post_id", coffee);
		// The metoo is taken back at once. The test relies on the notification staying, so dave's
		// centre is not empty when it opens.
		StreamTesting.call("bob", "bob1234", "/api/cancel_metoo", "post_id", coffee);
		open("dave", "dave1234");
		AppRunner.tap(noti.findViewById(R.id.imgDelete));
		// Deleting all asks first, so the dialog's confirm button has to be tapped.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
		assertTrue(AppRunner.waitFor(() -> noti.isFinishing(), 8000));
		// An empty notiCenterLowerDataList from the server confirms the deletion reached it.
		assertTrue(StreamTesting.call("dave", "dave1234", "/api/noticenter_new").contains("\"notiCenterLowerDataList\":[]"));
	}
}
