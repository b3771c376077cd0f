package com.nhn.android.me2day.menu.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.profile.FriendStoryActivityTest;
import com.nhn.android.me2day.profile.VisitFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Visiting a friend (VisitFriendActivity from a friend's home) and my visitors (MyVisitorActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyVisitorActivityTest {

	private static final String NOTE = "Thanks for the hike last Saturday, Dave!";

	@Test
	public void noteLeftOnAFriendsHomeShowsInHisVisitors() throws Exception {
		AppRunner.login("bob", "bob1234");
		FriendStoryActivity home = FriendStoryActivityTest.open("dave", "Dave");
		// the visitor button of a friend's home asks the server, then opens the note screen
		AppRunner.tap(home.findViewById(R.id.area_friend_visitor));
		VisitFriendActivity visit = AppRunner.followStarted(home, VisitFriendActivity.class, 5000);
		((ICSStyleEditText) visit.findViewById(R.id.visitor_message)).getEditText().setText(NOTE);
		// a sticker picked, then taken off with its X: the note goes without it
		AppRunner.tap(visit.findViewById(R.id.area_sticker));
		GridView grid = visit.findViewById(R.id.cv_sticker_picker_grid);
		assertTrue(AppRunner.waitFor(() -> grid.getChildCount() > 0, 8000));
		AppRunner.tap(grid.getChildAt(0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppRunner.tap(visit.findViewById(R.id.btn_close));
		AppRunner.tap(visit.findViewById(R.id.txt_confirm));
		assertTrue(AppRunner.waitFor(() -> visit.isFinishing(), 5000));
		// the note screen's sticker download may toast its own progress meanwhile
		assertTrue(ShadowToast.showedToast(visit.getString(R.string.send_visitor_message)));

		// dave's visitor list, opened the way RedirectUtility.goVisitorList does
		AppRunner.login("dave", "dave1234");
		MyVisitorActivity visitors = Robolectric.buildActivity(MyVisitorActivity.class,
				new Intent().putExtra("user_id", "dave").putExtra("user_name", "Dave")).setup().get();
		AutoNextMoreitemListView list = visitors.findViewById(R.id.visitor_listview);
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() > 0, 5000));
		View row = FriendStoryActivityTest.row(list, 0);
		assertEquals("[Bob visited, " + NOTE + "]", AppRunner.visibleTexts(row).toString());
		String sticker = ((UrlImageView) row.findViewById(R.id.visitor_sticker)).getUrl();
		assertTrue(sticker, TextUtils.isEmpty(sticker));
		// a note over 25 characters takes the long text view
		assertEquals(View.VISIBLE, row.findViewById(R.id.long_message).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.message).getVisibility());
		assertEquals(Boolean.FALSE, FriendStoryActivityTest.fetch(BaseProtocol.visitLogNew("dave")).get("isNew"));

		// the row opens the visitor's home ready for a visit back; the face opens it plainly
		AppRunner.tapRow(list.getListView(), 0);
		Intent back = shadowOf(visitors).getNextStartedActivity();
		assertEquals(FriendStoryActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("bob", back.getStringExtra("user_id"));
		assertTrue(back.getBooleanExtra("visit_friend", false));
		// that home goes straight on to the note screen for bob
		FriendStoryActivity bobsHome = Robolectric.buildActivity(FriendStoryActivity.class, back).setup().get();
		VisitFriendActivity visitBack = AppRunner.followStarted(bobsHome, VisitFriendActivity.class, 5000);
		assertEquals("bob", visitBack.getIntent().getStringExtra("user_id"));
		// its sticker picker loads and unpacks first, so that no late answer reaches the next test
		GridView backGrid = visitBack.findViewById(R.id.cv_sticker_picker_grid);
		assertTrue(AppRunner.waitFor(() -> backGrid.getAdapter() != null, 8000));
		AppRunner.waitFor(() -> false, 1000);
		AppRunner.tap(AppRunner.shownRow(list.getListView(), 0).findViewById(R.id.visitor_profile_photo));
		assertEquals(false, shadowOf(visitors).getNextStartedActivity().getBooleanExtra("visit_friend", true));
	}

	@Test
	public void visitorButtonOpensMyOwnVisitorsAndRefusesStrangersAndBlockers() throws Exception {
		AppRunner.login("alice", "alice1234");
		FriendStoryActivity mine = FriendStoryActivityTest.open("alice", "Alice");
		AppRunner.tap(mine.findViewById(R.id.area_friend_visitor));
		Intent own = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyVisitorActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("alice", own.getStringExtra("user_id"));

		// dave is no friend of alice: refused before any request
		FriendStoryActivity stranger = FriendStoryActivityTest.open("dave", "Dave");
		AppRunner.tap(stranger.findViewById(R.id.area_friend_visitor));
		assertEquals(stranger.getString(R.string.toast_not_friend_visitor), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stranger).getNextStartedActivity());

		// a friend who hides bob's posts: the server says no
		AppRunner.login("dave", "dave1234");
		FriendStoryActivityTest.fetch(BaseProtocol.setBlock("post", "bob", "true"));
		AppRunner.login("bob", "bob1234");
		FriendStoryActivity blocker = FriendStoryActivityTest.open("dave", "Dave");
		AppRunner.tap(blocker.findViewById(R.id.area_friend_visitor));
		assertTrue(AppRunner.waitFor(() -> blocker.getString(R.string.toast_do_not_visit).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(shadowOf(blocker).getNextStartedActivity());
		AppRunner.login("dave", "dave1234");
		FriendStoryActivityTest.fetch(BaseProtocol.setUnBlock("post", "bob"));
	}

	@Test
	public void emptyNoteIsRefusedByTheServerAndTheScreenCloses() throws Exception {
		AppRunner.login("bob", "bob1234");
		// opened the way RedirectUtility.visitFriend does
		VisitFriendActivity visit = Robolectric.buildActivity(VisitFriendActivity.class,
				new Intent().putExtra("user_id", "dave").putExtra("user_name", "Dave")).setup().get();
		AppRunner.tap(visit.findViewById(R.id.txt_confirm));
		assertTrue(AppRunner.waitFor(() -> visit.isFinishing(), 5000));
		assertTrue(ShadowToast.showedToast("Write a note first."));
	}
}
