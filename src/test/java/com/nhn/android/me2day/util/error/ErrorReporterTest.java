/*
 * Crashes a background thread after the home screen is up, then follows the report along both of
 * its routes: the post to the report host and the report file that the crash-report menu mails
 * through a chooser.
 */
package com.nhn.android.me2day.util.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** The crash reporter the app installs at start. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

	@Test
	public void uncaughtExceptionIsWrittenToTheReportFileAndPosted() throws Exception {
		ApiServer server = AppRunner.server();
		TabMenuHomeActivity home = AppRunner.startHome();
		// nanoTime makes the mark unique to this run, so a report left by an earlier crash cannot
		// match.
		String mark = "crash-" + System.nanoTime();
		Thread crash = new Thread(() -> {
			throw new IllegalStateException(mark);
		});
		crash.start();
		// The uncaught-exception handler runs on the dying thread before it ends, so after join
		// the crash has already been handed to the reporter.
		crash.join();

		// posted to the report host
		assertTrue(AppRunner.waitFor(() -> server.hits("/mail/SendMailSome").stream().anyMatch(h -> String.valueOf(h.get("mail_body_some")).contains(mark)), 5000));
		// and kept in the report file, which the crash-report menu mails
		ErrorReporter.getInstance(home).checkErrorAndSendMail(home);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the report text is that
		// inner intent's EXTRA_TEXT.
		String report = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.contains("IllegalStateException: " + mark));
		assertTrue(report, report.contains("class: " + TabMenuHomeActivity.class.getName()));
	}
}
