/*
 * Sets the installed package's versionName, opens the settings screen, and waits for its version
 * check to show the update button. Tapping it starts NewVersionDialogActivity from the application
 * context, so the tests take that intent from the application's shadow and build the dialog
 * themselves. At 2.9.0 the update is optional: back does nothing and OK opens the download page.
 * At 2.4.0 it is forced: only OK is shown, and back leaves for the home screen.
 */
package com.nhn.android.me2day.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.setting.SettingMainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-version dialog, from the version check of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionDialogActivityTest {

	@Test
	public void olderInstalledVersionOffersTheUpdate() throws Exception {
		AppRunner.login("alice", "alice1234");
		// an older build is installed than the one the server has (3.0.0)
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Changes the package info that the app reads its own version from, before the settings
		// screen is built.
		installed.versionName = "2.9.0";
		final SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		final View update = settings.findViewById(R.id.setting_update_btn);
		// The button becomes visible only once the version check has answered; the wait allows up
		// to 5 s.
		assertTrue(AppRunner.waitFor(() -> update.getVisibility() == View.VISIBLE, 5000));
		// Both versions appear in the settings texts.
		assertTrue(AppRunner.visibleTexts(settings.getWindow().getDecorView()).containsAll(Arrays.asList("Latest version 3.0.0", "Current version 2.9.0")));

		AppRunner.tap(update);
		// A 100 ms pause lets the tap start the dialog.
		AppRunner.waitFor(() -> false, 100);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		NewVersionDialogActivity dialog = Robolectric.buildActivity(NewVersionDialogActivity.class, shown).setup().get();
		// The optional dialog shows the message with both Cancel and OK, in that order.
		assertEquals(Arrays.asList("A new version is available. 3.0.0", "Cancel", "OK"), AppRunner.visibleTexts(dialog.getWindow().getDecorView()));
		// 2.9.0 may still run (the server keeps 2.5.0 as the oldest): the update is offered, not forced
		dialog.onBackPressed();
		// Back neither closes the dialog nor starts anything.
		assertFalse(dialog.isFinishing());
		assertEquals(null, shadowOf(dialog).getNextStartedActivity());

		// OK opens the install page the server named
		AppRunner.tap(dialog.findViewById(R.id.area_bottom_buttons).findViewById(R.id.txt_confirm));
		Intent install = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install link is built on the server's base URL, and tapping OK also closes the
		// dialog.
		assertEquals(AppRunner.server().getBaseUrl() + "/web/download", install.getDataString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aForcedUpdateTakesTheBackKeyToLeaveTheApp() throws Exception {
		AppRunner.login("alice", "alice1234");
		// 2.4.0 is below the oldest version the server still allows, so the update is forced.
		NewVersionDialogActivity forced = dialogFromTheVersionCheck("2.4.0");
		// The Cancel/OK button area is hidden and a single OK is shown instead.
		assertEquals(View.GONE, forced.findViewById(R.id.area_bottom_buttons).getVisibility());
		assertEquals(Arrays.asList("A new version is available. 3.0.0", "OK"), AppRunner.visibleTexts(forced.getWindow().getDecorView()));
		forced.onBackPressed();
		// Back starts the launcher intent, ACTION_MAIN with CATEGORY_HOME, which leaves the app.
		Intent home = shadowOf(forced).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** The dialog that the settings screen's version check opens with the server's answer for the installed version. */
	private static NewVersionDialogActivity dialogFromTheVersionCheck(String installed) throws Exception {
		// Same steps as the first test; the version is set before the settings screen is built,
		// because the check reads it there.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.versionName = installed;
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		View update = settings.findViewById(R.id.setting_update_btn);
		assertTrue(AppRunner.waitFor(() -> update.getVisibility() == View.VISIBLE, 5000));
		AppRunner.tap(update);
		AppRunner.waitFor(() -> false, 100);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(NewVersionDialogActivity.class, shown).setup().get();
	}
}
