package com.nhn.android.naver.login;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

/**
 * Test helper: the provider accounts of the phone (the search app's account type, with its xAuth
 * token), put into the AccountManager the login library was set up with (it is set up once, at the
 * first start, so later tests must use that one).
 */
public final class PhoneAccounts {

	private PhoneAccounts() {
	}

	public static Account add(String naverId, String token) {
		// Must be the library's own instance; accounts added to the shadow of another
		// AccountManager would not be seen.
		AccountManager am = LoginAccountManager.getBaseInstance().mAccountManager;
		String type = "com.nhn.android.naveraccount";
		// Registers the account type under the library's package, so accounts of that type are
		// accepted.
		shadowOf(am).addAuthenticator(new AuthenticatorDescription(type, LoginAccountManager.APP_PACKAGE_NAME, 0, 0, 0, 0));
		Account account = new Account(naverId, type);
		shadowOf(am).addAccount(account);
		// The token lives in the account's user data, which is where the library reads it.
		setToken(account, token);
		return account;
	}

	/** Takes the account off the phone again, so later screens offer no simple login. */
	public static void remove(Account account) {
		LoginAccountManager.getBaseInstance().mAccountManager.removeAccountExplicitly(account);
	}

	public static void setToken(Account account, String token) {
		AccountManager am = LoginAccountManager.getBaseInstance().mAccountManager;
		am.setUserData(account, "key_token", token);
		// Secret and service are fixed; only the token differs between callers.
		am.setUserData(account, "key_tokensecret", "secret");
		am.setUserData(account, "key_svc", "naverapp");
	}
}
