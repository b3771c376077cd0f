/*
 * Lets the user switch alarms on or off for each band and hands the edited list back to the
 * caller. The bands arrive as a parcelable list extra, and each band becomes an inflated row whose
 * checkbox carries that band object as its tag. Checkbox states are written back into those same
 * band objects when state is saved and when the screen finishes. Every finish, including the one
 * from the cancel button, sets result code 1024 with the list under "band_list".
 */
package com.nhn.android.me2day.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.AlarmBand;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class SettingAlarmBandActivity extends Me2dayBaseActivity {

	private static final Logger logger = Logger.getLogger(SettingAlarmBandActivity.class);

	private View cancelBtn;
	private LinearLayout bandListLayer;

	//액티비티로 전달된 List<AlarmBand> 객체를 받는다
	ArrayList<AlarmBand> bandList;
	/**
	 * Holds the bands in the order their rows are added. After re-creation it is the saved copy,
	 * and its elements are the objects later used as checkbox tags.
	 */
	ArrayList<String> selectBandList;

	StringBuilder bandScopeSb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_stream_band);
		initUI();
		// On re-creation the saved list replaces the intent list before any rows are built, so the
		// rebuilt rows show the choices the user had made.
		if (savedInstanceState != null) {
			bandList = savedInstanceState.getParcelableArrayList("band_list");
		}
		updateUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current checkbox states, not the list as it first arrived.
		outState.putParcelableArrayList("band_list", getBandScope());
		super.onSaveInstanceState(outState);
	}

	private void initUI() {
		bandList = getIntent().getParcelableArrayListExtra("band_list");

		for (AlarmBand band : bandList) {
			String bandName = band.getTitle();

			boolean isEnable = band.getEnable();

			logger.d("bandName[%s] isEnable[%s]", bandName, isEnable);
		}

		cancelBtn = findViewById(R.id.cancel_btn);
		bandListLayer = (LinearLayout) findViewById(R.id.band_list_layer);
	}

	//밴드리스트를 LinearLayout에 동적으로 채워넣는다.
	private void updateUI() {
		cancelBtn.setOnClickListener(clickListener);

		for (AlarmBand band : bandList) {
			View bandListItemView = getLayoutInflater().inflate(R.layout.activity_setting_stream_band_item, null);
			TextView title = (TextView) bandListItemView.findViewById(R.id.setting_band_title);
			CheckBox checkBox = (CheckBox) bandListItemView.findViewById(R.id.setting_band_check);
			checkBox.setTag(band);
			// Rows share one checkbox id, so their checked state is kept in bandList instead.
			checkBox.setSaveEnabled(false);

			boolean isCheck = band.getEnable();

			if (isCheck) checkBox.setChecked(true);

			title.setText(band.getTitle());
			bandListLayer.addView(bandListItemView);

		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void finish() {

		ArrayList<AlarmBand> bandList = getBandScope();

		Intent intent = new Intent();

		intent.putParcelableArrayListExtra("band_list", bandList);
		setResult(1024, intent);

		super.finish();
	}

	private ArrayList<AlarmBand> getBandScope() {
		ArrayList<AlarmBand> alarmBandArr = new ArrayList<AlarmBand>();
		// Rows are read in layout order, which matches bandList because updateUI adds one row per
		// band in sequence.
		int childCnt = bandListLayer.getChildCount();

		for (int i = 0; i < childCnt; i++) {
			View view = bandListLayer.getChildAt(i);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.setting_band_check);

			AlarmBand bandObj = (AlarmBand) checkBox.getTag();

			// Writes into the tagged band itself, so the matching element of bandList is changed
			// too, not just a copy.
			bandObj.setEnable(checkBox.isChecked());
			alarmBandArr.add(bandObj);
		}

		return alarmBandArr;
	}
}
