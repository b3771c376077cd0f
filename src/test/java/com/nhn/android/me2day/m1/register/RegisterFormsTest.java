/*
 * Drives the sign-up screens against the server AppRunner.server starts. Each screen is built from
 * the intent the previous one started, its fields are filled and a button is tapped, and next
 * waits for the intent it starts in turn. The flows covered are a provider login with no account
 * yet, an app-id registration that waits for a confirmed e-mail, an id the server already holds,
 * and an e-mail check made before the mailed link is opened. Outcomes are read from toasts,
 * started intents and UserSharedPrefModel.
 */
package com.nhn.android.me2day.m1.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.m1.login.LoginMe2dayLoginActivity;
import com.nhn.android.me2day.m1.login.LoginNaverLoginActivity;
import com.nhn.android.me2day.m1.login.RegAuthEmailActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-up forms, from the join screen to the signed-in new user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFormsTest {

	/**
	 * Starts the server and opens the join screen with the three extras that select the join view
	 * and the registration path; all but the last test begin here.
	 */
	private LoginNaverLoginActivity joinScreen() {
		AppRunner.server();
		// the way LoginActivity.execJoinAction opens it
		return Robolectric.buildActivity(LoginNaverLoginActivity.class, new Intent().putExtra("globalRegister", false)
				.putExtra("processRegister", true).putExtra("paramViewType", "viewTypeJoin")).setup().get();
	}

	@Test
	public void providerLoginWithoutAUserRegistersAndSignsIn() throws Exception {
		LoginNaverLoginActivity join = joinScreen();
		((EditText) join.findViewById(R.id.edtLoginId)).setText("newbie");
		((EditText) join.findViewById(R.id.edtLoginPwd)).setText("newbie1234");
		// The tap sends the login without waiting for it, so the next intent is fetched through
		// next, which polls, rather than read from the shadow once.
		AppRunner.tap(join.findViewById(R.id.btnLogin));

		// 1004: no user for this provider login yet, so the form asks for one
		Intent asked = next(join);
		assertEquals("newbie", asked.getStringExtra("naverId"));
		RegNaverInfoInputActivity form = Robolectric.buildActivity(RegNaverInfoInputActivity.class, asked).setup().get();
		((EditText) form.findViewById(R.id.edtUserId)).setText("newbie2");
		((EditText) form.findViewById(R.id.edtNickName)).setText("Newbie");
		// With both fields filled, the complete button stays disabled until the service terms box
		// is checked.
		assertFalse(form.findViewById(R.id.layComplete).isEnabled());
		((CheckBox) form.findViewById(R.id.chkAcceptService)).setChecked(true);
		AppRunner.tap(form.findViewById(R.id.layComplete));

		// registered: the login screen signs the new user in by itself
		Intent auto = next(form);
		// After registration the form starts LoginNaverLoginActivity again instead of returning a
		// result, and building it from that intent makes it sign in with no typing.
		assertEquals(LoginNaverLoginActivity.class.getName(), auto.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginNaverLoginActivity.class, auto).setup().get();
		assertTrue(next(login).getBooleanExtra("login_success", false));
		assertEquals("newbie2", UserSharedPrefModel.get().getUserId());
	}

	@Test
	public void appIdRegistrationWaitsForTheConfirmedEmail() throws Exception {
		LoginNaverLoginActivity join = joinScreen();
		AppRunner.tap(join.findViewById(R.id.btnGoRegMe2dayId));
		RegMe2dayInfoInputActivity form = Robolectric.buildActivity(RegMe2dayInfoInputActivity.class, next(join)).setup().get();
		// an id under 3 characters is refused when the field is left
		form.findViewById(R.id.edtUserId).requestFocus();
		((EditText) form.findViewById(R.id.edtUserId)).setText("er");
		// Moving focus off the id field runs its length check; the toast is read right after
		// requestFocus, so the check has shown it by then.
		form.findViewById(R.id.edtPassword).requestFocus();
		assertEquals("Enter an ID of at least 3 characters.", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edtUserId)).setText("erin");
		((EditText) form.findViewById(R.id.edtPassword)).setText("erin1234");
		((EditText) form.findViewById(R.id.edtEmail)).setText("erin@example");
		((CheckBox) form.findViewById(R.id.chkAcceptService)).setChecked(true);
		// the e-mail address needs a dot-ending domain
		assertFalse(form.findViewById(R.id.layComplete).isEnabled());
		((EditText) form.findViewById(R.id.edtEmail)).setText("erin@example.com");
		AppRunner.tap(form.findViewById(R.id.layComplete));

		// registered: the app-id screen signs in, the server wants the e-mail confirmed first
		LoginMe2dayLoginActivity login = Robolectric.buildActivity(LoginMe2dayLoginActivity.class, next(form)).setup().get();
		// The intent is taken before the link is opened, so the sign-in has already met an
		// unconfirmed address and routed to RegAuthEmailActivity.
		Intent asked = next(login);
		AppRunner.openConfirmationLink("erin@example.com");
		assertEquals(RegAuthEmailActivity.class.getName(), asked.getComponent().getClassName());
		assertFalse(UserSharedPrefModel.get().isLogin());
		// the password kept for the sign-in after the confirmation is not in the preference file as typed
		assertFalse(login.getSharedPreferences(UserSharedPrefModel.get().getPrefName(), Context.MODE_PRIVATE).getAll().toString().contains("erin1234"));
		RegAuthEmailActivity confirm = Robolectric.buildActivity(RegAuthEmailActivity.class, asked).setup().get();
		assertEquals("erin@example.com", ((TextView) confirm.findViewById(R.id.txt_email)).getText().toString());
		// btn_start asks the server whether the address is confirmed; once it is, the screen
		// finishes with RESULT_OK, which is polled for.
		AppRunner.tap(confirm.findViewById(R.id.btn_start));
		assertTrue(AppRunner.waitFor(() -> confirm.isFinishing(), 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

		// the confirmed result brings the login screen on: it signs the user in
		shadowOf(login).receiveResult(asked, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		// Handing the confirmation result back through receiveResult, with the same request
		// intent, makes the login screen retry the sign-in; it then starts LoginActivity and
		// stores the id and the login type.
		Intent success = next(login);
		assertEquals(LoginActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("erin", UserSharedPrefModel.get().getUserId());
		assertEquals("me2day", UserSharedPrefModel.get().getLoginType());
	}

	@Test
	public void takenIdIsRefusedWithTheServerMessage() throws Exception {
		LoginNaverLoginActivity join = joinScreen();
		AppRunner.tap(join.findViewById(R.id.btnGoRegMe2dayId));
		RegMe2dayInfoInputActivity form = Robolectric.buildActivity(RegMe2dayInfoInputActivity.class, next(join)).setup().get();
		((EditText) form.findViewById(R.id.edtUserId)).setText("alice");
		((EditText) form.findViewById(R.id.edtPassword)).setText("alice5678");
		((EditText) form.findViewById(R.id.edtEmail)).setText("alice@example.com");
		((CheckBox) form.findViewById(R.id.chkAcceptService)).setChecked(true);
		AppRunner.tap(form.findViewById(R.id.layComplete));

		// The server's refusal arrives later, so the toast is polled for; the complete button is
		// left enabled so another id can be tried.
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("This id is already taken."), 5000));
		assertTrue(form.findViewById(R.id.layComplete).isEnabled());
	}

	@Test
	public void emailCheckSaysNotConfirmedUntilTheMailedLinkIsOpened() throws Exception {
		AppRunner.server();
		// Registers a user through the protocol alone: a start token is fetched first, and its
		// token field goes into the registration URL, so no form is involved.
		fetch(BaseProtocol.getRegisterMe2dayUser(BaseObj.parse(fetch(BaseProtocol.getStartToken())).getString("token"), "fay", "fay12345", "Fay",
				"fay@example.com", false, null, null, null, false));
		// signing in before the address is confirmed leads to the confirmation screen
		LoginMe2dayLoginActivity login = Robolectric.buildActivity(LoginMe2dayLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginId)).setText("fay");
		((EditText) login.findViewById(R.id.edtLoginPwd)).setText("fay12345");
		AppRunner.tap(login.findViewById(R.id.btnLogin));
		RegAuthEmailActivity confirm = Robolectric.buildActivity(RegAuthEmailActivity.class, next(login)).setup().get();
		AppRunner.tap(confirm.findViewById(R.id.btn_start));
		// the server answers "not confirmed"; the screen shows its message and stays
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("Your e-mail address is not confirmed yet. Open the link in the mail we sent you."), 5000));
		// Still not finishing shows that a failed check neither sets a result nor closes the
		// screen.
		assertFalse(confirm.isFinishing());

		// a new address: the mail goes there, and its link confirms it
		((EditText) confirm.findViewById(R.id.edt_new_email)).setText("fay@example.org");
		// btn_resend mails the address typed into edt_new_email; the link is then opened for that
		// new address, and the next check passes.
		AppRunner.tap(confirm.findViewById(R.id.btn_resend));
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast(confirm.getString(R.string.reg_auth_resend_message)), 5000));
		AppRunner.openConfirmationLink("fay@example.org");
		AppRunner.tap(confirm.findViewById(R.id.btn_start));
		assertTrue(AppRunner.waitFor(() -> confirm.isFinishing(), 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
	}

	/**
	 * Reads the whole response body as UTF-8; try-with-resources closes the stream even when
	 * reading throws.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Polls the activity's started intents for up to five seconds and fails the test if none
	 * comes. The one-element array lets the lambda pass the intent out, since a lambda can capture
	 * only effectively final locals.
	 */
	private static Intent next(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000));
		return next[0];
	}
}
