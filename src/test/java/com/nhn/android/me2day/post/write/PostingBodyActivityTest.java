/*
 * Robolectric tests for writing a post: picking an album photo and posting it, the album picker
 * surviving a quick pause and resume, the 150-character message limit, the photo viewer surviving
 * recreation, and shared photos turning on the send button. Tests that need a photo first write a
 * blank 40×30 PNG named pier.png into the app's cache. That file is what the nested Album provider
 * reports once it is registered under the MediaStore authority. contrast checks labels against the
 * WCAG 4.5 threshold. post and runPostingService come from PostingMenuActivityTest.
 */
package com.nhn.android.me2day.post.write;

import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.post;
import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.runPostingService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.AlbumPhoto;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PostingBodyActivityTest {

	@Test
	public void uploadsAlbumPhotoThenPostsIt() throws Exception {
		AppRunner.login("alice", "alice1234");
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier.png");
		// Writes the image Album points at; the name must stay pier.png for the file and the
		// provider's row to agree.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);

		PostingMenuActivity menu = Robolectric.buildActivity(PostingMenuActivity.class, new Intent()).setup().get();
		AppRunner.tap(menu.findViewById(R.id.photo_album_btn));
		// The photo album button leads to the body screen; the test waits up to 2000 ms for that
		// screen to be started.
		PostingBodyActivity body = AppRunner.followStarted(menu, PostingBodyActivity.class, 2000);
		// the body screen opens the album picker at once; the picker answers with the chosen file
		Intent album = shadowOf(body).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		// the picker: its tab labels and, once a photo is picked, Done read on what is under them
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// Registering Album routes the picker's MediaStore queries to the one cached photo, so
		// everything the picker lists comes from that file.
		SelectPhotoAlbumActivity picker = Robolectric.buildActivity(SelectPhotoAlbumActivity.class, album).setup().get();
		TextView videos = picker.findViewById(R.id.video_album_btn);
		// The album list fills asynchronously, so the contrast check and the row tap wait until it
		// has at least one row.
		assertTrue(AppRunner.waitFor(() -> ((ListView) picker.findViewById(R.id.photo_album_list)).getCount() > 0, 5000));
		// 4.5 is the WCAG minimum ratio for normal-size text; the same bar is applied to Done
		// below.
		assertTrue(contrast(videos) >= 4.5);
		AppRunner.tapRow((ListView) picker.findViewById(R.id.photo_album_list), 0);
		GridView grid = picker.findViewById(R.id.multi_photo_grid);
		assertTrue(AppRunner.waitFor(() -> grid.getChildCount() > 0, 5000));
		AppRunner.tap(grid.getChildAt(0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TextView done = picker.findViewById(R.id.complete_btn);
		assertTrue(contrast(done) >= 4.5);
		AppRunner.tap(done);
		// The picker was built by hand rather than started by the body, so its result is handed
		// back manually, paired with the intent the body asked with so the body can match it to
		// its request.
		shadowOf(body).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// With only a photo picked, the message field holds the default photo message and the
		// photo part holds exactly that one attachment.
		assertEquals(body.getString(R.string.select_photo_default_message), ((TextView) body.findViewById(R.id.post_message)).getText().toString());
		assertEquals(1, body.getPhotoPart().getAttachmentList().size());
		AppRunner.tap(body.findViewById(R.id.send_btn));
		// runPostingService, taken from PostingMenuActivityTest, drives the posting service that
		// the send button started.
		runPostingService();

		// the photo is uploaded first, then the post names it
		assertTrue(AppRunner.waitFor(() -> post("alice", "Photo") != null && post("alice", "Photo").contains("\"type\":\"me2photo\""), 8000));
	}

	@Test
	public void albumPickerLeftAndReopenedQuicklyKeepsRunning() throws Exception {
		AppRunner.login("alice", "alice1234");
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// The picker is built straight from extras, with zero photos already selected, instead of
		// being opened from the body screen.
		Intent album = new Intent().putExtra("param_write_mode", 600).putExtra("param_selected_count", 0);
		ActivityController<SelectPhotoAlbumActivity> picker = Robolectric.buildActivity(SelectPhotoAlbumActivity.class, album).setup();
		// away and back within the picker's first three seconds
		picker.pause().resume();
		// idleFor advances the paused main-looper clock by four seconds and runs everything
		// scheduled in that window, so work delayed before and after the pause has fired before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(picker.get().isFinishing());
	}

	/** The contrast ratio (WCAG) of a label's text on the plain colour under it. */
	private static double contrast(TextView label) {
		View under = label;
		// Walks up from the label itself to the nearest view with a background, since a label with
		// no background of its own shows its parent's.
		while (under.getBackground() == null) {
			under = (View) under.getParent();
		}
		Drawable d = under.getBackground();
		// A colour drawable gives its colour directly; any other background is read as a bitmap
		// and sampled at its top-left pixel as the plain colour under the text.
		int colour = d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
		double a = Color.luminance(label.getCurrentTextColor()) + 0.05, b = Color.luminance(colour) + 0.05;
		// Both luminances are offset by 0.05 and the larger is divided by the smaller, so the
		// ratio runs from 1 (equal luminance) to 21 (black on white: 1.05 / 0.05), whichever of
		// text and background is lighter.
		return Math.max(a, b) / Math.min(a, b);
	}

	/** The photo store with the one photo in the cache. */
	public static class Album extends AppRunner.QueryProvider {
		/**
		 * Every query, whatever its URI, projection, selection or sort, gets a fresh cursor with
		 * one row: id 1 and the absolute path of pier.png in the cache.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { 1, new File(getContext().getCacheDir(), "pier.png").getAbsolutePath() });
			return c;
		}
	}

	@Test
	public void refusesMessageOverHundredFiftyCharactersWithAShortTag() throws Exception {
		AppRunner.login("alice", "alice1234");
		// After setup with write mode 599 the body screen has started the write screen for a
		// result; that started intent is used to build the write screen as the app would.
		PostingBodyActivity body = Robolectric.buildActivity(PostingBodyActivity.class, new Intent().putExtra("param_write_mode", 599)).setup().get();
		WritePostingActivity write = Robolectric.buildActivity(WritePostingActivity.class, shadowOf(body).getNextStartedActivityForResult().intent).setup().get();
		// 151 characters is one over the limit; with a short tag also set, send must still refuse
		// the body.
		char[] text = new char[151];
		Arrays.fill(text, 'a');
		((EditText) write.findViewById(R.id.tag_message)).setText("lunch");
		((EditText) write.findViewById(R.id.post_message)).setText(new String(text));
		AppRunner.tap(write.findViewById(R.id.send_btn));
		// A refused send leaves the write screen open.
		assertFalse(write.isFinishing());
	}

	@Test
	public void photoViewerKeepsItsPhotoWhenRecreated() throws Exception {
		AppRunner.login("alice", "alice1234");
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// the extras the body screen's photo tile sends
		AlbumPhoto photo = new AlbumPhoto();
		photo.setPhotoId("0");
		photo.setPhotoNo(1);
		// The photo's URL is the cached file's local path, so the viewer has a real image to load.
		photo.setPhotoUrl(png.getPath());
		Intent intent = new Intent().putParcelableArrayListExtra("photo_list", new ArrayList<AlbumPhoto>(Arrays.asList(photo)))
				.putExtra("position", 0).putExtra("photo_count", 1);
		ActivityController<EditPhotoViewerFragmentActivity> viewer = Robolectric.buildActivity(EditPhotoViewerFragmentActivity.class, intent).setup();
		// recreate destroys the activity and builds a new one, as a configuration change does; the
		// new instance must bring its photo back.
		viewer.recreate();
		// The condition never holds, so this call only lets up to 200 ms pass for the image to
		// load before the check.
		AppRunner.waitFor(() -> false, 200);
		ImageView shown = viewer.get().findViewById(R.id.photo_view_item);
		assertTrue(shown.getDrawable() != null);
	}

	@Test
	public void sendButtonTurnsOnWhenSharedPhotosArriveOverAnEmptyDraft() throws Exception {
		AppRunner.login("alice", "alice1234");
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// the draft restored first has nothing in it, which turns the send button off
		Intent intent = new Intent().putExtra("param_set_posting_data", true).putExtra("param_write_mode", 600)
				.putStringArrayListExtra("attach_photo", new ArrayList<String>(Arrays.asList(png.getPath())));
		// attach_photo carries the one cached file's path; after setup it must be the single
		// attachment, and the send button must be on again despite the empty draft.
		PostingBodyActivity body = Robolectric.buildActivity(PostingBodyActivity.class, intent).setup().get();
		assertEquals(1, body.getPhotoPart().getAttachmentList().size());
		assertTrue(body.findViewById(R.id.send_btn).isEnabled());
	}

	@Test
	public void refusesMessageOverHundredFiftyCharacters() throws Exception {
		AppRunner.login("alice", "alice1234");
		PostingBodyActivity body = Robolectric.buildActivity(PostingBodyActivity.class, new Intent().putExtra("param_write_mode", 599)).setup().get();
		WritePostingActivity write = Robolectric.buildActivity(WritePostingActivity.class, shadowOf(body).getNextStartedActivityForResult().intent).setup().get();
		// An array of 151 'a' characters; its first 150 are reused below for the allowed case.
		char[] text = new char[151];
		Arrays.fill(text, 'a');
		((EditText) write.findViewById(R.id.post_message)).setText(new String(text));
		AppRunner.tap(write.findViewById(R.id.send_btn));
		assertFalse(write.isFinishing());
		// No service was started, so a refused send never reaches the posting service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// 150 is still allowed
		((EditText) write.findViewById(R.id.post_message)).setText(new String(text, 0, 150));
		AppRunner.tap(write.findViewById(R.id.send_btn));
		// Accepted: the write screen finishes and the next started service is the posting service.
		assertTrue(write.isFinishing());
		assertEquals(com.nhn.android.me2day.service.upload.PostingService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
