/*
 * Drives the share entry activity through Robolectric with SEND and SEND_MULTIPLE intents, and
 * checks where each share ends up: the posting writer, the login screen, a refusal dialog or a
 * plain finish. Each test sets the session through AppRunner, either a logged-in account or just
 * the server. It builds the intent with share and runs the activity to resumed with setup. It then
 * reads the intents the activity started and whether it is finishing. The logged-out cases rely on
 * the activity checking the session again on resume, which a pause/resume pair triggers.
 */
package com.nhn.android.me2day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.post.write.PostingBodyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing text and images into the app (SEND, SEND_MULTIPLE). */
@RunWith(RobolectricTestRunner.class)
public class MainShareActionActivityTest {

	/**
	 * Builds an explicit intent so Robolectric resolves MainShareActionActivity directly; type may
	 * be null, which the last test uses to send a share with no MIME type.
	 */
	private static Intent share(String action, String type) {
		Intent intent = new Intent(action);
		intent.setClass(RuntimeEnvironment.getApplication(), MainShareActionActivity.class);
		intent.setType(type);
		return intent;
	}

	@Test
	public void sharedTextOpensPostingBodyWithTheText() throws Exception {
		AppRunner.login("alice", "alice1234");
		Intent intent = share(Intent.ACTION_SEND, "text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Look at this http://127.0.0.1/x");
		// setup() runs create, start and resume, so the text has already been handed on when get()
		// returns; followStarted then waits up to 3000 ms for the started writer screen.
		MainShareActionActivity activity = Robolectric.buildActivity(MainShareActionActivity.class, intent).setup().get();
		PostingBodyActivity body = AppRunner.followStarted(activity, PostingBodyActivity.class, 3000);
		assertEquals("Look at this http://127.0.0.1/x", ((TextView) body.findViewById(R.id.post_message)).getText().toString());
		// The share screen only routes, so once the writer is started it is expected to finish.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedOutShareWaitsForTheLogin() throws Exception {
		AppRunner.server();
		Intent intent = share(Intent.ACTION_SEND, "text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "shared while logged out");
		ActivityController<MainShareActionActivity> controller = Robolectric.buildActivity(MainShareActionActivity.class, intent).setup();
		MainShareActionActivity activity = controller.get();
		// With no session, the first launch is the login screen instead of the writer.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The for-result queue is read separately from the plain started queue, so this sees the
		// same login launch and checks it was made for a result with request code 212.
		assertEquals(212, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// The activity must stay alive to find out whether the login succeeded.
		assertFalse(activity.isFinishing());

		// back from the login screen signed in: the text goes to the writer
		AppRunner.login("alice", "alice1234");
		// The session now exists, so the resume sends the activity on to the writer, with the
		// shared text in the "message" extra.
		controller.pause().resume();
		Intent body = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostingBodyActivity.class.getName(), body.getComponent().getClassName());
		assertEquals("shared while logged out", body.getStringExtra("message"));
	}

	@Test
	public void loginGivenUpEndsTheShare() throws Exception {
		AppRunner.server();
		Intent intent = share(Intent.ACTION_SEND, "text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "never mind");
		ActivityController<MainShareActionActivity> controller = Robolectric.buildActivity(MainShareActionActivity.class, intent).setup();
		assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// A resume with still no session counts as the login given up: the activity finishes, and
		// no further screen is queued after the login.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void sharedImagesGoToTheWriterButNotTheAppsOwnFiles() throws Exception {
		AppRunner.login("alice", "alice1234");
		// One image sits in the app's external files directory, which may be attached.
		File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// The other points under the app's private data directory, in shared_prefs, which must not
		// be attached.
		File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs/x.jpg");
		ArrayList<Uri> images = new ArrayList<Uri>();
		images.add(Uri.fromFile(new File(pictures, "a.jpg")));
		images.add(Uri.fromFile(own));
		Intent intent = share(Intent.ACTION_SEND_MULTIPLE, "image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
		MainShareActionActivity activity = Robolectric.buildActivity(MainShareActionActivity.class, intent).setup().get();
		Intent body = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostingBodyActivity.class.getName(), body.getComponent().getClassName());
		// The writer is opened in write mode 600, the mode this test expects for attached photos.
		assertEquals(600, body.getIntExtra("param_write_mode", 0));
		// The private file is not dropped; its slot holds null, so the list keeps both entries.
		// The allowed file appears by its canonical path.
		assertEquals(Arrays.asList(new File(pictures, "a.jpg").getCanonicalPath(), null), body.getStringArrayListExtra("attach_photo"));
	}

	@Test
	public void moreThanFiveImagesOrVideosAreRefused() throws Exception {
		AppRunner.login("alice", "alice1234");
		ArrayList<Uri> images = new ArrayList<Uri>();
		// Six image URIs, one more than the limit of five that the dialog names.
		for (int i = 0; i < 6; i++) {
			images.add(Uri.parse("file:///sdcard/DCIM/" + i + ".jpg"));
		}
		Intent six = share(Intent.ACTION_SEND_MULTIPLE, "image/*");
		six.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
		MainShareActionActivity activity = Robolectric.buildActivity(MainShareActionActivity.class, six).setup().get();
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both %d and %s are replaced with 5, so the expected text matches whichever placeholder
		// the resource uses.
		assertEquals(activity.getString(R.string.attach_photo_maximum_message).replace("%d", "5").replace("%s", "5"),
				shadowOf(dialog).getMessage().toString());
		AppRunner.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// The button's click work is posted to the main looper, and idling runs it so the finish
		// can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		Intent videos = share(Intent.ACTION_SEND_MULTIPLE, "video/*");
		// Only two videos, below the image limit, yet still refused, because more than one video
		// is never accepted.
		videos.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(images.subList(0, 2)));
		MainShareActionActivity second = Robolectric.buildActivity(MainShareActionActivity.class, videos).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
		assertEquals(second.getString(R.string.cant_select_multiple_video), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aShareWithoutATypeIsEnded() throws Exception {
		AppRunner.login("alice", "alice1234");
		// setType(null) leaves the intent with no type, so the activity has no route to pick and
		// finishes.
		Intent intent = share(Intent.ACTION_SEND, null);
		intent.putExtra(Intent.EXTRA_TEXT, "no type");
		MainShareActionActivity activity = Robolectric.buildActivity(MainShareActionActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
