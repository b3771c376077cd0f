/*
 * Starts the home screen as a signed-in user and checks the statistics requests that the stub
 * server records. The hit counts are taken first, so sent searches only the hits made after that
 * point. The test waits for both the start ping and the sign-in ping before it reads the fields
 * the start ping carries.
 */
package com.nhn.android.me2day.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.util.AppInfoUtility;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** The statistics pings of the app's start reach the server, which keeps what they carry. */
@RunWith(RobolectricTestRunner.class)
public class AppStatManagerTest {

	@Test
	public void startOfASignedInAppIsCounted() throws Exception {
		ApiServer server = AppRunner.server();
		// Earlier tests in the same process may already have hit both paths, so these sizes mark
		// where this run's hits begin.
		int stats = server.hits("/stat/add").size(), lcs = server.hits("/m").size();
		AppRunner.login("bob", "bob1234");
		AppRunner.startHome();

		// the start (0) and the kept sign-in (3), sent on their own queue
		assertTrue(AppRunner.waitFor(() -> sent(server, stats, "0") != null && sent(server, stats, "3") != null, 5000));
		Context app = RuntimeEnvironment.getApplication();
		Map<String, String> start = sent(server, stats, "0");
		assertEquals("android", start.get("os_name"));
		assertEquals(Build.VERSION.RELEASE, start.get("os_version"));
		assertEquals(AppInfoUtility.getVersionName(app), start.get("app_version"));
		assertEquals(PushServiceUtil.getDeviceID(app), start.get("device_id"));
		// and the visit count of the LCS host
		assertTrue(AppRunner.waitFor(() -> server.hits("/m").size() > lcs, 5000));
	}

	/** The first stat with that code the server kept for bob after the first `from` ones, or null. */
	private static Map<String, String> sent(ApiServer server, int from, String code) {
		List<Map<String, String>> all = server.hits("/stat/add");
		// A hit matches only when its code and its user_id both agree, so pings of another type or
		// another user are passed over.
		for (Map<String, String> h : all.subList(from, all.size())) {
			if (code.equals(h.get("code")) && "bob".equals(h.get("user_id"))) {
				return h;
			}
		}
		return null;
	}
}
