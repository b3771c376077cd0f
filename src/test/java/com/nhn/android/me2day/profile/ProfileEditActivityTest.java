/*
 * Each test signs in, opens the home screen on the "my" tab and waits for the story list, then
 * reaches the profile card, the edit screen or the photo menu by taps. Robolectric never returns a
 * result from an activity started for result. So save and takePhotoAndCrop take each started
 * intent from the host's shadow and hand the result back with receiveResult, in the order the app
 * needs: the camera result comes first, because only then does the host start the crop request.
 * Saved values are checked on screen and also through FriendStoryActivityTest.person and
 * UserSharedPrefModel.
 */
package com.nhn.android.me2day.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.my.MyStoryFragment;
import com.nhn.android.me2day.menu.my.MyStoryFragmentTest;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile and cover photo (ProfileEditActivity, ProfileHelper, SetProfileWorker, ShowOriginPhotoActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

	/**
	 * Built once per test in openMyTab. openMyCard and the cover test follow activities started
	 * from it.
	 */
	private TabMenuHomeActivity home;
	/**
	 * Row 0 of this list is the header that holds the cover image and the info icon the helpers
	 * tap.
	 */
	private AutoNextMoreitemListView myList;

	@Before
	public void openMyTab() throws Exception {
		AppRunner.login("alice", "alice1234");
		// the "my" tab as RedirectUtility.goMy opens it, after the start-up check has stored the signed-in person
		home = Robolectric.buildActivity(TabMenuHomeActivity.class, new Intent().putExtra("menu_type", "my")).setup().get();
		// Must run before the fragment lookup, so the stored signed-in person is there when the
		// list loads.
		MyStoryFragmentTest.runStartCheck(home);
		MyStoryFragment my = (MyStoryFragment) home.getSupportFragmentManager().findFragmentByTag("my");
		myList = my.getView().findViewById(R.id.my_story_listview);
		// More than one object means the list has loaded past its first entry; the wait gives up
		// after 8 s and the assertion then fails.
		assertTrue(AppRunner.waitFor(() -> myList.getObjList().size() > 1, 8000));
	}

	@Test
	public void editFromMyCardSavesNicknameAndDescription() throws Exception {
		ProfileDetailViewActivity card = openMyCard();
		assertEquals(View.VISIBLE, card.findViewById(R.id.area_my_bottom).getVisibility());

		save(card, "Ally", "Edited by the test");
		List<String> shown = AppRunner.visibleTexts(card.getWindow().getDecorView());
		// The list of visible texts is the failure message, and the old nickname "Alice" must no
		// longer be shown anywhere.
		assertTrue(shown.toString(), shown.contains("Ally") && shown.contains("Edited by the test") && !shown.contains("Alice"));
		PersonObj saved = FriendStoryActivityTest.person("alice");
		assertEquals("Ally", saved.getNickname());
		assertEquals("Edited by the test", saved.getDescription());

		// Puts the nickname and description back, and checks the stored person took the restore
		// too.
		save(card, "Alice", "Walks, photos and sunsets.");
		assertEquals("Alice", FriendStoryActivityTest.person("alice").getNickname());
	}

	@Test
	public void nicknameMustHaveOneToTenCharacters() throws Exception {
		ProfileDetailViewActivity card = openMyCard();
		AppRunner.tap(card.findViewById(R.id.btn_edit_profile));
		ProfileEditActivity edit = AppRunner.followStarted(card, ProfileEditActivity.class, 3000);
		// The two rejected inputs sit on either side of the allowed range: "" has 0 characters and
		// "Alice_Smith" has 11.
		for (String nickname : new String[] { "", "Alice_Smith" }) {
			// Cleared each round so the assertion reads the toast from this attempt, not the one
			// before.
			ShadowToast.reset();
			((ICSStyleEditText) edit.findViewById(R.id.owner_nickname)).getEditText().setText(nickname);
			tap(edit.findViewById(R.id.submit_profile));
			// A condition that never holds turns waitFor into a fixed 300 ms pause for the toast
			// to appear.
			AppRunner.waitFor(() -> false, 300);
			assertEquals("Enter a nickname of 1 to 10 characters.", ShadowToast.getTextOfLatestToast());
			// A rejected save leaves the edit screen open.
			assertFalse(edit.isFinishing());
		}
		// Neither rejected nickname reached the stored person.
		assertEquals("Alice", FriendStoryActivityTest.person("alice").getNickname());
	}

	@Test
	public void coverTappedOnMyHeaderIsCroppedWideAndUploaded() throws Exception {
		// Tapping the header cover opens the photo menu dialog that takePhotoAndCrop picks the
		// camera from.
		AppRunner.tap(AppRunner.shownRow(myList.getListView(), 0).findViewById(R.id.my_cover_background));
		Intent crop = takePhotoAndCrop(home);
		// The cover is cropped at 16:9, while the face test below expects 1:1.
		assertEquals(16, crop.getIntExtra("aspectX", 0));
		assertEquals(9, crop.getIntExtra("aspectY", 0));
		// A cover URL in the preferences marks the end of the upload; the wait allows up to 8 s.
		assertTrue(AppRunner.waitFor(() -> UserSharedPrefModel.get().getCoverImageUrl() != null, 8000));
		String cover = FriendStoryActivityTest.person("alice").getCoverImageUrl();
		assertEquals(cover, UserSharedPrefModel.get().getCoverImageUrl());
		// the header shows the new cover
		View header = FriendStoryActivityTest.row(myList, 0);
		assertEquals(cover, ((UrlImageView) header.findViewById(R.id.my_cover_background)).getUrl());
	}

	@Test
	public void myFaceIsChangedFromTheOriginPhotoViewer() throws Exception {
		// Kept so the wait below can tell when the stored face has changed.
		String before = FriendStoryActivityTest.person("alice").getFace();
		ProfileDetailViewActivity card = openMyCard();
		AppRunner.tap(card.findViewById(R.id.user_face));
		ShowOriginPhotoActivity viewer = AppRunner.followStarted(card, ShowOriginPhotoActivity.class, 3000);
		// The viewer must show its edit button here, because the next tap goes through it.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.edit).getVisibility());
		AppRunner.tap(viewer.findViewById(R.id.edit));
		Intent crop = takePhotoAndCrop(viewer);
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		// the multipart upload (scope "profile", the file in "value") changes the face
		assertTrue(AppRunner.waitFor(() -> !before.equals(UserSharedPrefModel.get().getFace()), 8000));
		assertEquals(FriendStoryActivityTest.person("alice").getFace(), UserSharedPrefModel.get().getFace());
		// Fails if the upload left the face as it was.
		assertNotEquals(before, UserSharedPrefModel.get().getFace());
	}

	private ProfileDetailViewActivity openMyCard() throws Exception {
		// The info icon on the header row opens the profile card; followStarted waits up to 3 s
		// for it.
		AppRunner.tap(AppRunner.shownRow(myList.getListView(), 0).findViewById(R.id.icon_show_my_info));
		return AppRunner.followStarted(home, ProfileDetailViewActivity.class, 3000);
	}

	/** Edits the profile from the card and hands the result back to the card, as the app does. */
	private static void save(ProfileDetailViewActivity card, String nickname, String description) throws Exception {
		AppRunner.tap(card.findViewById(R.id.btn_edit_profile));
		// Read before followStarted, so the request's intent and code are still at hand for
		// receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(card).getNextStartedActivityForResult();
		ProfileEditActivity edit = AppRunner.followStarted(card, ProfileEditActivity.class, 3000);
		((ICSStyleEditText) edit.findViewById(R.id.owner_nickname)).getEditText().setText(nickname);
		((ICSStyleEditText) edit.findViewById(R.id.owner_description)).getEditText().setText(description);
		tap(edit.findViewById(R.id.submit_profile));
		assertTrue(AppRunner.waitFor(() -> edit.isFinishing(), 8000));
		// A successful save finishes the edit screen with result code 304, the same number the
		// card used as request code.
		assertEquals(304, shadowOf(edit).getResultCode());
		assertEquals(304, started.requestCode);
		// Hands the edit screen's result to the card, which then shows the new nickname and
		// description.
		shadowOf(card).receiveResult(started.intent, 304, shadowOf(edit).getResultIntent());
	}

	/** Picks the camera in the photo menu, "takes" a photo and crops it; answers the crop intent. */
	private static Intent takePhotoAndCrop(Activity host) throws Exception {
		// The latest dialog is the photo menu opened by the caller's tap.
		AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.area_menu_camera));
		ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses where the photo goes; its parent folders may not exist yet, so they are
		// created first.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).getParentFile().mkdirs();
		// Writes a 320×240 bitmap of one color as a JPEG at quality 90 to that path, as a camera
		// would.
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF2196F3);
		FileOutputStream file = new FileOutputStream(out.getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		// The result carries no data intent, so the host must read the photo from the path it gave
		// in EXTRA_OUTPUT.
		shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The camera result makes the host start the crop, with request code 24.
		ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(24, crop.requestCode);
		// Robolectric does not launch the crop activity, so it is built here with the host's
		// intent.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// A 200 ms pause lets the cropper load the image before OK is tapped.
		AppRunner.waitFor(() -> false, 200);
		AppRunner.tap(AppRunner.findText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)));
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The crop result goes back to the host, which starts the upload the callers wait for.
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		return crop.intent;
	}

	/** A touch on the save button: it saves on ACTION_UP. */
	private static void tap(View v) {
		// Both events share down time t and the up comes 50 ms later at the same point. No click
		// is performed, only these two touch events.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
