/*
 * Drives the settings screens end to end under Robolectric. Each test gets a freshly registered,
 * logged-in user, opens a settings activity and taps its rows. It then checks what the server or
 * the shared preferences kept, usually by opening the same screen again. Network answers arrive
 * asynchronously, so every check of loaded data polls through AppRunner.waitFor instead of reading
 * once. The private helpers open a screen and wait for its first load, make API calls as the
 * signed-in user through JsonWorker, fetch raw URLs for the registration done before login, and
 * read TextView text.
 */
package com.nhn.android.me2day.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.MainDefaultActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.object.BlogPost;
import com.nhn.android.me2day.object.PostGroupList;
import com.nhn.android.me2day.sharedpref.DisplayPhotoSizeSharedPreference;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens and log out against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

	/**
	 * Static so the count carries across test instances, since JUnit makes a new instance per
	 * test; together with the nanoTime suffix it keeps each setup's user name distinct.
	 */
	private static int users;
	/**
	 * Name of the user registered in setup; screens are checked against it.
	 */
	private String user;

	/** A user and a device of its own, so the settings saved here touch no one else's. */
	@Before
	public void signInAsANewUser() throws Exception {
		// Must come before the fetches and the login below, which all go to this server.
		AppRunner.server();
		// With users at 1 after the increment and nanoTime % 100000 equal to 12345, the name is
		// settings1x12345.
		user = "settings" + (++users) + "x" + Long.toString(System.nanoTime() % 100000);
		// Registration comes before login, so it cannot use call(). fetch reads the start-token
		// URL raw, element pulls its "token" field, and that token goes with the new name and
		// password into the register URL, whose answer is ignored. A failing request throws from
		// URL.openStream and fails setup.
		fetch(BaseProtocol.getRegisterMe2dayUser(element(fetch(BaseProtocol.getStartToken()), "token"), user, "pw123456", "Tester", null, false, null, null, null, false));
		// Logs in with the password just registered, so later screens and call() act as this user.
		AppRunner.login(user, "pw123456");
		// The device ID is derived from the name, e.g. W_settings1x12345, so the push settings a
		// test saves stay on its own device record.
		new PushSharedPrefModel(RuntimeEnvironment.getApplication()).setDeviceID("W_" + user);
	}

	@Test
	public void settingsFromTheHomeMenuShowTheAccountAndLogOut() throws Exception {
		TabMenuHomeActivity home = AppRunner.startHome();
		// Settings is opened through the options menu, as a user would, rather than by building
		// the activity directly.
		shadowOf(home).clickMenuItem(OptionMenuUtil.OptionMenuType.SETTING.getMenuId());
		SettingMainActivity main = AppRunner.followStarted(home, SettingMainActivity.class, 2000);
		// The notice badge and the version come from asynchronous loads and are polled; the user
		// ID is checked directly.
		assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.setting_notice_badge).getVisibility() == View.VISIBLE, 5000));
		assertEquals(user, text(main, R.id.user_id));
		assertTrue(AppRunner.waitFor(() -> text(main, R.id.setting_now_version).length() > 0, 5000));

		AppRunner.tap(main.findViewById(R.id.setting_login_info));
		SettingLoginInfoActivity info = AppRunner.followStarted(main, SettingLoginInfoActivity.class, 2000);
		assertEquals(user, text(info, R.id.user_id));
		AppRunner.tap(info.findViewById(R.id.logout_btn));
		// The log-out only goes ahead once the positive button of the confirmation dialog is
		// tapped.
		AppRunner.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		// Runs the main looper's queued tasks so the log-out's posted work is done before the
		// asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// After log-out the login flag is off, the stored ID is empty, the home is finishing and
		// MainDefaultActivity is started next.
		assertFalse(UserSharedPrefModel.get().isLogin());
		assertEquals("", UserSharedPrefModel.get().getUserId());
		assertTrue(home.isFinishing());
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainDefaultActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void streamScopeIsSavedWhenTheScreenCloses() throws Exception {
		SettingStreamActivity scope = openStreamScope();
		CheckBox pin = scope.findViewById(R.id.setting_stream_rss_check);
		// A new user starts with pinned users' posts in the scope.
		assertTrue(pin.isChecked());
		AppRunner.tap(scope.findViewById(R.id.setting_stream_rss_btn));
		// Only closing the screen leads to the save that the next line polls for.
		AppRunner.tap(scope.findViewById(R.id.cancel_btn));

		// the server keeps it: a new screen loads it without pinned users' posts
		assertTrue(AppRunner.waitFor(() -> !call(BaseProtocol.getStreamScope()).getString("scope").contains("pin"), 5000));
		SettingStreamActivity again = openStreamScope();
		// A fresh activity loads from the server; the band check is still on, so only the pinned
		// option changed.
		assertFalse(((CheckBox) again.findViewById(R.id.setting_stream_rss_check)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.setting_stream_band_check)).isChecked());
	}

	@Test
	public void alarmSwitchIsSavedAndAStarTurnsItsAlarmOn() throws Exception {
		SettingAlarmMainActivity alarms = openAlarms();
		CheckBox chat = alarms.findViewById(R.id.alarm_base_chat_is_check);
		// The chat alarm starts on for a new user.
		assertTrue(chat.isChecked());
		AppRunner.tap(alarms.findViewById(R.id.alarm_base_chat_btn));
		assertFalse(chat.isChecked());
		// a star asks for favourites only, which needs the alarm itself
		CheckBox recall = alarms.findViewById(R.id.alarm_base_recall_is_check);
		AppRunner.tap(alarms.findViewById(R.id.alarm_base_recall_btn));
		// Recall is switched off first so that the next step can show its SMS option turning it
		// back on; setChecked is called directly instead of a tap.
		assertFalse(recall.isChecked());
		((CheckBox) alarms.findViewById(R.id.alarm_base_recall_sms_check)).setChecked(true);
		assertTrue(recall.isChecked());
		CheckBox visit = alarms.findViewById(R.id.alarm_base_visit_is_check);
		AppRunner.tap(alarms.findViewById(R.id.alarm_base_visit_btn));
		assertFalse(visit.isChecked());
		// Visit shows the same rule through a tap on its SMS checkbox.
		AppRunner.tap(alarms.findViewById(R.id.alarm_base_visit_sms_check));
		assertTrue(visit.isChecked());
		AppRunner.tap(alarms.findViewById(R.id.cancel_btn));
		// Waiting for the save toast makes sure the server has answered before the screen is
		// opened again.
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast(alarms.getString(R.string.config_alarm_save)), 5000));

		SettingAlarmMainActivity again = openAlarms();
		assertFalse(((CheckBox) again.findViewById(R.id.alarm_base_chat_is_check)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.alarm_base_recall_sms_check)).isChecked());
		// The friend alarm was never touched and keeps its default on.
		assertTrue(((CheckBox) again.findViewById(R.id.alarm_base_friend_is_check)).isChecked());
		// receive off is kept where the post view's alarm button reads it
		AppRunner.tap(again.findViewById(R.id.alarm_receive_btn));
		AppRunner.tap(again.findViewById(R.id.cancel_btn));
		// Polled because the preference is written only after the asynchronous save.
		assertTrue(AppRunner.waitFor(() -> !new PushSharedPrefModel(again).getEnable(), 5000));
	}

	@Test
	public void receiveModeOpensWithTheServersQuietHoursAndKeepsThoseSaved() throws Exception {
		SettingAlarmMainActivity alarms = openAlarms();
		AppRunner.tap(alarms.findViewById(R.id.alarm_receive_mode_btn));
		// The mode screen is started for a result, so the test builds it by hand from the captured
		// intent and later hands its result back.
		ShadowActivity.IntentForResult opened = shadowOf(alarms).getNextStartedActivityForResult();
		SettingAlarmModeActivity mode = Robolectric.buildActivity(SettingAlarmModeActivity.class, opened.intent).setup().get();
		// The server's default quiet hours run from 11:00 PM to 07:00 AM; the shown text begins
		// with a space.
		assertEquals(" 11:00 PM", text(mode, R.id.item_starttime_txt));
		assertEquals(" 07:00 AM", text(mode, R.id.item_endtime_txt));
		// quiet hours on, from 10:30 pm
		AppRunner.tap(mode.findViewById(R.id.item_manner_btn));
		AppRunner.tap(mode.findViewById(R.id.item_starttime_btn));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 22:30 in 24-hour form, which the screen shows as 10:30 PM.
		picker.updateTime(22, 30);
		AppRunner.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		AppRunner.tap(mode.findViewById(R.id.cancel_btn));
		// The mode screen's result code and intent are delivered to the alarm screen by hand,
		// because the two activities were built separately.
		shadowOf(alarms).receiveResult(opened.intent, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
		AppRunner.tap(alarms.findViewById(R.id.cancel_btn));
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast(alarms.getString(R.string.config_alarm_save)), 5000));

		SettingAlarmMainActivity again = openAlarms();
		AppRunner.tap(again.findViewById(R.id.alarm_receive_mode_btn));
		// Only the started intent is needed here, since nothing is returned from this second mode
		// screen.
		SettingAlarmModeActivity kept = Robolectric.buildActivity(SettingAlarmModeActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertTrue(((CheckBox) kept.findViewById(R.id.item_manner_check)).isChecked());
		// Only the start time changed: 22:30 shows as 10:30 PM, and the end keeps 07:00 AM.
		assertEquals(" 10:30 PM", text(kept, R.id.item_starttime_txt));
		assertEquals(" 07:00 AM", text(kept, R.id.item_endtime_txt));
	}

	@Test
	public void uploadPhotoSizeIsKept() throws Exception {
		SettingPhotoActivity photo = Robolectric.buildActivity(SettingPhotoActivity.class).setup().get();
		AppRunner.tap(photo.findViewById(R.id.item_small_btn));
		// The small size is stored as upload quality 0.
		assertEquals(0, UserSharedPrefModel.get().getPhotoUploadQuality());
		// the data saving row toggles saving and leaves the size
		AppRunner.tap(photo.findViewById(R.id.item_saving_btn));
		assertTrue(DisplayPhotoSizeSharedPreference.get().getDataSavingMode());
		// Saving mode is on while the small radio stays checked, so the two settings are
		// independent.
		assertTrue(((RadioButton) photo.findViewById(R.id.item_small_radio)).isChecked());
		AppRunner.tap(photo.findViewById(R.id.cancel_btn));

		// A new instance reads the stored quality: small is checked, original is not.
		SettingPhotoActivity again = Robolectric.buildActivity(SettingPhotoActivity.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.item_small_radio)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.item_original_radio)).isChecked());
	}

	@Test
	public void serviceNoticesListTheServerPostsAndOpenOne() throws Exception {
		SettingServiceNoticeActivity notices = Robolectric.buildActivity(SettingServiceNoticeActivity.class).setup().get();
		PostViewPullToRefreshListView list = notices.findViewById(R.id.lstView);
		// Two notices come from the server; the count is polled while the list loads.
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() == 2, 5000));
		View row = AppRunner.shownRow(list.getListView(), 0);
		assertEquals("New: stickers in comments", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txtDateTime)).getText().length() > 0);
		// The first row shows its title, a non-empty date and the new badge.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgNewBadge).getVisibility());

		AppRunner.tap(row.findViewById(R.id.layNoticeItem));
		Intent open = shadowOf(notices).getNextStartedActivity();
		assertEquals(MiniBrowserActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the row opens MiniBrowserActivity with the first post's link URL as the intent
		// data.
		assertEquals(((BlogPost) list.getObjList().get(0)).getLinkUrl(), open.getDataString());
	}

	@Test
	public void categoriesAreRenamedAndDeletedOnTheServer() throws Exception {
		// Seeded through the API before the screen opens; the screen then lists them as Daily,
		// Trips.
		call(BaseProtocol.addPostCategory(14, "Daily", null));
		call(BaseProtocol.addPostCategory(6, "Trips", null));
		TemplateListView list = openCategories("[Daily, Trips]");
		// tapping a category's name edits it
		AppRunner.tap(AppRunner.shownRow(list, 0).findViewById(R.id.area_my_category));
		Dialog edit = ShadowDialog.getLatestDialog();
		((ICSStyleEditText) edit.findViewById(R.id.category_item_text)).setMessageText("Everyday", true);
		AppRunner.tap(edit.findViewById(R.id.txt_confirm));
		// The rename is checked on the server's category list, not in the screen's list.
		assertTrue(AppRunner.waitFor(() -> call(BaseProtocol.getPostCategory(true, null)).toString().contains("Everyday"), 5000));

		// checking one shows the delete bar
		SettingCategoryActivity categories = (SettingCategoryActivity) list.getContext();
		View delete = categories.findViewById(R.id.btn_delete_category);
		assertEquals(View.GONE, delete.getVisibility());
		// Row 1 is Trips; checking it makes the hidden delete bar visible.
		AppRunner.tap(AppRunner.shownRow(list, 1).findViewById(R.id.setting_category_check));
		assertEquals(View.VISIBLE, delete.getVisibility());
		AppRunner.tap(delete);
		// Deleting Trips leaves only the renamed category.
		assertTrue(AppRunner.waitFor(() -> names(list).equals("[Everyday]"), 5000));

		// A fresh screen loading only Everyday shows that both the rename and the delete reached
		// the server.
		openCategories("[Everyday]");
	}

	/**
	 * Opens the categories screen in its from-settings mode and waits until the loaded names, in
	 * list order, equal the expected string such as "[Daily, Trips]". On a timeout the failure
	 * message shows the names actually loaded.
	 */
	private static TemplateListView openCategories(String names) throws Exception {
		SettingCategoryActivity categories = Robolectric.buildActivity(SettingCategoryActivity.class,
				new Intent().putExtra("category_from_setting", true)).setup().get();
		TemplateListView list = categories.findViewById(R.id.category_list);
		assertTrue(names(list), AppRunner.waitFor(() -> names(list).equals(names), 5000));
		return list;
	}

	/**
	 * Built with List.toString, so one name gives "[Everyday]" and an empty list gives "[]". Every
	 * item must be a PostGroupList, or the cast throws.
	 */
	private static String names(TemplateListView list) {
		List<String> names = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			names.add(((PostGroupList) o).getPostGroupName());
		}
		return names.toString();
	}

	private static SettingStreamActivity openStreamScope() throws Exception {
		SettingStreamActivity a = Robolectric.buildActivity(SettingStreamActivity.class).setup().get();
		// Ready once checkBandList is no longer null; checkboxes are read only after that.
		assertTrue(AppRunner.waitFor(() -> a.checkBandList != null, 5000));
		return a;
	}

	private static SettingAlarmMainActivity openAlarms() throws Exception {
		SettingAlarmMainActivity a = Robolectric.buildActivity(SettingAlarmMainActivity.class).setup().get();
		// Ready once main_view turns visible, after which the checkboxes are read.
		assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.main_view).getVisibility() == View.VISIBLE, 5000));
		return a;
	}

	/** Sends an API call as the signed-in user, the way the app's screens do, and gives its answer. */
	private static BaseObj call(String url) throws Exception {
		// A one-element array, because the anonymous listener cannot assign a local variable; the
		// callback fills it and the poll below reads it.
		BaseObj[] answer = new BaseObj[1];
		new JsonWorker(url, new JsonListener() {
			public void onSuccess(BaseObj result) {
				answer[0] = result;
			}

			public void onError(int statusCode, ApiResponse result) {
				// Any error status throws an AssertionError naming the URL and the response.
				throw new AssertionError(url + ": " + result);
			}
		}).post();
		// A null result looks the same as no answer, so it ends in a timeout failure.
		assertTrue(AppRunner.waitFor(() -> answer[0] != null, 5000));
		return answer[0];
	}

	/**
	 * Reads the whole body as UTF-8 without the user's session, for the requests made before
	 * login; try-with-resources closes the stream even if reading fails.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Parses the JSON text and returns one top-level field by name.
	 */
	private static String element(String json, String name) {
		return BaseObj.parse(json).getString(name);
	}

	/**
	 * Throws a ClassCastException if the view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
