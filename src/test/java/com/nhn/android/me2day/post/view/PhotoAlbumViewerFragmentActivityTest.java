/*
 * Tests the photo album viewer that a post's photo opens: paging, saving to storage, setting a
 * photo as cover through the crop screen, keeping its state when recreated, and deleting the post,
 * plus the original-photo screen's save button. openPhoto taps a photo in the post view and
 * follows the viewer it starts. menu opens the viewer's photo menu and taps a row, shownPhoto
 * finds the page actually on screen, and cover reads the cover URL from the server. Posts are
 * found through PostViewActivityTest by author and body text.
 */
package com.nhn.android.me2day.post.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.service.upload.PostingService;

import eu.janmuller.android.simplecropimage.CropImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumViewerFragmentActivityTest {

	/** Taps the photo at index in the post view and follows the viewer it opens. */
	static PhotoAlbumViewerFragmentActivity openPhoto(String postId, int index) throws Exception {
		PostViewActivity post = PostViewActivityTest.open(postId);
		// index counts the children of layPhoto from 0, so it matches the photo's position in the
		// post.
		View photo = ((ViewGroup) post.findViewById(R.id.layPhoto)).getChildAt(index);
		PostViewActivityTest.scrollTo(post, photo);
		AppRunner.tap(photo);
		PhotoAlbumViewerFragmentActivity viewer = AppRunner.followStarted(post, PhotoAlbumViewerFragmentActivity.class, 2000);
		// The viewer is also recorded as started for a result; reading that record here removes it
		// from the post's shadow.
		shadowOf(post).getNextStartedActivityForResult(); // the viewer, started for a result
		return viewer;
	}

	static String count(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.img_count)).getText().toString();
	}

	/** Opens the viewer's photo menu and taps one of its rows; a tap on the photo first shows the bars. */
	static void menu(Activity viewer, int row) {
		View action = viewer.findViewById(R.id.img_top_action);
		// The action button is hidden until the bars show, so the photo is tapped only when the
		// button is not already shown.
		if (!action.isShown()) {
			AppRunner.tap(shownPhoto(viewer));
		}
		AppRunner.tap(action);
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(row));
	}

	/** The photo of the page the viewer shows. */
	static View shownPhoto(Activity viewer) {
		// Runs pending main-looper work so the pager has laid out its pages before their
		// rectangles are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = viewer.findViewById(R.id.photo_view_pager);
		Rect shown = new Rect();
		// A ViewPager keeps neighbouring pages as children too, so a child's index says nothing
		// about visibility; the first photo with a non-empty visible rectangle is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View photo = pager.getChildAt(i).findViewById(R.id.photo_view_item);
			if (photo.getGlobalVisibleRect(shown) && !shown.isEmpty()) {
				return photo;
			}
		}
		throw new AssertionError("no photo shown");
	}

	/** Alice's cover image URL on the server, or null. */
	static String cover() throws Exception {
		String person = PostViewActivityTest.get("/api/get_person?user_id=alice");
		int at = person.indexOf("\"coverImageUrl\":\"");
		// 17 is the length of the searched key, so the URL starts just after its opening quote and
		// ends at the next quote; without the key the result is null.
		return at < 0 ? null : person.substring(at + 17, person.indexOf('"', at + 17));
	}

	@Test
	public void pagesThroughPostPhotosAndSavesOne() throws Exception {
		AppRunner.login("alice", "alice1234");
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".png");
			// Widths of 40 and 50 pixels make the two attachments different images.
			ImageIO.write(new BufferedImage(40 + i * 10, 30, BufferedImage.TYPE_INT_RGB), "png", f);
			files.add(f.getAbsolutePath());
		}
		PostingData data = new PostingData();
		data.setBody("Two views of the lake");
		data.setAttachment(files);
		// startCommand runs the upload as the service would; the post reaches the server later, so
		// its list is polled for up to eight seconds.
		Robolectric.buildService(PostingService.class, new Intent().putExtra("postingData", (Parcelable) data)).create().startCommand(0, 1);
		assertTrue(AppRunner.waitFor(() -> PostViewActivityTest.get("/api/get_posts?count=500&user_id=alice").contains("Two views"), 8000));

		// the second photo opens the album at its page
		PhotoAlbumViewerFragmentActivity viewer = openPhoto(PostViewActivityTest.postId("alice", "Two views"), 1);
		assertEquals("2 / 2", count(viewer));
		((ViewPager) viewer.findViewById(R.id.photo_view_pager)).setCurrentItem(0);
		// Moving the pager updates the counter, which shows the 1-based page over the total.
		assertEquals("1 / 2", count(viewer));

		// saved into the public me2day folder on the card, where the gallery finds it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu(viewer, R.id.area_menu_save);
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast(viewer.getString(R.string.photo_save_complete)), 5000));
		// Only names starting with Me2dayPhoto_ are counted, so exactly one saved photo is
		// expected.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "me2day").listFiles((dir, name) -> name.startsWith("Me2dayPhoto_"));
		assertEquals(1, saved.length);
	}

	@Test
	public void setsPhotoAsCoverThroughCrop() throws Exception {
		AppRunner.login("alice", "alice1234");
		final String before = cover();
		final PhotoAlbumViewerFragmentActivity viewer = openPhoto(PostViewActivityTest.postId("alice", "Sunset"), 0);
		assertEquals("1 / 1", count(viewer));
		menu(viewer, R.id.area_menu_cover);

		// the photo is downloaded, then handed to the crop screen
		assertTrue(AppRunner.waitFor(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null, 8000));
		// This removes the record peeked above, and its intent must target CropImage.
		IntentForResult crop = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		ArrayList<View> ok = new ArrayList<View>();
		cropper.getWindow().getDecorView().findViewsWithText(ok, cropper.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
		AppRunner.tap(ok.get(0));
		// The crop screen's result is passed back to the viewer by hand, with its request intent,
		// since Robolectric does not carry results between built activities.
		shadowOf(viewer).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		// The new cover is judged by a change from the URL read before the test, so any earlier
		// cover does not matter.
		assertTrue(AppRunner.waitFor(() -> cover() != null && !cover().equals(before), 5000));
		assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast(viewer.getString(R.string.postview_dialog_photo_cover_changed)), 3000));
	}

	@Test
	public void keepsItsPhotoAndItsTapWhenRecreated() throws Exception {
		AppRunner.login("alice", "alice1234");
		Intent opened = openPhoto(PostViewActivityTest.postId("alice", "Sunset"), 0).getIntent();
		// A second viewer is built from the opening intent so that recreate can be driven through
		// its controller.
		ActivityController<PhotoAlbumViewerFragmentActivity> viewer = Robolectric.buildActivity(PhotoAlbumViewerFragmentActivity.class, opened).setup();
		viewer.recreate();
		// After recreate the photo loads again later; a drawable on the shown page proves it did.
		assertTrue(AppRunner.waitFor(() -> ((ImageView) shownPhoto(viewer.get())).getDrawable() != null, 5000));
		// a tap on the photo still shows the bars with the photo menu
		AppRunner.tap(shownPhoto(viewer.get()));
		assertTrue(viewer.get().findViewById(R.id.img_top_action).isShown());
	}

	@Test
	public void deletesThePhotosPostFromTheMenuOutsideThePostView() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the viewer as it opens from elsewhere than the post view, where its menu has a delete row
		Intent intent = openPhoto(PostViewActivityTest.postId("alice", "Sunset"), 0).getIntent().putExtra("from_where", 6);
		PhotoAlbumViewerFragmentActivity viewer = Robolectric.buildActivity(PhotoAlbumViewerFragmentActivity.class, intent).setup().get();
		menu(viewer, R.id.area_menu_delete);
		// In this confirmation dialog the negative button is the one that deletes.
		AppRunner.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(AppRunner.waitFor(viewer::isFinishing, 5000));
		assertFalse(PostViewActivityTest.get("/api/get_posts?count=500&user_id=alice").contains("Sunset"));
	}

	@Test
	public void theOriginalPhotoIsNotReportedSavedWhenNothingIsWritten() throws Exception {
		// the original photo screen as the album viewer opens it; the card has no "dcim" folder to save into
		String posts = PostViewActivityTest.get("/api/get_posts?count=500&user_id=alice");
		// 13 is the length of the searched key, so the URL starts after its opening quote; the
		// first original URL in the list is used.
		int at = posts.indexOf("\"originUrl\":\"") + 13;
		Intent intent = new Intent().putExtra("photo_url", posts.substring(at, posts.indexOf('"', at))).putExtra("show_save_button", true);
		OriginalPhotoViewerActivity original = Robolectric.buildActivity(OriginalPhotoViewerActivity.class, intent).setup().get();
		View save = original.findViewById(R.id.imgSave);
		// The save button is polled until it is enabled, and the failure message names a download
		// that never finished.
		assertTrue("not downloaded", AppRunner.waitFor(save::isEnabled, 8000));
		AppRunner.tap(save);
		// With no dcim folder created, the success toast must not show either.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dcim").exists());
		assertFalse(ShadowToast.showedToast(original.getString(R.string.toast_copy_original_photo)));
	}
}
