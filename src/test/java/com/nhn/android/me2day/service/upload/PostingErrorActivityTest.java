/*
 * Runs the posting service against the stub server and checks its two failure paths. posts reads
 * the user's posts straight from the server, and startPosting hands the service a PostingData the
 * way the write screen does. Each test then waits on the app's reaction: either a notification
 * that opens PostingErrorActivity, which resends after confirmation, or a toast carrying the
 * server's own message. BaseProtocol.API_BASE is shared static state, so the failing test points
 * it at an unreachable port and restores it before it checks the server.
 */
package com.nhn.android.me2day.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.object.PostingData;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostingErrorActivityTest {

	static String posts() throws Exception {
		// Asks for up to 500 posts and returns the raw response body as UTF-8 text; callers only
		// search that text for a post body.
		InputStream in = new URL(AppRunner.server().getBaseUrl() + "/api/get_posts?count=500&user_id=alice").openStream();
		String s = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return s;
	}

	/** The posting service starts the upload of a post with that body, as the write screen starts it. */
	private static void startPosting(String body) {
		PostingData data = new PostingData();
		data.setBody(body);
		// The cast picks the Parcelable overload of putExtra, so the data travels as a parcelable
		// extra.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PostingService.class).putExtra("postingData", (Parcelable) data);
		Robolectric.buildService(PostingService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void failedPostIsResentFromErrorNotification() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the server cannot be reached (a closed loopback port): the post fails
		BaseProtocol.API_BASE = "http://127.0.0.1:1";
		startPosting("Rain at the pier");
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Passes only once exactly one notification exists and its content intent targets
		// PostingErrorActivity, so an unrelated notification cannot satisfy it.
		boolean failed = AppRunner.waitFor(() -> shadowOf(nm).size() == 1
				&& PostingErrorActivity.class.getName().equals(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName()), 15000);
		AppRunner.server(); // the server is back
		assertTrue(failed);
		assertTrue(!posts().contains("Rain at the pier"));

		// tapping the error notification asks to resend; yes clears it and starts the upload again
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// The activity is built from the intent the notification holds, exactly as a tap would
		// deliver it.
		PostingErrorActivity error = Robolectric.buildActivity(PostingErrorActivity.class, tap).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		AppRunner.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(AppRunner.waitFor(() -> error.isFinishing(), 2000));
		assertEquals(0, shadowOf(nm).size());
		// Robolectric records started services instead of running them, so the resend intent is
		// taken from that record and run by hand with a new start id.
		Intent resend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PostingService.class, resend).create().startCommand(0, 2);
		// The post reaches the server only on this second run, because the first run had no
		// reachable server.
		assertTrue(AppRunner.waitFor(() -> posts().contains("Rain at the pier"), 8000));
	}

	@Test
	public void refusedPostToastsTheServersReason() throws Exception {
		// the server refuses an empty post; the app toasts its reason
		AppRunner.login("alice", "alice1234");
		// An empty body is sent so that the server answers with a refusal rather than the request
		// failing on the network.
		startPosting("");
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("Write something first."), 8000));
	}
}
