/*
 * Drives the app's sign-in screens end to end under Robolectric. Each test builds an activity,
 * fills its fields, taps through, and builds the next screen from the intent the app started.
 * Robolectric does not launch started activities, so the tests take each started intent with next
 * or AppRunner.followStarted and hand results back with receiveResult or newIntent. Afterwards
 * they check the signed-in state in UserSharedPrefModel (user id, login type, person, bands) and
 * in LoginAccountManager's base instance, plus the hits the server reached through
 * AppRunner.server() records. The helpers at the end type credentials, walk view trees, wait for
 * the next started intent and drive the eight-digit number screen.
 */
package com.nhn.android.me2day.m1.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.accounts.Account;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nhn.android.login_global.NLoginGlobalUIManager;
import com.nhn.android.login_global.ui.NLoginGlobalNormalSignInActivity;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.PhoneAccounts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login hub and its sign-in screens against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void appIdSignInFromTheHomeMenuLoadsTheAccount() throws Exception {
		TabMenuHomeActivity home = AppRunner.startHome();
		// Clicking the menu item only records a started intent; the hub is built from that intent
		// on the next line.
		shadowOf(home).clickMenuItem(OptionMenuUtil.OptionMenuType.LOGIN.getMenuId());
		// setup() runs create, start and resume. The controller is kept so that newIntent can
		// later deliver the login screen's intent to this same hub instance.
		ActivityController<LoginActivity> hub = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		AppRunner.tap(hub.get().findViewById(R.id.layLogin));
		// no login type kept yet and an English device: the app-id screen
		LoginMe2dayLoginActivity login = AppRunner.followStarted(hub.get(), LoginMe2dayLoginActivity.class, 2000);
		type(login, "alice", "alice1234");
		AppRunner.tap(login.findViewById(R.id.btnLogin));

		// The login screen's started intent reaches the hub as a new intent, and the person check
		// below waits on that delivery.
		hub.newIntent(next(login));
		UserSharedPrefModel pref = UserSharedPrefModel.get();
		// waitFor polls for up to 5000 ms because the person object is not yet set when newIntent
		// returns.
		assertTrue(AppRunner.waitFor(() -> pref.getPersonObj() != null, 5000));
		assertEquals("alice", pref.getPersonObj().getId());
		assertEquals("alice", pref.getUserId());
		assertEquals("me2day", pref.getLoginType());
		// The first band's url id shows that band data was stored along with the person.
		assertEquals("hikers", pref.getBands().get(0).getUrlId());
		assertTrue(hub.get().isFinishing());
		// the sign-in is counted (code 2) for the new user
		// the count goes out on its own statistics thread, not in the sign-in chain
		assertTrue("no sign-in count for alice", AppRunner.waitFor(() -> AppRunner.server().hits("/stat/add").stream()
				.anyMatch(h -> "2".equals(h.get("code")) && "alice".equals(h.get("user_id"))), 8000));

		// the kept login type opens the same screen next time
		LoginActivity.execLoginAction(home);
		// The stored login type "me2day" makes execLoginAction start the app-id screen directly,
		// skipping the hub.
		assertEquals(LoginMe2dayLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void simpleLoginWithThePhonesProviderAccount() throws Exception {
		TabMenuHomeActivity home = AppRunner.startHome();
		// The account is removed in the finally block below, even when an assertion fails.
		Account account = PhoneAccounts.add("alice", "xauth-nobody");
		// an account on the phone: the login action offers simple login with it
		LoginActivity.execLoginAction(home);
		LoginStartActivity start = Robolectric.buildActivity(LoginStartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The start screen shows the phone account's id "alice" before anything is tapped.
		assertEquals("alice", ((TextView) start.findViewById(R.id.txtSimpleLoginId)).getText().toString());

		// the provider does not know the token
		AppRunner.tap(start.findViewById(R.id.btnNaverSimpleLogin));
		// With the unknown token the screen shows this exact toast, and the app stays signed out.
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("The sign-in token is not valid."), 5000));
		assertFalse(UserSharedPrefModel.get().isLogin());

		// Only the token changes, so the second tap on the same start screen signs in with the
		// same account.
		PhoneAccounts.setToken(account, "xauth-alice");
		try {
			AppRunner.tap(start.findViewById(R.id.btnNaverSimpleLogin));
			assertTrue(next(start).getBooleanExtra("login_success", false));
			assertEquals("alice", UserSharedPrefModel.get().getUserId());
			// The login type "simple" separates this path from "me2day" and "naver" in the other
			// tests.
			assertEquals("simple", UserSharedPrefModel.get().getLoginType());
		} finally {
			PhoneAccounts.remove(account);
		}
	}

	@Test
	public void providerSignInAsksForTheOneTimeNumberUntilItIsRight() throws Exception {
		// The server is reached before the screen is built; the returned value is not used.
		AppRunner.server();
		// The extras put the provider screen in login mode rather than register mode.
		LoginNaverLoginActivity login = Robolectric.buildActivity(LoginNaverLoginActivity.class,
				new Intent().putExtra("processRegister", false).putExtra("paramViewType", "viewTypeLogin")).setup().get();
		type(login, "otpuser", "otp1234");
		AppRunner.tap(login.findViewById(R.id.btnLogin));

		// Each enterOtp call expects the login screen's next started intent to be the number
		// screen. The second call therefore also checks that the refused number brought the screen
		// back.
		enterOtp(login, "12345670");
		// the server refuses the number and hands a new key: the number screen comes again
		enterOtp(login, "12345678");
		// After the accepted number the login screen starts LoginActivity with login_success set.
		Intent success = next(login);
		assertEquals(LoginActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(success.getBooleanExtra("login_success", false));
		assertEquals("otpuser", UserSharedPrefModel.get().getUserId());
		assertEquals("naver", UserSharedPrefModel.get().getLoginType());
	}

	@Test
	public void simpleLoginAsksForTheProviderLoginsOneTimeNumber() throws Exception {
		TabMenuHomeActivity home = AppRunner.startHome();
		Account account = PhoneAccounts.add("otpuser", "xauth-otpuser");
		try {
			shadowOf(home).clickMenuItem(OptionMenuUtil.OptionMenuType.LOGIN.getMenuId());
			// The request code of the hub's start is kept for the callOnActivityResult at the end
			// of the test.
			IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
			ActivityController<LoginActivity> hub = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
			AppRunner.tap(hub.get().findViewById(R.id.layLogin));
			LoginStartActivity start = AppRunner.followStarted(hub.get(), LoginStartActivity.class, 2000);
			AppRunner.tap(start.findViewById(R.id.btnNaverSimpleLogin));
			// the provider login has a one-time number: the number screen opens with the server's page for it
			Intent asked = next(start);
			assertEquals(NLoginOtpInputActivity.class.getName(), asked.getComponent().getClassName());
			// The url extra must start with the server's base url and the otp-mode login path,
			// followed by a key.
			assertTrue(asked.getStringExtra(LoginStartActivity.RESULT_OTP_URL).startsWith(AppRunner.server().getBaseUrl() + "/nidlogin.login?mode=otp&key="));
			NLoginOtpInputActivity otp = Robolectric.buildActivity(NLoginOtpInputActivity.class, asked).setup().get();
			showsOk(otp);
			EditText number = otp.findViewById(R.id.nlogin_otp_input_box);
			number.setText("12345670");
			AppRunner.tap(otp.findViewById(R.id.nlogin_otp_input_ok));
			// For a wrong number the screen shows an alert whose message must equal this text
			// exactly. Pressing its positive button must leave the number screen open.
			assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& "잘못된 인증 번호입니다.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
			AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertFalse(otp.isFinishing());

			number.setText("12345678");
			AppRunner.tap(otp.findViewById(R.id.nlogin_otp_input_ok));
			assertTrue(AppRunner.waitFor(() -> otp.isFinishing(), 5000));
			assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
			// the provider login is signed in, and simple login closes with the number screen's OK
			assertTrue(LoginAccountManager.getBaseInstance().isLoggedIn());
			assertEquals("otpuser", LoginAccountManager.getBaseInstance().getNaverId());
			// The number screen's result is handed to the start screen by hand, which then
			// finishes with RESULT_OK.
			shadowOf(start).receiveResult(asked, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
			assertTrue(start.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());

			// back on the hub, signed out: Log in and simple login again; the number is not asked again, the app signs in
			assertFalse(UserSharedPrefModel.get().isLogin());
			AppRunner.tap(hub.get().findViewById(R.id.layLogin));
			LoginStartActivity again = AppRunner.followStarted(hub.get(), LoginStartActivity.class, 2000);
			// This time the provider login is already signed in, so the next start is the hub's
			// success intent, not the number screen.
			AppRunner.tap(again.findViewById(R.id.btnNaverSimpleLogin));
			Intent success = next(again);
			assertEquals(LoginActivity.class.getName(), success.getComponent().getClassName());
			// newIntent gives the success intent to the original hub, which signs in and finishes
			// with RESULT_OK.
			hub.newIntent(success);
			assertTrue(AppRunner.waitFor(() -> hub.get().isFinishing(), 5000));
			assertEquals(Activity.RESULT_OK, shadowOf(hub.get()).getResultCode());
			assertEquals("otpuser", UserSharedPrefModel.get().getUserId());
			// The hub's result goes back to home under the captured request code. Home's people
			// tab then must no longer show "Log in" in its title bar.
			shadowOf(home).callOnActivityResult(opened.requestCode, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());
			View bar = home.getSupportFragmentManager().findFragmentByTag("people").getView().findViewById(R.id.area_title_bar);
			assertFalse(AppRunner.visibleTexts(bar).toString(), AppRunner.visibleTexts(bar).contains("Log in"));
		} finally {
			PhoneAccounts.remove(account);
		}
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndClearsThePassword() throws Exception {
		AppRunner.server();
		// The screen is built with no intent extras.
		LoginMe2dayLoginActivity login = Robolectric.buildActivity(LoginMe2dayLoginActivity.class).setup().get();
		type(login, "alice", "wrong-pw");
		AppRunner.tap(login.findViewById(R.id.btnLogin));

		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("The id or password is wrong."), 5000));
		// A refused password empties the password field.
		assertEquals("", ((EditText) login.findViewById(R.id.edtLoginPwd)).getText().toString());
		assertFalse(UserSharedPrefModel.get().isLogin());
	}

	@Test
	public void libraryIdAndPasswordScreenSignsASeedAccountInAndRefusesAWrongPassword() throws Exception {
		TabMenuHomeActivity home = AppRunner.startHome();
		// no accounts on the phone and an English device: the library's id and password screen
		NLoginGlobalUIManager.getInstance().startLoginActivityForResult(home, 1);
		NLoginGlobalNormalSignInActivity signIn = AppRunner.followStarted(home, NLoginGlobalNormalSignInActivity.class, 2000);
		// The first EditText in tree order is used as the id field and the second as the password.
		// The first Button is used as the confirm button.
		List<View> fields = views(signIn.getWindow().getDecorView(), EditText.class);
		Button confirm = (Button) views(signIn.getWindow().getDecorView(), Button.class).get(0);
		((EditText) fields.get(0)).setText("alice");
		((EditText) fields.get(1)).setText("alice9999");

		// the first try goes out with the key built into the library, which the server cannot read: its
		// answer hands over the server's key, and the next try uses it
		AppRunner.tap(confirm);
		// The message may appear anywhere visible in the window; the wait allows up to 8000 ms.
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(signIn.getWindow().getDecorView()).contains("The sign-in key has changed. Please sign in again."), 8000));
		AppRunner.tap(confirm);
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(signIn.getWindow().getDecorView()).contains("The id or password is wrong."), 8000));
		// A refused password leaves the library screen open for another try.
		assertFalse(signIn.isFinishing());

		((EditText) fields.get(1)).setText("alice1234");
		AppRunner.tap(confirm);
		assertTrue(AppRunner.waitFor(() -> signIn.isFinishing(), 8000));
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		// Success is checked on LoginAccountManager's provider id rather than on the app's pref.
		assertEquals("alice", LoginAccountManager.getBaseInstance().getNaverId());
	}

	/**
	 * Collects matching views depth-first: the root comes first, then each child's subtree in
	 * child index order, so the list follows layout order. A view that is not a ViewGroup adds at
	 * most itself. The list is empty when nothing matches.
	 */
	private static List<View> views(View root, Class<?> type) {
		List<View> found = new ArrayList<View>();
		if (type.isInstance(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Both login screens use the ids edtLoginId and edtLoginPwd. An activity lacking either id
	 * makes setText fail with a NullPointerException.
	 */
	static void type(Activity login, String id, String pw) {
		((EditText) login.findViewById(R.id.edtLoginId)).setText(id);
		((EditText) login.findViewById(R.id.edtLoginPwd)).setText(pw);
	}

	/** The next activity the app started (any screen: Robolectric keeps one list). */
	static Intent next(Activity from) throws Exception {
		// A one-element array lets the lambda store the intent, since a lambda can capture only
		// effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes what it returns, so each call consumes one start. The
		// assignment inside the condition keeps the intent from the poll that succeeded.
		assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000));
		return next[0];
	}

	private static void enterOtp(LoginNaverLoginActivity login, String number) throws Exception {
		Intent asked = next(login);
		assertEquals(OtpInputActivity.class.getName(), asked.getComponent().getClassName());
		OtpInputActivity otp = Robolectric.buildActivity(OtpInputActivity.class, asked).setup().get();
		EditText edt = otp.findViewById(R.id.edtNumber);
		// Six of the eight digits: the confirm button must stay disabled.
		edt.setText("123456");
		// the number has eight digits: confirm waits for them
		assertFalse(otp.findViewById(R.id.btnConfirm).isEnabled());
		showsOk(otp);
		edt.setText(number);
		AppRunner.tap(otp.findViewById(R.id.btnConfirm));
		// Confirm finishes the number screen at once, without waiting.
		assertTrue(otp.isFinishing());
		// The result is handed back by hand so the login screen can retry or finish.
		shadowOf(login).receiveResult(asked, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
	}

	/** The confirm button of a one-time number screen shows its word, not only its dot. */
	private static void showsOk(Activity otp) {
		// Idling the main looper runs pending layout, so the width and height checked below are
		// the laid-out ones rather than 0.
		shadowOf(Looper.getMainLooper()).idle();
		View ok = AppRunner.findText(otp.getWindow().getDecorView(), "OK");
		assertTrue("no OK shown", ok != null && ok.isShown() && ok.getWidth() > 0 && ok.getHeight() > 0);
	}
}
