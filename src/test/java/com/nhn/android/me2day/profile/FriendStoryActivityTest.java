/*
 * Robolectric tests of another user's home, the profile card opened from its header, and the
 * recalled-posts list, run against the test server behind AppRunner. Each test logs in, opens a
 * home with open, which waits until posts are listed and the profile helper is ready, and reaches
 * the card with openCard. Each action is checked twice: in what the views show, and in what the
 * server reports afterwards, read fresh through fetch, person, serverBodies and serverGroupOf.
 * Menu entries are chosen with pick, which finds a row by a view id equal to its position.
 */
package com.nhn.android.me2day.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.m1.login.LoginUtility;
import com.nhn.android.me2day.menu.friends.RequestFriendActivity;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's home (FriendStoryActivity), profile card (ProfileDetailViewActivity) and recalled posts. */
@RunWith(RobolectricTestRunner.class)
public class FriendStoryActivityTest {

	@Test
	public void friendsHomeShowsHeaderAndPostsAndTheCardListsPostsMentioningHim() throws Exception {
		AppRunner.login("alice", "alice1234");
		// open has already waited for posts and the profile helper, so the list and header can be
		// read at once.
		FriendStoryActivity story = open("bob", "Bob");
		AutoNextMoreitemListView list = list(story);
		PersonObj bob = person("bob");
		assertTrue(bodies(list).contains("Good morning everyone!"));
		// The whole list must equal, in order and length, the server's answer for the same posts
		// query, so dropped, duplicated or reordered posts fail here.
		assertEquals(serverBodies(BaseProtocol.getPosts("bob", null, null, 30, null)), bodies(list).toString());
		// header: id, nickname, then the metoo, photo and theme counts; a friend gets the friend buttons
		assertEquals(header(bob), AppRunner.visibleTexts(row(list, 0)).toString());
		// The friend state shows the friend button and hides the request button.
		assertEquals(View.VISIBLE, story.findViewById(R.id.my_friend_btn).getVisibility());
		assertEquals(View.GONE, story.findViewById(R.id.btn_request_friend).getVisibility());

		final ProfileDetailViewActivity card = openCard(story, list);
		// the group name comes with its own answer
		assertTrue("the group name", AppRunner.waitFor(() -> ((TextView) card.findViewById(R.id.group_name)).getText().length() > 0, 8000));
		// The card's visible texts in the order visibleTexts collects them: nickname and id, then
		// the post count, friend count and birthday read from the server, then the group and the
		// card's fixed labels.
		assertEquals("[Bob, bob, " + bob.getTotalPosts() + ", " + bob.getFriendsCount() + ", " + bob.getBirthday()
				+ ", family, Friends, Mentions, Mention, Chat, Posts, Manage friend]", AppRunner.visibleTexts(card.getWindow().getDecorView()).toString());
		AppRunner.tap(card.findViewById(R.id.btn_recalled_posts));
		// followStarted waits up to 3 s for the recalled list that the button started.
		RecalledListActivity recalled = AppRunner.followStarted(card, RecalledListActivity.class, 3000);
		AutoNextMoreitemListView mentions = recalled.findViewById(R.id.recalled_post_listview);
		// The mentions load on their own, so the list is polled until it holds a post before its
		// contents are compared with the server's mentioned-posts query.
		assertTrue(AppRunner.waitFor(() -> bodies(mentions).size() > 0, 5000));
		assertTrue(bodies(mentions).contains("Hi @bob, lunch today?"));
		assertEquals(serverBodies(BaseProtocol.getPosts("bob", null, null, 40, "mentioned")), bodies(mentions).toString());

		// "Mention" starts a post that mentions him and closes the card
		AppRunner.tap(card.findViewById(R.id.btn_recall_friend));
		Intent write = shadowOf(card).getNextStartedActivity();
		assertEquals(PostingBodyActivity.class.getName(), write.getComponent().getClassName());
		// The message is the mention form of the id followed by a space, ready for the rest of the
		// text.
		assertEquals("/bob/ ", write.getStringExtra("message"));
		assertEquals(599, write.getIntExtra("param_write_mode", 0));
		assertTrue(card.isFinishing());
	}

	@Test
	public void manageMenuOffersTheActionsThatFitTheBlockState() throws Exception {
		AppRunner.login("alice", "alice1234");
		FriendStoryActivity story = open("bob", "Bob");
		ProfileDetailViewActivity card = openCard(story, list(story));
		// not blocked: hide posts for one day
		manage(card, card.getString(R.string.block_post_one_day), "Bob" + card.getString(R.string.complete_block_post));
		// person reads the server on each call, so this confirms that the change reached the
		// server and not just the card.
		assertEquals("post", person("bob").getBlockStatus());
		// posts hidden: the menu offers to show them again
		manage(card, card.getString(R.string.unblock_post), "Bob" + card.getString(R.string.complete_unblock_post));
		assertEquals("none", person("bob").getBlockStatus());
		// Each manage call also asserts that its entry is offered, so the sequence checks that the
		// menu follows every state change.
		manage(card, card.getString(R.string.block_chat), "Bob" + card.getString(R.string.complete_block_chat));
		assertEquals("chat", person("bob").getBlockStatus());
		manage(card, card.getString(R.string.unblock_chat), "Bob" + card.getString(R.string.complete_unblock_chat));
		assertEquals("none", person("bob").getBlockStatus());
	}

	@Test
	public void blockingChatOnlyLeavesTheBlockButtonToHidePosts() throws Exception {
		AppRunner.login("alice", "alice1234");
		FriendStoryActivity story = open("bob", "Bob");
		ProfileDetailViewActivity card = openCard(story, list(story));
		// Chat is blocked first, so the post block that follows starts from a chat-only block.
		manage(card, card.getString(R.string.block_chat), "Bob" + card.getString(R.string.complete_block_chat));
		// unfriending him brings up the block button: his posts are not hidden yet, so it hides them
		unfriend(card);
		// The bottom bar's block button acts on posts; the toast and the server's status confirm
		// it.
		AppRunner.tap(card.findViewById(R.id.block_submenu_text));
		assertTrue(AppRunner.waitFor(() -> ("Bob" + card.getString(R.string.complete_block_post)).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("post", person("bob").getBlockStatus());
	}

	/** Picks "unfriend" in the manage menu, confirms it and waits for the not-friend bottom bar. */
	private static void unfriend(ProfileDetailViewActivity card) throws Exception {
		// Unlike manage, this picks by a fixed position without checking the menu's texts.
		AppRunner.tap(card.findViewById(R.id.btn_manage_friend));
		// Entry 3 is taken by position alone, so a change to the menu's order would pick another
		// action.
		pick(ShadowDialog.getLatestDialog(), 3);
		// Unfriending asks for confirmation before anything is sent.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm));
		// The not-friend bar is awaited so callers can check the card right after this returns.
		assertTrue(AppRunner.waitFor(() -> card.findViewById(R.id.area_not_friend_bottom).getVisibility() == View.VISIBLE, 5000));
	}

	/** Opens the manage menu, checks that it holds the entry and picks it; waits for the toast. */
	private static void manage(ProfileDetailViewActivity card, String entry, String toast) throws Exception {
		AppRunner.tap(card.findViewById(R.id.btn_manage_friend));
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu's visible texts include its manage-friend title before the entries.
		List<String> entries = AppRunner.visibleTexts(menu.getWindow().getDecorView());
		assertTrue(entries.toString(), entries.contains(entry));
		// pick counts entries from the first one after the title: with texts [title, A, B, C],
		// picking C gives 3 − 0 − 1 = 2.
		pick(menu, entries.indexOf(entry) - entries.indexOf(card.getString(R.string.manage_friend)) - 1);
		// Waits up to 5 s for exactly the given toast, the sign that the action completed.
		assertTrue(AppRunner.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void cardTogglesFavouriteAndFriendGroup() throws Exception {
		AppRunner.login("alice", "alice1234");
		FriendStoryActivity story = open("bob", "Bob");
		ProfileDetailViewActivity card = openCard(story, list(story));
		TextView group = card.findViewById(R.id.group_name);
		// The group name arrives in its own answer, so it is awaited before the star is touched.
		assertTrue(AppRunner.waitFor(() -> "family".equals(group.getText().toString()), 5000));

		// bob is a favourite (friend_sms): the star turns it off, and on again
		View star = card.findViewById(R.id.icon_star);
		// The star's background resource tells favourite (icon_me_favorite_a) from not
		// (icon_me_favorite_n); the shadow keeps the resource it was made from.
		assertEquals(R.drawable.icon_me_favorite_a, shadowOf(star.getBackground()).getCreatedFromResId());
		AppRunner.tap(star);
		assertTrue(AppRunner.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.icon_me_favorite_n, 5000));
		// Turning the favourite off leaves a plain friend relationship on the server, and turning
		// it on restores friend_sms.
		assertEquals("friend", person("bob").getRelationship());
		AppRunner.tap(star);
		assertTrue(AppRunner.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.icon_me_favorite_a, 5000));
		assertEquals("friend_sms", person("bob").getRelationship());

		// the group menu lists my groups then "no group"; picking one files bob under it
		// what the start-up check stores: my friend groups
		UserSharedPrefModel.get().setFriendGroups(fetch(BaseProtocol.getFriendGroup()).toString());
		AppRunner.tap(group);
		// pick goes by position: 1 files him under co-workers, 2 under no group and 0 back under
		// family, matching the stored groups followed by no group.
		pick(ShadowDialog.getLatestDialog(), 1);
		assertTrue(AppRunner.waitFor(() -> "co-workers".equals(group.getText().toString()), 5000));
		// The server must agree with the label.
		assertEquals("co-workers", serverGroupOf("bob"));
		AppRunner.tap(group);
		pick(ShadowDialog.getLatestDialog(), 2);
		// the server has it before the card hears back; the label changes on the answer
		assertTrue("no group, on the server and the card", AppRunner.waitFor(() -> "".equals(serverGroupOf("bob"))
				&& card.getString(R.string.friends_spinner_title_none_group).equals(group.getText().toString()), 8000));
		AppRunner.tap(group);
		pick(ShadowDialog.getLatestDialog(), 0);
		assertTrue(AppRunner.waitFor(() -> "family".equals(serverGroupOf("bob")), 5000));
	}

	@Test
	public void strangersHomeOffersARequestAndTheCardFollowsAndBlocks() throws Exception {
		AppRunner.login("alice", "alice1234");
		FriendStoryActivity story = open("dave", "Dave");
		// A non-friend gets the request description instead of the friend button.
		assertEquals(View.GONE, story.findViewById(R.id.my_friend_btn).getVisibility());
		assertEquals(View.VISIBLE, story.findViewById(R.id.not_friend_desc).getVisibility());
		// dave does not accept on his own: the request screen opens
		AppRunner.tap(story.findViewById(R.id.not_friend_desc));
		// The test only inspects the request screen's intent: its class and the visited id.
		Intent request = shadowOf(story).getNextStartedActivity();
		assertEquals(RequestFriendActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("dave", request.getStringExtra("user_id"));

		ProfileDetailViewActivity card = openCard(story, list(story));
		// On the card a non-friend gets the bottom bar with follow and block.
		assertEquals(View.VISIBLE, card.findViewById(R.id.area_not_friend_bottom).getVisibility());
		TextView follow = card.findViewById(R.id.subscribe_submenu_text);
		TextView block = card.findViewById(R.id.block_submenu_text);
		assertEquals(card.getString(R.string.subscribe_friend), follow.getText().toString());
		assertEquals(card.getString(R.string.block_friend), block.getText().toString());

		AppRunner.tap(follow);
		// Following sets the relationship to pin on the server and flips the label to unfollow; a
		// second tap undoes both.
		assertTrue(AppRunner.waitFor(() -> card.getString(R.string.un_subscribe_friend).equals(follow.getText().toString()), 5000));
		assertEquals("pin", person("dave").getRelationship());
		AppRunner.tap(follow);
		assertTrue(AppRunner.waitFor(() -> card.getString(R.string.subscribe_friend).equals(follow.getText().toString()), 5000));
		assertEquals("none", person("dave").getRelationship());

		// the label changes at once; the toast comes with the server's answer
		AppRunner.tap(block);
		assertEquals(card.getString(R.string.unblock_post), block.getText().toString());
		assertTrue(AppRunner.waitFor(() -> ("Dave" + card.getString(R.string.complete_block_post)).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("post", person("dave").getBlockStatus());
		AppRunner.tap(block);
		assertEquals(card.getString(R.string.block_friend), block.getText().toString());
		assertTrue(AppRunner.waitFor(() -> ("Dave" + card.getString(R.string.complete_unblock_post)).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("none", person("dave").getBlockStatus());
	}

	@Test
	public void celebrityAcceptsAtOnceAndUnfriendingKeepsTheFollow() throws Exception {
		AppRunner.login("alice", "alice1234");
		// alice follows star, who accepts every request on his own
		FriendStoryActivity story = open("star", "Star");
		AppRunner.tap(story.findViewById(R.id.not_friend_desc));
		// The request is accepted without a request screen: the description hides once the server
		// answers, and the toast confirms the friendship.
		assertTrue(AppRunner.waitFor(() -> story.findViewById(R.id.not_friend_desc).getVisibility() == View.GONE, 5000));
		assertEquals("You are friends now.", ShadowToast.getTextOfLatestToast());
		assertEquals("friend", person("star").getRelationship());

		// the card's manage menu unfriends him; the follow stays
		ProfileDetailViewActivity card = openCard(story, list(story));
		assertEquals(View.VISIBLE, card.findViewById(R.id.area_friend_bottom).getVisibility());
		unfriend(card);
		assertEquals(View.GONE, card.findViewById(R.id.area_friend_bottom).getVisibility());
		// Unfriending drops the friend relationship but keeps the follow, which the server shows
		// as pin.
		assertEquals("pin", person("star").getRelationship());
		// leaving the card hands the changed person back: the home offers the request again
		card.onBackPressed();
		// The card's result is delivered together with the intent the home started the card with,
		// because receiveResult matches a result to a pending request.
		assertEquals(700, shadowOf(card).getResultCode());
		shadowOf(story).receiveResult(shadowOf(story).getNextStartedActivityForResult().intent, 700, shadowOf(card).getResultIntent());
		assertEquals(View.VISIBLE, story.findViewById(R.id.not_friend_desc).getVisibility());
	}

	@Test
	public void themeCountOpensTheFriendsThemePage() throws Exception {
		AppRunner.login("alice", "alice1234");
		FriendStoryActivity story = open("carol", "Carol");
		// A second user's header is checked the same way, with its counts read from the server.
		assertEquals(header(person("carol")), AppRunner.visibleTexts(row(list(story), 0)).toString());
		// btn_content in the header row the list is showing opens the friend's pages.
		AppRunner.tap(AppRunner.shownRow(list(story).getListView(), 0).findViewById(R.id.btn_content));
		FriendProfileAdapterActivity pages = AppRunner.followStarted(story, FriendProfileAdapterActivity.class, 3000);
		// The pager starts on page 1, where the themes list lives.
		assertEquals(1, ((android.support.v4.view.ViewPager) pages.findViewById(R.id.friend_pager)).getCurrentItem());
		AutoNextMoreitemListView themes = pages.findViewById(R.id.my_theme_list_view);
		// The server holds exactly one theme for this user.
		assertTrue(AppRunner.waitFor(() -> themes.getObjList().size() == 1, 5000));
		// one row of three cells: the book's cover in the first, the other two empty
		View themeRow = row(themes, 0);
		// Only the end of the cover URL is checked, because the host part comes from the test
		// server.
		String cover = ((com.nhn.android.me2day.customview.UrlImageView) themeRow.findViewById(R.id.my_theme_photo1)).getUrl();
		assertTrue(cover, cover.endsWith("/files/art/theme.png"));
		// The empty second cell is hidden through its parent view.
		assertEquals(View.GONE, ((View) themeRow.findViewById(R.id.my_theme_photo2).getParent()).getVisibility());
	}

	@Test
	public void pendingRequestShowsOnBothHomesAndTheSenderCanWithdrawIt() throws Exception {
		// bob's request to carol waits: carol sees it as received, with bob's message
		AppRunner.login("carol", "carol1234");
		FriendStoryActivity atBob = open("bob", "Bob");
		// The receiving side sees the received-status text.
		assertEquals(atBob.getString(R.string.received_friend), ((TextView) atBob.findViewById(R.id.txt_friendship_status)).getText().toString());
		AppRunner.tap(atBob.findViewById(R.id.requesting_friend_desc));
		// Waits until the latest dialog exists and holds a message view.
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null, 5000));
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
		assertEquals("Hi Carol, it's Bob from the hiking club.", message);
		ShadowDialog.getLatestDialog().dismiss();

		// bob sees it as sent and withdraws it
		AppRunner.login("bob", "bob1234");
		// After the login switch, screens and requests act for the sender.
		FriendStoryActivity atCarol = open("carol", "Carol");
		assertEquals(atCarol.getString(R.string.requesting_friend), ((TextView) atCarol.findViewById(R.id.txt_friendship_status)).getText().toString());
		AppRunner.tap(atCarol.findViewById(R.id.requesting_friend_desc));
		// Confirming in the dialog withdraws the request.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
		assertTrue(AppRunner.waitFor(() -> atCarol.findViewById(R.id.not_friend_desc).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, atCarol.findViewById(R.id.requesting_friend_desc).getVisibility());
		// No relationship is left on the server.
		assertEquals("none", person("carol").getRelationship());

		// the request is sent again, as the seed has it
		fetch(BaseProtocol.friendship("carol", "friend", "on", message));
		// The request was sent again under the sender's login, with the message read from the
		// dialog, so the server shows a pending request once more.
		assertEquals("friend_request", person("carol").getRelationship());
	}

	@Test
	public void aRequestWithdrawnMeanwhileOpensNoDialog() throws Exception {
		AppRunner.login("carol", "carol1234");
		FriendStoryActivity atBob = open("bob", "Bob");
		// bob withdraws his request while carol has his home open
		AppRunner.login("bob", "bob1234");
		// fetch sends as whoever is logged in, hence the switch to the sender and back; the home
		// already open still shows the old pending state.
		fetch(BaseProtocol.friendship("carol", "friend", "off", null));
		AppRunner.login("carol", "carol1234");
		AppRunner.tap(atBob.findViewById(R.id.requesting_friend_desc));
		// The condition never holds, so this only gives any dialog 1 s to appear.
		AppRunner.waitFor(() -> false, 1000);
		// Passes if no dialog opened, or if the one shown has no message view.
		assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) == null);
	}

	@Test
	public void loggedOutVisitorIsAskedToLogIn() throws Exception {
		// Starts the test server with no login; logout then makes sure no user is signed in.
		AppRunner.server();
		LoginUtility.logout();
		FriendStoryActivity story = open("bob", "Bob");
		assertEquals(View.VISIBLE, story.findViewById(R.id.area_logout).getVisibility());
		// the public posts still show (read through get_friend_person and get_posts)
		assertTrue(bodies(list(story)).contains("Good morning everyone!"));
		AppRunner.tap(story.findViewById(R.id.btn_friend_story_login));
		// The login screen is started for a result, with request code 212 and the login view type.
		ShadowActivity.IntentForResult login = shadowOf(story).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(212, login.requestCode);
		assertEquals("viewTypeLogin", login.intent.getStringExtra("paramViewType"));
		AppRunner.tap(story.findViewById(R.id.btn_friend_story_join));
		// Join opens the same screen with the join view type.
		assertEquals("viewTypeJoin", shadowOf(story).getNextStartedActivityForResult().intent.getStringExtra("paramViewType"));
	}

	public static FriendStoryActivity open(String id, String nickname) throws Exception {
		// the way RedirectUtility.goMe2dayHome opens a home
		Intent intent = new Intent().putExtra("user_id", id).putExtra("user_name", nickname).putExtra("visit_friend", false);
		FriendStoryActivity story = Robolectric.buildActivity(FriendStoryActivity.class, intent).setup().get();
		AutoNextMoreitemListView list = list(story);
		// Waits up to 8 s for posts and the profile helper, which header taps and the card depend
		// on.
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 0 && story.profileHelper != null, 8000));
		return story;
	}

	public static AutoNextMoreitemListView list(FriendStoryActivity story) {
		return story.findViewById(R.id.friend_story_listview);
	}

	/** Opens the profile card from the header's info icon. */
	static ProfileDetailViewActivity openCard(FriendStoryActivity story, AutoNextMoreitemListView list) throws Exception {
		// The tap goes to the info icon in the row the list is showing; followStarted then picks
		// up the card it starts, within 3 s.
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.icon_show_my_info));
		return AppRunner.followStarted(story, ProfileDetailViewActivity.class, 3000);
	}

	static void pick(Dialog menu, int index) {
		// The entry is found by a view id equal to its position in the menu.
		AppRunner.tap(menu.findViewById(index));
	}

	public static View row(AutoNextMoreitemListView list, int i) {
		// Builds a new view for position i from the adapter, with no view to reuse, so the result
		// reflects the adapter's data whether or not that row is on screen.
		return list.getAdapter().getView(i, null, list.getListView());
	}

	public static List<String> bodies(AutoNextMoreitemListView list) {
		List<String> out = new ArrayList<String>();
		// Only Post items are collected; other item types in the object list are skipped.
		for (BaseObj o : list.getObjList()) {
			if (o instanceof Post) {
				out.add(((Post) o).getTextBody());
			}
		}
		return out;
	}

	/** The server's answer to a JsonWorker call, as the app would get it. */
	public static BaseObj fetch(String url) throws Exception {
		// A one-slot array lets the anonymous listener hand its answer back to this method.
		final BaseObj[] answer = new BaseObj[1];
		new JsonWorker(url, new JsonListener() {
			public void onSuccess(BaseObj response) {
				answer[0] = response;
			}

			public void onError(int code, ApiResponse api) {
				// An error still fills the slot, with an empty BaseObj, so the wait ends at once
				// instead of running to its 5 s limit.
				answer[0] = new BaseObj();
			}
		}).post();
		// Fails the test if neither callback runs within 5 s.
		assertTrue(AppRunner.waitFor(() -> answer[0] != null, 5000));
		return answer[0];
	}

	/** The header row's texts for the person: id, nickname, then the metoo, photo and theme counts. */
	public static String header(PersonObj p) {
		// Matches List.toString of the row's visible texts: an id, a nickname and counts 12, 3 and
		// 1 give "[id, nickname, 12, 3, 1]".
		return "[" + p.getId() + ", " + p.getNickname() + ", " + p.getCountMetoo() + ", " + p.getCountPhoto() + ", " + p.getCountTheme() + "]";
	}

	/** The bodies of the posts the server lists at the URL, in its order. */
	public static String serverBodies(String url) throws Exception {
		List<String> out = new ArrayList<String>();
		// Shares the formatting of bodies(...).toString(), so the two strings are equal only for
		// the same posts in the same order.
		for (Post p : fetch(url).as(com.nhn.android.me2day.object.Posts.class).getPosts()) {
			out.add(p.getTextBody());
		}
		return out.toString();
	}

	public static PersonObj person(String id) throws Exception {
		// Read fresh from the server on each call, so statuses show what the server stored, not
		// what a screen shows.
		return fetch(BaseProtocol.getPerson(id)).as(PersonObj.class);
	}

	static String serverGroupOf(String id) throws Exception {
		// An empty string means no group, as cardTogglesFavouriteAndFriendGroup checks.
		return fetch(BaseProtocol.getFriendgroupOfFriend(id)).getString("groupName");
	}
}
