/*
 * Tests the incoming friend-request screen as carol against the API server, using the app's own
 * JsonWorker for direct server calls. Each test starts from one pending request from bob, acts on
 * it, then checks both the screens and the server's data. The @Before login and the wait for
 * exactly one row work with the @After teardown to keep that starting point. The teardown unsets
 * the friendship and has bob send the same request again, so the tests can run in any order.
 * call() is the blocking bridge to the server that setup, teardown and the checks all share.
 */
package com.nhn.android.me2day.menu.noticenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.object.Friends;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The accept side of a friend request: carol answers bob's request (FriendshipRequestActivity, FriendshipAcceptActivity). */
@RunWith(RobolectricTestRunner.class)
public class FriendshipRequestActivityTest {

	/**
	 * The exact text of bob's seeded request. The accept test looks for it in the row, and the
	 * teardown sends it again so the next test sees the same row.
	 */
	private static final String SEED_MESSAGE = "Hi Carol, it's Bob from the hiking club.";

	private FriendshipRequestActivity requests;
	private PostViewPullToRefreshListView list;

	@Before
	public void openRequests() throws Exception {
		AppRunner.login("carol", "carol1234");
		requests = Robolectric.buildActivity(FriendshipRequestActivity.class).setup().get();
		list = requests.findViewById(R.id.lstView);
		// The list loads asynchronously. Waiting for exactly one object proves the seeded request
		// arrived and nothing stale remains; otherwise row() would fail later with a less clear
		// message.
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() == 1, 8000));
	}

	/** Puts the seed back: carol and bob no friends, bob's request to carol waiting. */
	@After
	public void restoreSeedRequest() throws Exception {
		// This runs while carol is still logged in, so it must come before bob's login. The next
		// call then goes out after bob has logged in.
		call(BaseProtocol.friendship("bob", "friend", "unset", null));
		AppRunner.login("bob", "bob1234");
		// Scope "friend" with "on" and the seed message makes the request pending again, so the
		// next test finds the same single row.
		call(BaseProtocol.friendship("carol", "friend", "on", SEED_MESSAGE));
	}

	@Test
	public void acceptingBobsRequestAsFavouriteMakesThemFriends() throws Exception {
		View row = row();
		List<String> texts = AppRunner.visibleTexts(row);
		assertTrue(texts.toString(), texts.contains("Bob") && texts.contains(SEED_MESSAGE));
		// Accepting is not done in place: the row's button starts a second screen, which the next
		// line follows.
		AppRunner.tap(row.findViewById(R.id.btnAccept));

		FriendshipAcceptActivity accept = AppRunner.followStarted(requests, FriendshipAcceptActivity.class, 2000);
		assertTrue(AppRunner.visibleTexts(accept.getWindow().getDecorView()).contains("Bob wants to be your friend."));
		// The favourite choice is tapped before accept, because the accept tap is what ends the
		// screen.
		AppRunner.tap(accept.findViewById(R.id.btnSetFavorite));
		AppRunner.tap(accept.findViewById(R.id.btnAccept));
		assertTrue(AppRunner.waitFor(accept::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(accept).getResultCode());

		// the answer comes back to the list: the request leaves it, and with none left the screen closes
		shadowOf(requests).receiveResult(new Intent(requests, FriendshipAcceptActivity.class), Activity.RESULT_OK, null);
		// The confirmation is a popup window rather than a Toast, so it is read from the
		// application's latest popup.
		PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppRunner.visibleTexts(toast.getContentView()).contains("You and Bob are now friends."));
		assertEquals(0, list.getObjList().size());
		assertTrue(requests.isFinishing());

		// the server: bob is carol's friend, and a favourite
		Friends favourites = call(BaseProtocol.getFriends("carol", "sms", 404, 0, 180, true)).as(Friends.class);
		// Only the first entry of the fetched list is checked, so bob must come back at index 0.
		assertEquals("bob", favourites.getFriends().get(0).getId());
	}

	@Test
	public void anAcceptAnsweredAfterTheScreenWasRebuiltIsStillPassedOn() throws Exception {
		// Unlike the @Before setup, this keeps the controller so the screen can be recreated. The
		// list opened in @Before is replaced by this new screen's list.
		ActivityController<FriendshipRequestActivity> screen = Robolectric.buildActivity(FriendshipRequestActivity.class).setup();
		requests = screen.get();
		list = requests.findViewById(R.id.lstView);
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() == 1, 8000));
		AppRunner.tap(row().findViewById(R.id.btnAccept));
		AppRunner.followStarted(requests, FriendshipAcceptActivity.class, 2000);
		// the device turns while the accept screen is open, then that screen answers OK
		screen.recreate();
		// The result is delivered to the recreated instance, not to the one that started the
		// accept screen. The check is that the new instance still finishes with RESULT_OK for its
		// own caller.
		shadowOf(screen.get()).callOnActivityResult(110, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
	}

	@Test
	public void rejectingRemovesTheRequestOnTheServer() throws Exception {
		// Rejecting works in place without a second screen. With the only request gone, the screen
		// finishes itself.
		AppRunner.tap(row().findViewById(R.id.btnReject));
		assertTrue(AppRunner.waitFor(requests::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(requests).getResultCode());

		BaseObj left = call(BaseProtocol.get_friendship_request("carol", null));
		// The server is checked as well, so a removal that happened only on screen would still
		// fail the test.
		assertEquals(0, left.getList("friendship_requests", BaseObj.class).size());
	}

	/** The request's row as the list shows it. */
	private View row() {
		// Only the row views currently laid out are searched, not the adapter, so bob's row must
		// be on screen. The first child showing "Bob" wins.
		for (int i = 0; i < list.getListView().getChildCount(); i++) {
			if (AppRunner.visibleTexts(list.getListView().getChildAt(i)).contains("Bob")) {
				return list.getListView().getChildAt(i);
			}
		}
		throw new AssertionError("no row of Bob in " + AppRunner.visibleTexts(list));
	}

	/** One API call through the app's JsonWorker; the answer (or the error body). */
	public static BaseObj call(String url) throws Exception {
		// Both callbacks append to this list, and the first answer is returned. Errors come back
		// as the ApiResponse instead of being thrown, so callers must check the content
		// themselves.
		final List<BaseObj> out = new ArrayList<BaseObj>();
		new JsonWorker(url, new JsonListener() {
			public void onSuccess(BaseObj response) {
				out.add(response);
			}

			public void onError(int code, ApiResponse api) {
				out.add(api);
			}
		}).post();
		// Without this wait, out.get(0) would throw on an empty list. Here a missing answer within
		// 5 seconds fails the test with an assertion instead.
		assertTrue(AppRunner.waitFor(() -> !out.isEmpty(), 5000));
		return out.get(0);
	}
}
