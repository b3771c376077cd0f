package com.nhn.android.me2day.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.me2day.m1.login.LoginUtility;
import com.nhn.android.me2day.util.AppInfoUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

	@Test
	public void loginIsKeptUntilLogout() {
		assertFalse(AppInfoUtility.isLogin());

		LoginUtility.login("alice", "Alice", "token-1", "secret", "app");
		assertTrue(AppInfoUtility.isLogin());
		assertEquals("alice", UserSharedPrefModel.get().getUserId());
		assertEquals("token-1", UserSharedPrefModel.get().getFullAuthToken());

		LoginUtility.logout();
		assertFalse(AppInfoUtility.isLogin());
	}

	@Test
	public void userIdWithoutTokenIsNotLoggedIn() {
		UserSharedPrefModel.get().setUserId("alice");
		UserSharedPrefModel.get().setFullAuthToken("");
		assertFalse(AppInfoUtility.isLogin());
	}
}
