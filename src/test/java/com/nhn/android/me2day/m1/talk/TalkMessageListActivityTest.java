package com.nhn.android.me2day.m1.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.menu.stream.StreamTesting;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TalkMessageListActivityTest {

	/**
	 * Static, so the helpers called from the other talk test classes record their rooms here too.
	 * After each test every room in it is paused and the list emptied.
	 */
	private static final List<ActivityController<TalkMessageListActivity>> rooms = new ArrayList<ActivityController<TalkMessageListActivity>>();

	/** The chat room the given screen started last, with its lifecycle (settings screens pause it). */
	public static ActivityController<TalkMessageListActivity> startedRoom(final Activity from) throws Exception {
		// Peeks first, so the intent stays queued for the build below and a missing start fails
		// with its own message.
		assertTrue("no room started", AppRunner.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 8000));
		// The controller is kept so the room can be paused later.
		ActivityController<TalkMessageListActivity> room = Robolectric.buildActivity(TalkMessageListActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		rooms.add(room);
		return room;
	}

	/** Leaves the chat rooms a test opened, as the user does: they stop polling the server. */
	public static void leaveRooms() {
		for (ActivityController<TalkMessageListActivity> room : rooms) {
			room.pause();
		}
		rooms.clear();
	}

	@After
	public void leave() {
		leaveRooms();
	}

	/** Signs alice in, opens the room list and taps the room whose row shows the given text. */
	public static TalkMessageListActivity openRoom(final String rowText) throws Exception {
		AppRunner.login("alice", "alice1234");
		final TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		assertTrue("no room row " + rowText, AppRunner.waitFor(() -> TalkRoomListActivityTest.rowTexts(list).contains(rowText), 8000));
		AppRunner.tapRow(list.getListView(), rowOf(list.getListView(), rowText));
		return startedRoom(list).get();
	}

	/** The index of the list's first row that shows the text, as the list's adapter draws it, or -1. */
	static int rowOf(ListView lv, String text) {
		// getView with no view to reuse builds each row anew, so rows outside the window count
		// too.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (AppRunner.visibleTexts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts of all the room's message rows, as the list's adapter draws them. */
	public static List<String> messageTexts(TalkMessageListActivity room) {
		ListView lv = room.getListView();
		List<String> texts = new ArrayList<String>();
		// The adapter is null before the first load, and the result is then empty.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			texts.addAll(AppRunner.visibleTexts(lv.getAdapter().getView(i, null, lv)));
		}
		return texts;
	}

	public static boolean shows(Activity a, String text) {
		return AppRunner.visibleTexts(a.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void opensRoomShowsAndSendsMessages() throws Exception {
		final TalkMessageListActivity room = openRoom("Bob");
		// The wait's result is not checked; the next line checks both messages.
		AppRunner.waitFor(() -> messageTexts(room).contains("Hi Alice, how are you?"), 5000);
		assertTrue(messageTexts(room).containsAll(List.of("Hi Bob!", "Hi Alice, how are you?")));
		// the room's own message load has completed: its loading spinner is gone
		assertEquals(View.GONE, room.findViewById(R.id.loading_view).getVisibility());
		((EditText) room.findViewById(R.id.edt_comment_write)).setText("See you soon");
		AppRunner.tap(room.findViewById(R.id.comment_send_button));
		AppRunner.waitFor(() -> messageTexts(room).contains("See you soon"), 5000);
		assertTrue(messageTexts(room).contains("See you soon"));
		assertEquals("", ((EditText) room.findViewById(R.id.edt_comment_write)).getText().toString());
		// a message over 300 characters goes in parts of 300, all of them
		((EditText) room.findViewById(R.id.edt_comment_write)).setText("a".repeat(300) + "and the rest");
		AppRunner.tap(room.findViewById(R.id.comment_send_button));
		assertTrue(AppRunner.waitFor(() -> messageTexts(room).containsAll(List.of("a".repeat(300), "and the rest")), 5000));
		// the server has them: the room list shows the last part as the room's last message
		final TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		AppRunner.waitFor(() -> TalkRoomListActivityTest.rowTexts(list).contains("and the rest"), 5000);
		assertTrue(TalkRoomListActivityTest.rowTexts(list).contains("and the rest"));
	}

	@Test
	public void aMessageThatFailedStaysOnceAtTheEndWhenThePollAnswers() throws Exception {
		final TalkMessageListActivity room = openRoom("Bob");
		assertTrue(AppRunner.waitFor(() -> messageTexts(room).contains("Hi Alice, how are you?"), 5000));
		// alice leaves the room on another phone: what she sends here fails
		StreamTesting.call("alice", "alice1234", "/api/talk/leave_room", "room_id", room.getRoomId());
		((EditText) room.findViewById(R.id.edt_comment_write)).setText("Are you there?");
		AppRunner.tap(room.findViewById(R.id.comment_send_button));
		assertTrue(AppRunner.waitFor(() -> messageTexts(room).contains("Are you there?"), 5000));
		// back in on the other phone; bob writes, and the room's poll brings it
		StreamTesting.call("alice", "alice1234", "/api/talk/create_talk_room", "invitee_ids", "bob");
		StreamTesting.call("bob", "bob1234", "/api/talk/send_message_post", "room_id", room.getRoomId(), "text_message", "Yes, here");
		assertTrue(AppRunner.waitFor(() -> messageTexts(room).contains("Yes, here"), 8000));
		List<String> texts = messageTexts(room);
		assertTrue(texts.toString(), texts.contains("Hi Alice, how are you?"));
		// The failed message is kept once, not doubled by the poll, and sorts after the polled
		// one.
		assertEquals(texts.toString(), 1, Collections.frequency(texts, "Are you there?"));
		assertTrue(texts.toString(), texts.indexOf("Are you there?") > texts.indexOf("Yes, here"));
	}

	/** Takes a photo with the camera from the room's photo button: the room starts uploading it. */
	private static void takePhoto(TalkMessageListActivity room) throws Exception {
		AppRunner.tap(room.findViewById(R.id.btn_photo_add));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The camera is started for a result with EXTRA_OUTPUT. The photo must be written to that
		// path, because the returned intent is empty.
		Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The folder for that path may not exist yet.
		photo.getParentFile().mkdirs();
		// 64x48 in one colour (40, 120, 200), both checked again after the upload.
		Bitmap taken = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		taken.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream os = new FileOutputStream(photo);
		taken.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		shadowOf(room).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cancelingAnUploadBringsBackTheTitleBar() throws Exception {
		final TalkMessageListActivity room = openRoom("Bob");
		// the server takes its time over the first photo: X is tapped while it is being uploaded
		CountDownLatch slow = new CountDownLatch(1);
		// The server holds the upload until the latch counts down. slowUpload reading null is
		// taken as the upload having reached it.
		AppRunner.server().slowUpload.set(slow);
		takePhoto(room);
		assertTrue(AppRunner.waitFor(() -> AppRunner.server().slowUpload.get() == null, 5000));
		AppRunner.tap(room.findViewById(R.id.progress_cancle));
		// back, settings and the members under the title work again
		assertTrue(room.findViewById(R.id.cancel_btn).isShown() && room.findViewById(R.id.btn_setting).isShown());
		AppRunner.tap(room.findViewById(R.id.title_bg));
		assertEquals(View.VISIBLE, room.findViewById(R.id.room_member_layout).getVisibility());
		// the next photo counts from 1, and its bar goes once it is sent
		takePhoto(room);
		// The count starts again from 1 after the cancel.
		assertEquals("Uploading 1/1", ((TextView) room.findViewById(R.id.progress_title)).getText().toString());
		assertTrue(AppRunner.waitFor(() -> !room.findViewById(R.id.progress_layout).isShown() && room.findViewById(R.id.title_layout).isShown(), 10000));
		// the canceled photo still reaches the room; its late report leaves the title bar as it is
		slow.countDown();
		// Over 3000 ms the bar never comes back after the canceled photo's late report.
		assertFalse(AppRunner.waitFor(() -> room.findViewById(R.id.progress_layout).isShown(), 3000));
	}

	/**
	 * NATIVE graphics gives real JPEG encoding and decoding.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void underNativeGraphicsTheCameraPhotoIsDecodedAndSentAsTaken() throws Exception {
		final TalkMessageListActivity room = openRoom("Bob");
		takePhoto(room);

		final ListView lv = room.getListView();
		final String[] url = new String[1];
		assertTrue("no photo row", AppRunner.waitFor(() -> {
			// The last photo row found wins; rows without a URL are skipped.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View image = lv.getAdapter().getView(i, null, lv).findViewById(R.id.result_image_view);
				if (image != null && ((UrlImageView) image).getUrl() != null) {
					url[0] = ((UrlImageView) image).getUrl();
				}
			}
			return url[0] != null;
		}, 10000));
		Bitmap sent = BitmapFactory.decodeStream(new URL(url[0]).openStream());
		assertEquals("64x48", sent.getWidth() + "x" + sent.getHeight());
		int c = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
		// JPEG is lossy, so each channel may differ from (40, 120, 200) by less than 12.
		assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - 40) < 12 && Math.abs(Color.green(c) - 120) < 12 && Math.abs(Color.blue(c) - 200) < 12);
	}
}
