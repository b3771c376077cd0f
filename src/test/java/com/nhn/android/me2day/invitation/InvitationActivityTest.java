/*
 * Covers an invitation by link from end to end: one user shares a link from the friends tab, then
 * another user opens it as an app link and accepts or closes the invitation screen.
 * sharesAnInvitationLink logs in as the inviter, so each test calls it before logging in as the
 * invitee, because AppRunner.login replaces the session. The token is always the last path segment
 * of the shared link. Changes to friendships are undone on the server through
 * FriendshipRequestActivityTest.call, so later tests start from the same friend lists.
 */
package com.nhn.android.me2day.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.noticenter.FriendshipRequestActivityTest;
import com.nhn.android.me2day.object.Friend;
import com.nhn.android.me2day.object.Friends;
import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * An invitation by link (InvitationUtility from the friends tab) and its screen
 * (me2day://invite/... → AppHostInviteAdapter → FriendStoryActivity.checkInvitation → InvitationActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

	@Test
	public void aLinkSharedByDaveMakesCarolHisFriend() throws Exception {
		String link = sharesAnInvitationLink("dave");

		AppRunner.login("carol", "carol1234");
		// The token is everything after the last '/', then passed as invitation_token in the app
		// link.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("me2day://invite/kakaotalk?invitation_token=" + link.substring(link.lastIndexOf('/') + 1)));
		MainAppUrlActionActivity entry = Robolectric.buildActivity(MainAppUrlActionActivity.class, view).setup().get();
		FriendStoryActivity story = AppRunner.followStarted(entry, FriendStoryActivity.class, 5000);
		// The link first opens the inviter's profile, and that profile then opens
		// InvitationActivity.
		assertEquals("dave", story.getIntent().getStringExtra("user_id"));
		InvitationActivity invitation = AppRunner.followStarted(story, InvitationActivity.class, 2000);
		List<String> texts = AppRunner.visibleTexts(invitation.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Dave (dave) invited you.") && texts.contains("Name: Dave"));

		// Confirming accepts the invitation, and the result alert follows after a server round
		// trip.
		AppRunner.tap(invitation.findViewById(R.id.txtConfirm));
		assertTrue(AppRunner.waitFor(() -> alert() != null, 5000));
		AlertDialog done = alert();
		assertEquals("You are now friends with Dave.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
		AppRunner.tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
		// Dismissing the alert finishes the screen with RESULT_OK for its caller.
		assertTrue(AppRunner.waitFor(invitation::isFinishing, 2000));
		assertEquals(Activity.RESULT_OK, shadowOf(invitation).getResultCode());

		// The server's friend list of the invitee must now include the inviter.
		assertTrue(friendIds("carol").contains("dave"));
		FriendshipRequestActivityTest.call(BaseProtocol.friendship("dave", "friend", "unset", null)); // back to the seed
	}

	@Test
	public void anInvitationDeclinedBeforeClosesTheScreen() throws Exception {
		String link = sharesAnInvitationLink("dave");
		String token = link.substring(link.lastIndexOf('/') + 1);
		// The token is declined up front, and the test expects code "0" from that call.
		assertEquals("0", FriendshipRequestActivityTest.call(BaseProtocol.rejectFriendRequest(token, "dave", "device")).getString("code"));
		AppRunner.login("carol", "carol1234");

		// opened again, as FriendStoryActivity.checkInvitation opens it: the server answers 1004
		Intent again = new Intent().putExtra("created_token", token).putExtra("user_id", "dave").putExtra("nickname", "Dave").putExtra("name", "Dave");
		InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, again).setup().get();
		AppRunner.tap(invitation.findViewById(R.id.txtConfirm));
		// The screen finishes by itself when the server refuses the token.
		assertTrue(AppRunner.waitFor(invitation::isFinishing, 5000));
		// It does so without any alert.
		assertEquals(null, alert());
		FriendshipRequestActivityTest.call(BaseProtocol.friendship("dave", "friend", "off", null)); // the recommended request the screen sent on opening
	}

	@Test
	public void aDeclineConfirmedBeforeTheServerAnswersEndsTheScreen() throws Exception {
		String link = sharesAnInvitationLink("dave");
		AppRunner.login("carol", "carol1234");
		new PushSharedPrefModel(RuntimeEnvironment.getApplication()).setDeviceID("W_carol");
		Intent open = new Intent().putExtra("created_token", link.substring(link.lastIndexOf('/') + 1)).putExtra("user_id", "dave").putExtra("nickname", "Dave").putExtra("name", "Dave");
		ActivityController<InvitationActivity> controller = Robolectric.buildActivity(InvitationActivity.class, open).setup();
		// the user taps close and confirms at once: the screen is gone before the server answers the decline
		controller.get().findViewById(R.id.imgClose).performClick();
		// The decline is confirmed at once, while its request is still pending.
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The activity is destroyed before the request can answer.
		controller.destroy();
		// The condition is never true, so this only lets 1.5 s pass for the late answer to come
		// back into the destroyed screen; the test fails if that throws.
		AppRunner.waitFor(() -> false, 1500);
		assertTrue(controller.get().isFinishing());
	}

	/** The user taps "invite by KakaoTalk" at the end of the friend list; without KakaoTalk the text goes to a share chooser. */
	private static String sharesAnInvitationLink(String user) throws Exception {
		AppRunner.login(user, user + "1234");
		// The menu_type extra opens the home straight on the friends tab.
		TabMenuHomeActivity home = Robolectric.buildActivity(TabMenuHomeActivity.class, new Intent().putExtra("menu_type", "friends")).setup().get();
		PullToRefreshListView list = home.getSupportFragmentManager().findFragmentByTag("friends").getView().findViewById(R.id.friends_listview);
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 1, 8000));
		// The last item is the extra invite row at the end of the friend list, not a friend.
		int extra = list.getObjList().size() - 1;
		View row = list.getAdapter().getView(extra, null, list.getListView());
		// A fresh view of that row shows no star icon, which tells it apart from a friend row.
		assertEquals(View.GONE, row.findViewById(R.id.icon_star).getVisibility());
		AppRunner.tap(AppRunner.shownRow(list.getListView(), extra).findViewById(R.id.area_invite_kakao));
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		assertTrue(AppRunner.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text must be "Join me here: " followed by the server's URL with any port and
		// /invite/ with a token of word characters.
		assertTrue(text, text.matches("Join me here: http://127\\.0\\.0\\.1:\\d+/invite/\\w+"));
		return text;
	}

	/** The alert dialog shown last (progress dialogs come and go around it). */
	private static AlertDialog alert() {
		AlertDialog last = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last AlertDialog among all shown dialogs and skips the others; null when
			// none was shown.
			last = d instanceof AlertDialog ? (AlertDialog) d : last;
		}
		return last;
	}

	private static List<String> friendIds(String user) throws Exception {
		List<String> out = new ArrayList<String>();
		// Fetches the user's friend list with the fixed query arguments and collects only the ids.
		for (Friend f : FriendshipRequestActivityTest.call(BaseProtocol.getFriends(user, "", 401, 0, 180, true)).as(Friends.class).getFriends()) {
			out.add(f.getId());
		}
		return out;
	}

}
