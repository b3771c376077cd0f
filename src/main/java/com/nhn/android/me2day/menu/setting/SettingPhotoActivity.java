/*
 * Lets the user pick a photo upload quality and turn data saving mode on or off, and saves each
 * choice as soon as it is made. initUI reads the stored quality from the user preference model and
 * the saving flag from the display size preference, then sets the controls to match. Each quality
 * row and its radio button share clickListener. It clears all three radios, checks the chosen one
 * and stores its code. The saving check box is saved through checkListener on every change. finish
 * calls ImageTypeConstants.initialize before the screen closes.
 */
package com.nhn.android.me2day.menu.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.sharedpref.DisplayPhotoSizeSharedPreference;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

public class SettingPhotoActivity extends Me2dayBaseActivity {
	private static final Logger logger = Logger.getLogger(SettingPhotoActivity.class);
	
	private View cancelBtn;
	private View itemOriginal;
	private View itemNormal;
	private View itemSmall;
	private View itemSaving;

	private RadioButton checkOriginal;
	private RadioButton checkNormal;
	private RadioButton checkSmall;
	private CheckBox checkSaving;
	
	/**
	 * Both preference objects are fetched once in initUI and then shared by the listeners that
	 * write to them.
	 */
	UserSharedPrefModel userModel;
	DisplayPhotoSizeSharedPreference displaySizePref;
	
	/**
	 * clickListener unchecks every button in this array before checking the chosen one, so at most
	 * one of the three stays checked.
	 */
	RadioButton[] photoTypeBtnArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_photo);
		initUI();
	}
	
	private void initUI() {
		userModel = UserSharedPrefModel.get();
		displaySizePref = DisplayPhotoSizeSharedPreference.get();
		
		cancelBtn = findViewById(R.id.cancel_btn);
		itemOriginal = findViewById(R.id.item_original_btn);
		itemNormal = findViewById(R.id.item_normal_btn);
		itemSmall = findViewById(R.id.item_small_btn);
		itemSaving = findViewById(R.id.item_saving_btn);

		checkOriginal = (RadioButton) findViewById(R.id.item_original_radio);
		checkNormal = (RadioButton) findViewById(R.id.item_normal_radio);
		checkSmall = (RadioButton) findViewById(R.id.item_small_radio);
		checkSaving = (CheckBox) findViewById(R.id.item_saving_check);
		
		photoTypeBtnArr= new RadioButton[] { checkOriginal, checkNormal, checkSmall };
		
		// Stored quality codes are 0 for small, 1 for normal and 2 for original; any other value
		// leaves all three radios unchecked.
		int quality=userModel.getPhotoUploadQuality();
		boolean isSavingMode = displaySizePref.getDataSavingMode();
		
		switch (quality) {
			case 0:	checkSmall.setChecked(true); break;
			case 1:	checkNormal.setChecked(true); break; 
			case 2:	checkOriginal.setChecked(true); break;
		}
		// This is set before checkListener is attached at the end of initUI, so restoring the
		// saved state does not write it back to the preference.
		checkSaving.setChecked(isSavingMode);

		cancelBtn.setOnClickListener(clickListener);
		itemOriginal.setOnClickListener(clickListener);
		itemNormal.setOnClickListener(clickListener);
		itemSmall.setOnClickListener(clickListener);
		// Tapping the saving row toggles the check box, and that change reaches checkListener and
		// is saved.
		itemSaving.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSaving.toggle();
			}
		});
		
		// The radios use the same listener as their rows, so the row id and the radio id both lead
		// into the same branch.
		checkOriginal.setOnClickListener(clickListener);
		checkNormal.setOnClickListener(clickListener);
		checkSmall.setOnClickListener(clickListener);
		checkSaving.setOnCheckedChangeListener(checkListener);
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every radio is cleared first, even for the cancel button, and then the matching
			// branch checks one again. For example, tapping the normal row clears all three,
			// checks checkNormal and stores quality 1.
			for (RadioButton btn : photoTypeBtnArr) {
				btn.setChecked(false);
			}

			int id = v.getId();
			
			if (id == R.id.cancel_btn) {
				finish();
			} else if (id == R.id.item_original_btn || id == R.id.item_original_radio) {
				checkOriginal.setChecked(true);
				userModel.setPhotoUploadQuality(2);	//본래 크기
			} else if (id == R.id.item_normal_btn || id == R.id.item_normal_radio) {
				checkNormal.setChecked(true);
				userModel.setPhotoUploadQuality(1);	//보통 크기
			} else if (id == R.id.item_small_btn || id == R.id.item_small_radio) {
				checkSmall.setChecked(true);
				userModel.setPhotoUploadQuality(0);	//작은 크기
			}
			logger.d("setting Quality[%s]", userModel.getPhotoUploadQuality());
		}
	};


	
	/**
	 * Saves the data saving flag on every check change, whether it came from the row or from the
	 * box itself.
	 */
	CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
			displaySizePref.setDataSavingMode(isChecked);
		}
	};

	/**
	 * Because finish is overridden, ImageTypeConstants.initialize runs whenever finish is called,
	 * including from the cancel button.
	 */
	@Override
	public void finish() {
		ImageTypeConstants.initialize(this);
		super.finish();
	}

}
