/*
 * Tests the people tab of the home screen, mostly logged out, reaching the tab through the
 * fragment tagged "people". PeopleScreens helpers find rows by their text and wait for them to
 * load. Taps are followed into the activities they start with followStarted. Robolectric does not
 * pass results back between activities on its own, so the sign-up test hands each result on
 * itself. pickMenu() and showTab() switch menus and tabs the way the screen allows.
 */
package com.nhn.android.me2day.menu.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.m1.login.LoginMe2dayLoginActivity;
import com.nhn.android.me2day.m1.login.LoginNaverLoginActivity;
import com.nhn.android.me2day.m1.login.RegAuthEmailActivity;
import com.nhn.android.me2day.m1.register.RegMe2dayInfoInputActivity;
import com.nhn.android.me2day.menu.CategoryListActivity;
import com.nhn.android.me2day.menu.CategoryMenuActivity;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.util.OptionMenuUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The people tab (PeopleFragment and its menus) against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleFragmentTest {

	private TabMenuHomeActivity home;
	/**
	 * The fragment's root view, captured once. list() looks up the list inside it on each call.
	 */
	private View tab;

	@Before
	public void openPeopleTab() throws Exception {
		// logged out, the app opens on the people tab
		home = AppRunner.startHome();
		// The fragment is looked up by its tag "people"; a missing fragment would throw here.
		tab = home.getSupportFragmentManager().findFragmentByTag("people").getView();
	}

	private AutoNextMoreitemListView list() {
		return tab.findViewById(R.id.people_listview);
	}

	@Test
	public void todayShowsEachKindOfEntryAndAReviewOpensItsHotReviewPage() throws Exception {
		AutoNextMoreitemListView today = list();
		// This row marks that the first page has loaded. The rows checked next are looked up
		// without waiting, so they must be on that same page.
		PeopleScreens.waitForRow(today, "Welcome to the stand-in server");
		// the hot photos of the day, today's keyword with its post, the fan chat to apply to
		assertTrue(AppRunner.visibleTexts(PeopleScreens.row(today, "Hot photos")).contains("More"));
		View keyword = PeopleScreens.row(today, "hello");
		assertTrue(AppRunner.visibleTexts(keyword).toString(), AppRunner.visibleTexts(keyword).contains("Hello fans! @alice thanks for the support."));
		assertTrue(AppRunner.visibleTexts(PeopleScreens.row(today, "Chat with Star")).contains("Apply"));

		// a review shows its content and who made it; its header opens the content's hot review page
		View review = PeopleScreens.row(today, "The Little Prince");
		assertTrue(AppRunner.visibleTexts(review).containsAll(Arrays.asList("by A. de Saint-Exupery", "Reading The Little Prince again.", "Carol")));
		// The tap goes to the review's header area inside the row, not to the row itself.
		AppRunner.tap(AppRunner.shownRow(today.getListView(), PeopleScreens.indexOf(today, "The Little Prince")).findViewById(R.id.reviewPost_top_right_layout));
		PeopleDetailActivity detail = AppRunner.followStarted(home, PeopleDetailActivity.class, 3000);
		// The detail screen learns its menu from the "people_menu_type" int extra. The fallback 0
		// makes a missing extra fail too.
		assertEquals(4, detail.getIntent().getIntExtra("people_menu_type", 0));
		View header = PeopleScreens.waitForRowIn(detail.getWindow().getDecorView(), "The Little Prince");
		assertTrue(AppRunner.visibleTexts(header).toString(), AppRunner.visibleTexts(header).contains("A. de Saint-Exupery"));
		PeopleScreens.waitForRowIn(detail.getWindow().getDecorView(), "Reading The Little Prince again.");
	}

	@Test
	public void theMenuSwitchesToHotPhotosAndStarMetoos() throws Exception {
		PeopleScreens.waitForRow(list(), "Welcome to the stand-in server");
		pickMenu("Hot photos");
		// the photo posts of the day, each with its author and metoos
		View sunset = PeopleScreens.waitForRow(list(), "Sunset at the river");
		assertTrue(AppRunner.visibleTexts(sunset).toString(), AppRunner.visibleTexts(sunset).containsAll(Arrays.asList("Alice", "Metoo")));
		assertTrue(PeopleScreens.row(list(), "Coffee time") != null);
		// Reviews are not photo posts, so this review must not appear in the hot photos.
		assertTrue(PeopleScreens.row(list(), "Reading The Little Prince again.") == null);
		// Recorded so that, after switching away and back, a list that appended its photos a
		// second time would show a larger count.
		int photos = list().getObjList().size();

		pickMenu("Star metoos");
		// one page per star: the star, the star's friends and post
		View page = PeopleScreens.waitForRowIn(tab, "Add friend");
		assertTrue(AppRunner.visibleTexts(page).toString(), AppRunner.visibleTexts(page).containsAll(Arrays.asList("Star", "0 friends")));

		// hot photos again: each photo once
		pickMenu("Hot photos");
		PeopleScreens.waitForRow(list(), "Sunset at the river");
		assertEquals(photos, list().getObjList().size());
	}

	@Test
	public void aSearchedKeywordListsItsPostsAndTheScopeNarrowsThem() throws Exception {
		PeopleScreens.waitForRow(list(), "Welcome to the stand-in server");
		// the title bar's search icon turns the bar into a search field; enter searches
		CustomTitleBar bar = tab.findViewById(R.id.area_title_bar);
		// The second icon is the search icon; after the tap, the title bar hands out its search
		// helper.
		AppRunner.tap(bar.findViewById(R.id.second_icon_area));
		SearchKeywordsHelper search = bar.getSearchKeywordHelper();
		EditText field = search.getSearchEditTextView().getEditText();
		field.setText("sunset");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both the key-down and the key-up of enter are sent.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		PeopleDetailActivity detail = AppRunner.followStarted(home, PeopleDetailActivity.class, 3000);
		// The searched word reaches the detail screen as its "default_page_id".
		assertEquals("sunset", detail.getIntent().getStringExtra("default_page_id"));
		AutoNextMoreitemListView posts = detail.findViewById(R.id.people_listview);
		PeopleScreens.waitForRow(posts, "Sunset at the river");
		View empty = detail.findViewById(R.id.empty_text);
		// While posts are shown, the empty text stays gone.
		assertEquals(View.GONE, empty.getVisibility());

		// only my posts: nobody is logged in, so none
		AppRunner.tap(detail.findViewById(R.id.search_option_body));
		// The option's text view sits inside the tappable row, so its parent is tapped.
		AppRunner.tap((View) AppRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "My posts").getParent());
		assertTrue(AppRunner.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
		assertEquals("My posts", ((android.widget.TextView) detail.findViewById(R.id.search_option_name)).getText().toString());
	}

	@Test
	public void theCategoryIconOpensThePostsOfACategoryAndItsDialogSwitchesIt() throws Exception {
		PeopleScreens.waitForRow(list(), "Welcome to the stand-in server");
		AppRunner.tap(tab.findViewById(R.id.first_icon_area));
		CategoryMenuActivity menu = AppRunner.followStarted(home, CategoryMenuActivity.class, 3000);
		// not choosing for a post: no "none" row
		assertEquals(View.GONE, menu.findViewById(R.id.ninth_right_icon).getVisibility());
		AppRunner.tap(menu.findViewById(R.id.icon_sports));
		CategoryListActivity category = AppRunner.followStarted(menu, CategoryListActivity.class, 3000);
		// Picking a category ends the menu screen as it opens the list.
		assertTrue(menu.isFinishing());
		assertEquals("Sports", ((android.widget.TextView) category.findViewById(R.id.txt_category)).getText().toString());
		AutoNextMoreitemListView posts = category.findViewById(R.id.category_listview);
		// The condition is never true, so this is a fixed 1.5-second pause that lets the list
		// load; its result is ignored.
		AppRunner.waitFor(() -> false, 1500);
		// Sports has no posts, so after the pause the list must still show no rows.
		assertEquals(0, PeopleScreens.rows(posts).size());

		// the title opens the categories in a dialog; another one reloads the list in place
		AppRunner.tap(category.findViewById(R.id.btn_category));
		// Choosing in the dialog reloads the same screen instead of starting a new one.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.icon_food));
		// The label changes at once; the posts arrive later and are waited for.
		assertEquals("Food", ((android.widget.TextView) category.findViewById(R.id.txt_category)).getText().toString());
		PeopleScreens.waitForRow(posts, "Coffee time");
	}

	@Test
	public void aSignUpFromTheHomeMenuSignsThePeopleAndStreamTabsIn() throws Exception {
		// logged out, the stream tab shows its join screen; the people tab and the menu's Sign up then
		View stream = showTab("stream");
		// Logged out, the stream tab shows its logout screen instead of the stream.
		assertEquals(View.VISIBLE, stream.findViewById(R.id.logout_screen).getVisibility());
		View bar = showTab("people").findViewById(R.id.area_title_bar);
		assertTrue(AppRunner.visibleTexts(bar).contains("Sign up"));
		// The JOIN menu item starts the login hub for a result. The recorded request keeps its
		// request code for the end of the test.
		shadowOf(home).clickMenuItem(OptionMenuUtil.OptionMenuType.JOIN.getMenuId());
		IntentForResult join = shadowOf(home).getNextStartedActivityForResult();
		// The hub is built from the started intent, so it sees the same extras the home screen
		// sent.
		ActivityController<LoginActivity> hub = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		AppRunner.tap(hub.get().findViewById(R.id.layJoin));

		// the app-id form, then the confirmation screen once the mailed link is opened (RegisterFormsTest)
		LoginNaverLoginActivity provider = AppRunner.followStarted(hub.get(), LoginNaverLoginActivity.class, 3000);
		AppRunner.tap(provider.findViewById(R.id.btnGoRegMe2dayId));
		RegMe2dayInfoInputActivity form = AppRunner.followStarted(provider, RegMe2dayInfoInputActivity.class, 3000);
		((EditText) form.findViewById(R.id.edtUserId)).setText("erin");
		((EditText) form.findViewById(R.id.edtPassword)).setText("erin1234");
		((EditText) form.findViewById(R.id.edtEmail)).setText("erin@example.com");
		((CheckBox) form.findViewById(R.id.chkAcceptService)).setChecked(true);
		AppRunner.tap(form.findViewById(R.id.layComplete));
		LoginMe2dayLoginActivity login = AppRunner.followStarted(form, LoginMe2dayLoginActivity.class, 5000);
		RegAuthEmailActivity confirm = AppRunner.followStarted(login, RegAuthEmailActivity.class, 5000);
		// Opens the confirmation link sent to that address, as a user reading the mail would.
		AppRunner.openConfirmationLink("erin@example.com");
		// Start is tapped only after the link is opened, so the confirmation screen finishes.
		AppRunner.tap(confirm.findViewById(R.id.btn_start));
		assertTrue(AppRunner.waitFor(() -> confirm.isFinishing(), 5000));
		// The confirmation's result is handed to the login screen by hand, with the confirmation's
		// own code and data.
		shadowOf(login).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

		// signed in, the login screen tells the hub, which hands its result back to the home
		Intent[] success = new Intent[1];
		// A lambda cannot assign to a local variable, so the one-slot array carries out the intent
		// the login screen starts.
		assertTrue(AppRunner.waitFor(() -> (success[0] = shadowOf(login).getNextStartedActivity()) != null, 5000));
		// a hub finished before it loads the account hands back no result
		assertFalse(hub.get().isFinishing());
		// The success intent reaches the existing hub as a new intent, the way a start aimed at a
		// running instance does.
		hub.newIntent(success[0]);
		assertTrue(AppRunner.waitFor(() -> hub.get().isFinishing(), 5000));
		// by its request code: the login screen's start of the hub matches the same intent
		shadowOf(home).callOnActivityResult(join.requestCode, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());
		// Once the home screen has the result, the people tab's bar drops "Sign up".
		assertFalse(AppRunner.visibleTexts(bar).toString(), AppRunner.visibleTexts(bar).contains("Sign up"));
		// the stream tab, kept across tab switches, shows the stream
		showTab("stream");
		assertEquals(View.GONE, stream.findViewById(R.id.logout_screen).getVisibility());
		assertEquals(View.VISIBLE, stream.findViewById(R.id.stream_story_listview).getVisibility());
	}

	/** The tab bar's switch to the tab (Robolectric's TabHost keeps no tab views to tap), then the tab's view. */
	private View showTab(String tag) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// The condition is never true, so this is a plain half-second pause for the tab switch to
		// settle.
		AppRunner.waitFor(() -> false, 500);
		// Looked up after the switch, by the same tag the tab was switched to.
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private void pickMenu(String title) {
		// The spinner button opens the menu in a popup window; the title is then tapped in that
		// popup's content.
		AppRunner.tap(((CustomTitleBar) tab.findViewById(R.id.area_title_bar)).getSpinnerBtn());
		AppRunner.tap(AppRunner.findText(PeopleScreens.latestPopup().getContentView(), title));
	}
}
