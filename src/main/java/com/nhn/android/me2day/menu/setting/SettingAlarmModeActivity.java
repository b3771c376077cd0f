/*
 * Edits one device's alarm options: content preview, toast, display-off preview, sound, and a
 * quiet period with start and end times. The settings arrive as a parcelable "scope" extra, and
 * each option row toggles its own checkbox. Each quiet-period time lives on its TextView in two
 * forms: the visible am/pm text and a raw HHmmss string in its tag. Picking a time in the dialog
 * rewrites both forms. Finishing builds a new AlarmDevice from the checkboxes and tags and returns
 * it under "device_obj" with result code 1024.
 */
package com.nhn.android.me2day.menu.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.AlarmDevice;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;

public class SettingAlarmModeActivity extends Me2dayBaseActivity {

	private static final Logger logger = Logger.getLogger(SettingAlarmModeActivity.class);

	private View cancelBtn,
			btnPreview,
			btnToast,
			btnOffPreview,
			btnSilent,
			btnMannerMode,
			btnMannerStart,
			btnMannerEnd;

	private CheckBox checkPreview,
			checkToast,
			checkOffPreview,
			checkSilent,
			checkMannerMode;

	private TextView startDtTxt, endDtTxt;

	/**
	 * Incoming settings, read only by updateUI to seed the checkboxes and times.
	 */
	AlarmDevice paramDeviceConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm_mode);
		initUI();
	}

	private void initUI() {
		Intent intent = getIntent();

		paramDeviceConfig = intent.getParcelableExtra("scope");

		logger.d("paramDeviceConfig[%s]", paramDeviceConfig);

		// Views are looked up and filled only when the extra is present.
		if (paramDeviceConfig != null) {
			cancelBtn = findViewById(R.id.cancel_btn);
			btnPreview = findViewById(R.id.item_preview_btn);
			btnToast = findViewById(R.id.item_toast_btn);
			btnOffPreview = findViewById(R.id.item_offpreview_btn);
			btnSilent = findViewById(R.id.item_silent_btn);
			btnMannerMode = findViewById(R.id.item_manner_btn);
			btnMannerStart = findViewById(R.id.item_starttime_btn);
			btnMannerEnd = findViewById(R.id.item_endtime_btn);
			checkPreview = (CheckBox) findViewById(R.id.item_preview_check);
			checkToast = (CheckBox) findViewById(R.id.item_toast_check);
			checkOffPreview = (CheckBox) findViewById(R.id.item_offpreview_check);
			checkSilent = (CheckBox) findViewById(R.id.item_silent_check);
			checkMannerMode = (CheckBox) findViewById(R.id.item_manner_check);

			startDtTxt = (TextView) findViewById(R.id.item_starttime_txt);
			endDtTxt = (TextView) findViewById(R.id.item_endtime_txt);

			updateUI();
		}

	}

	private void updateUI() {

		checkPreview.setChecked(paramDeviceConfig.getUseViewContents());
		checkToast.setChecked(paramDeviceConfig.getIsUsePreview());
		checkOffPreview.setChecked(paramDeviceConfig.getUseDisplayOffPreview());
		checkSilent.setChecked(paramDeviceConfig.getAlarmSoundType());
		checkMannerMode.setChecked(paramDeviceConfig.getIsUseBlockTime());
		// Called directly because checkedListener is attached further down, so the setChecked just
		// above does not reach it.
		setMannerModeEnable(paramDeviceConfig.getIsUseBlockTime());

		String sTime = paramDeviceConfig.getBlockTimeStart();
		String eTime = paramDeviceConfig.getBlockTimeEnd();

		//값이 없으면 기본 시간을 사용
		if (sTime == null || sTime.length() == 0) {
			sTime = "090000";
		}

		if (eTime == null || eTime.length() == 0) {
			eTime = "180000";
		}

		// The text shows the formatted time, while the tag keeps the raw HHmmss string.
		// showMannerModeDialog and getDeviceObject read only the tag.
		startDtTxt.setText(updateTimeDisplay(sTime));
		startDtTxt.setTag(sTime);

		endDtTxt.setText(updateTimeDisplay(eTime));
		endDtTxt.setTag(eTime);

		cancelBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
		btnPreview.setOnClickListener(clickListener);
		btnToast.setOnClickListener(clickListener);
		btnOffPreview.setOnClickListener(clickListener);
		btnSilent.setOnClickListener(clickListener);
		btnMannerMode.setOnClickListener(clickListener);
		// Attached only after the initial states are set, so from here every change to the manner
		// checkbox, from a tap or from setChecked, updates the start and end rows.
		checkMannerMode.setOnCheckedChangeListener(checkedListener);
		btnMannerStart.setOnClickListener(clickListener);
		btnMannerEnd.setOnClickListener(clickListener);
	}

	//매너모드 시작시간, 끝나는 시간 선택여부에 따라 UI 처리.
	private void setMannerModeEnable(boolean isEnable) {

		// INVISIBLE keeps the space of the two rows, so the layout does not shift when the quiet
		// period is toggled.
		if (isEnable) {
			btnMannerStart.setVisibility(View.VISIBLE);
			btnMannerEnd.setVisibility(View.VISIBLE);
		} else {
			btnMannerStart.setVisibility(View.INVISIBLE);
			btnMannerEnd.setVisibility(View.INVISIBLE);
		}
	}

	//알림 설정값의 key값들

	public enum AlarmScopeMode {
		/**
		 * Each constant carries a key string returned by getScope. Calling setScope changes the
		 * string on the shared enum constant, so every user of that constant sees the new key.
		 */
		PREVIEW("is_use_view_contents"),
		TOAST("is_use_preview"),
		OFF_PREVIEW("is_use_display_off_preview"),
		SILENT("alarm_sound_type"),
		MANNER("is_use_block_time"),
		MANNER_START("block_time_start"),
		MANNER_END("block_time_end");

		String scope;

		private AlarmScopeMode(String scope) {
			this.scope = scope;
		}

		public String getScope() {
			return scope;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}
	}

	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			int id = buttonView.getId();

			switch (id) {
			case R.id.item_manner_check:
				setMannerModeEnable(isChecked);
				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.item_preview_btn:
				// Each row button flips its checkbox, so tapping anywhere on the row toggles the
				// option.
				checkPreview.setChecked(!checkPreview.isChecked());
				break;
			case R.id.item_toast_btn:
				checkToast.setChecked(!checkToast.isChecked());
				break;
			case R.id.item_offpreview_btn:
				checkOffPreview.setChecked(!checkOffPreview.isChecked());
				break;
			case R.id.item_silent_btn:
				checkSilent.setChecked(!checkSilent.isChecked());
				break;
			case R.id.item_manner_btn:
				checkMannerMode.setChecked(!checkMannerMode.isChecked());
				setMannerModeEnable(checkMannerMode.isChecked());
				break;
			case R.id.item_starttime_btn:
				// The dialog opens at the time stored in the TextView's tag, and the chosen time
				// comes back through the listener passed in.
				showMannerModeDialog(startTimeSetListener, startDtTxt);
				break;
			case R.id.item_endtime_btn:
				showMannerModeDialog(endTimeSetListener, endDtTxt);
				break;
			default:
				break;
			}
		}
	};

	//매너모드 시작시간 선택 리스너
	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			logger.d("Start hourOfDay=%s | minute=%s", hourOfDay, minute);
			// Updates the visible text, then stores the raw value. For example, 7:05 gives "07" +
			// "05" + "00" = "070500"; the seconds are always zero.
			updateTimeButtonDisplay(hourOfDay, minute, true, startDtTxt);

			//timeSet value string (HHmmss)
			StringBuilder propertySb = new StringBuilder();

			propertySb.append(pad(hourOfDay));
			propertySb.append(pad(minute)).append("00");

			logger.d("startSet[%s]", propertySb.toString());

			startDtTxt.setTag(propertySb.toString());
		}
	};

	//매너모드 끝나는 시간 선택 리스너
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			logger.d("End hourOfDay=%s | minute=%s", hourOfDay, minute);
			// Same steps as the start listener, but the result goes to the end-time TextView.
			updateTimeButtonDisplay(hourOfDay, minute, false, endDtTxt);

			//timeSet value string (HHmmss)
			StringBuilder propertySb = new StringBuilder();

			propertySb.append(pad(hourOfDay));
			propertySb.append(pad(minute)).append("00");

			logger.d("endSet[%s]", propertySb.toString());

			endDtTxt.setTag(propertySb.toString());
		}
	};

	@Override
	public void finish() {

		Intent intent = new Intent();

		// The cast selects the Parcelable overload of putExtra.
		intent.putExtra("device_obj", (Parcelable) getDeviceObject());
		setResult(1024, intent);

		super.finish();
	}

	private AlarmDevice getDeviceObject() {
		// Always a new object. Only these seven fields come from the screen, and nothing is copied
		// from paramDeviceConfig.
		AlarmDevice deviceObj = new AlarmDevice();

		deviceObj.setUseViewContents(checkPreview.isChecked());
		deviceObj.setIsUsePreview(checkToast.isChecked());
		deviceObj.setUseDisplayOffPreview(checkOffPreview.isChecked());
		deviceObj.setAlarmSoundType(checkSilent.isChecked());
		deviceObj.setIsUseBlockTime(checkMannerMode.isChecked());
		// The tags are non-null here, because updateUI always stores either a non-empty incoming
		// value or a default.
		deviceObj.setBlockTimeStart(startDtTxt.getTag().toString());
		deviceObj.setBlockTimeEnd(endDtTxt.getTag().toString());

		return deviceObj;
	}

	//TimeDialog	
	private void showMannerModeDialog(TimePickerDialog.OnTimeSetListener tp, TextView dateText) {

		String s = (String) dateText.getTag();

		//시간 포맷위해..for가 아닌 while을 사용
		while (s != null && s.length() < 6) {
			s = "0" + s;
		}

		if (s != null) {

			int mHour = 0;
			int mMinute = 0;

			// Once padded, a non-null string is always at least six long, so this branch runs
			// whenever a dialog is shown.
			if (s.length() > 4) {
				mHour = Integer.parseInt(s.substring(0, 2));
				mMinute = Integer.parseInt(s.substring(2, 4));
			}
			// An out-of-range hour falls back to 9 and an out-of-range minute to 0. A non-numeric
			// tag makes parseInt throw NumberFormatException instead.
			if (mHour < 0 || mHour > 24) mHour = 9;
			if (mMinute < 0 || mMinute > 60) mMinute = 0;

			// Passing false asks for a 12-hour picker.
			TimePickerDialog dateDialog = new TimePickerDialog(this, tp, mHour, mMinute, false);

			dateDialog.show();

		}
	}

	//Manner mode - update time display(am or pm)
	private void updateTimeButtonDisplay(int hourOfDay, int minute, boolean isStartTime, TextView textView) {
		logger.d("updateTimeButtonDisplay");

		StringBuilder propertySb = new StringBuilder();

		propertySb.append(pad(hourOfDay));
		propertySb.append(pad(minute)).append("00");

		StringBuilder sb = new StringBuilder();

		// Hours 12 to 23 get the pm label, and 13 to 23 are reduced by 12. So 12 stays 12, 0 shows
		// as 00, and 14:30 becomes pm 02:30.
		if (hourOfDay >= 12) {
			sb.append(getString(R.string.notisetting_pm));
			if (hourOfDay > 12) hourOfDay = hourOfDay - 12;
		} else {
			sb.append(getString(R.string.notisetting_am));
		}

		// In English the label follows the time ("02:30 " + label). Other locales put the label
		// first with no space (label + "02:30").
		if (LocaleUtility.isLocaleEnglish(this)) {
			String time = sb.toString();
			sb = new StringBuilder();
			sb.append(pad(hourOfDay));
			sb.append(":");
			sb.append(pad(minute)).append(" ");
			sb.append(time);

		} else {
			sb.append(pad(hourOfDay));
			sb.append(":");
			sb.append(pad(minute));
		}

		textView.setText(sb.toString());

	}

	//HHmmss 문자열을 표시용 시간(am/pm hh:mm)으로 변환
	private String updateTimeDisplay(String s) {

		// The input is returned unchanged when the padded string is not exactly six characters
		// long, for example a longer value.
		String result = s;

		while (s != null && s.length() < 6) {
			s = "0" + s;
		}

		if (s != null && s.length() == 6) {
			int hourOfDay = Integer.parseInt(s.substring(0, 2));
			int minute = Integer.parseInt(s.substring(2, 4));

			StringBuilder sb = new StringBuilder();

			String timeText;
			if (hourOfDay >= 12) {
				timeText = getString(R.string.notisetting_pm);
				if (hourOfDay > 12) hourOfDay = hourOfDay - 12;
			} else {
				timeText = getString(R.string.notisetting_am);
			}

			if (LocaleUtility.isLocaleEnglish(this)) {
				// Both branches start with a space: English gives " 02:30 " + label, and other
				// locales give " " + label + "02:30".
				sb.append(" ");
				sb.append(pad(hourOfDay));
				sb.append(":");
				sb.append(pad(minute));
				sb.append(" " + timeText);

			} else {
				sb.append(" " + timeText);
				sb.append(pad(hourOfDay));
				sb.append(":");
				sb.append(pad(minute));
			}

			result = sb.toString();
		}

		return result;
	}

	/**
	 * Zero-pads to two digits, so 7 gives "07"; values of 10 and above are unchanged.
	 */
	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
}
