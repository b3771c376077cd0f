/*
 * Lets the user choose one width for photos in posts and one for photos in the gallery, and saves
 * each choice to DisplayPhotoSizeSharedPreference as soon as it is tapped. initUI reads the two
 * saved size tokens, checks the matching radio button in each group, and then attaches each row
 * view and its radio to one of two listeners. Each listener unchecks every radio in its own group,
 * checks the one tied to the clicked view's id and writes that size token to the preference, so
 * there is no separate save step. The cancel button goes through the post listener, which finishes
 * the activity.
 */
package com.nhn.android.me2day.menu.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.sharedpref.DisplayPhotoSizeSharedPreference;
import com.nhn.android.me2day.util.Logger;

public class SettingDisplayPhotoSizeActivity extends Me2dayBaseActivity {

	private View cancelBtn;

	/**
	 * Each row view and its radio button lead to the same listener branch, so tapping anywhere on
	 * a row has the same effect.
	 */
	private View itemPost640, itemPost358, itemPost200, itemGallery200,
			itemGallery100;

	private RadioButton checkPost640, checkPost358, checkPost200,
			checkGallery200, checkGallery100;

	/**
	 * Used as hand-made radio groups: the listeners clear every button in the array and then check
	 * one.
	 */
	RadioButton[] photoTypeBtnArr;
	RadioButton[] photoTypeGalleyBtnArr;

	/**
	 * Set in initUI; both listeners write through it, so initUI must run before any click is
	 * handled.
	 */
	DisplayPhotoSizeSharedPreference pref;

	private final static Logger logger = Logger
			.getLogger(SettingDisplayPhotoSizeActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_display_photo_size);

		initUI();
	}

	private void initUI() {
		pref = DisplayPhotoSizeSharedPreference.get();

		cancelBtn = findViewById(R.id.cancel_btn);

		itemPost640 = findViewById(R.id.item_post_640_btn);
		itemPost358 = findViewById(R.id.item_post_358_btn);
		itemPost200 = findViewById(R.id.item_post_200_btn);

		itemGallery200 = findViewById(R.id.item_gallery_200_btn);
		itemGallery100 = findViewById(R.id.item_gallery_100_btn);

		checkPost640 = (RadioButton) findViewById(R.id.item_post_640_radio);
		checkPost358 = (RadioButton) findViewById(R.id.item_post_358_radio);
		checkPost200 = (RadioButton) findViewById(R.id.item_post_200_radio);

		checkGallery200 = (RadioButton) findViewById(R.id.item_gallery_200_radio);
		checkGallery100 = (RadioButton) findViewById(R.id.item_gallery_100_radio);


		photoTypeBtnArr = new RadioButton[] { checkPost640, checkPost358,
				checkPost200 };
		photoTypeGalleyBtnArr = new RadioButton[] { checkGallery200,
				checkGallery100 };
		
		
		// Stored values are width tokens such as "w640"; a value that matches no branch below
		// leaves every radio in that group unchecked.
		String postViewType = pref.getPostDisplaySize();
		String galleryViewType = pref.getGalleryDisplaySize();
		
		if (postViewType.equals("w640")) {
			checkPost640.setChecked(true);
		} else if (postViewType.equals("w358")) {
			checkPost358.setChecked(true);
		} else if (postViewType.equals("w200")) {
			checkPost200.setChecked(true);
		}
		
		
		if (galleryViewType.equals("w200")) {
			checkGallery200.setChecked(true);
		} else if (galleryViewType.equals("w100")) {
			checkGallery100.setChecked(true);
		}
		

		// The cancel button shares the post listener; its id is tested first there and only closes
		// the screen.
		cancelBtn.setOnClickListener(clickListenerPost);

		itemPost640.setOnClickListener(clickListenerPost);
		itemPost358.setOnClickListener(clickListenerPost);
		itemPost200.setOnClickListener(clickListenerPost);

		checkPost640.setOnClickListener(clickListenerPost);
		checkPost358.setOnClickListener(clickListenerPost);
		checkPost200.setOnClickListener(clickListenerPost);

		itemGallery200.setOnClickListener(clickListenerGalley);
		itemGallery100.setOnClickListener(clickListenerGalley);

		checkGallery200.setOnClickListener(clickListenerGalley);
		checkGallery100.setOnClickListener(clickListenerGalley);
		

	}

	View.OnClickListener clickListenerPost = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the whole post group first means the branch below leaves exactly one button
			// checked, for example tapping the 358 row unchecks all three, checks checkPost358 and
			// saves "w358".
			for (RadioButton btn : photoTypeBtnArr) {
				btn.setChecked(false);
			}

			int viewId = v.getId();

			if (viewId == R.id.cancel_btn) {
				finish();
			} else if (viewId == R.id.item_post_640_btn
					|| viewId == R.id.item_post_640_radio) {
				checkPost640.setChecked(true);
				pref.setPostDisplaySize("w640");

			} else if (viewId == R.id.item_post_358_btn
					|| viewId == R.id.item_post_358_radio) {
				checkPost358.setChecked(true);
				pref.setPostDisplaySize("w358");

			} else if (viewId == R.id.item_post_200_btn
					|| viewId == R.id.item_post_200_radio) {
				checkPost200.setChecked(true);
				pref.setPostDisplaySize("w200");

			}

			// Reads the value back from the preference, so the log shows what was actually stored.
			logger.d("setting Quality[%s]",pref.getPostDisplaySize());
		}
	};

	View.OnClickListener clickListenerGalley = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same pattern as the post listener, limited to the two gallery buttons: for example,
			// tapping the 100 radio saves "w100".
			for (RadioButton btn : photoTypeGalleyBtnArr) {
				btn.setChecked(false);
			}

			int viewId = v.getId();

			if (viewId == R.id.item_gallery_200_btn
					|| viewId == R.id.item_gallery_200_radio) {
				checkGallery200.setChecked(true);
				pref.setGalleryDisplaySize("w200");

			} else if (viewId == R.id.item_gallery_100_btn
					|| viewId == R.id.item_gallery_100_radio) {
				checkGallery100.setChecked(true);
				pref.setGalleryDisplaySize("w100");
			}

			logger.d("setting Quality[%s]",pref.getGalleryDisplaySize());
		}
	};	

	/**
	 * Only calls the base implementation; nothing else happens on close.
	 */
	@Override
	public void finish() {
		super.finish();
	}
}
