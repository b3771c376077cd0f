/*
 * Screen for leaving a visit message, optionally with a sticker, for the user given by the
 * "user_id" and "user_name" intent extras. onCreate reads those extras and then calls initUI,
 * which wires the text field, the close icon and the sticker picker. The picker's listener passes
 * the chosen sticker to setSticker, which keeps it in selectedSticker until the close icon clears
 * it. sendVisit checks the text, and sendVisitMessage posts the text and sticker code, closing the
 * screen whatever the outcome.
 */
package com.nhn.android.me2day.profile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.AndroidHttpJsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.StickerPickerView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.OnBackKeyListener;
import com.nhn.android.me2day.helper.StickerHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.Sticker;
import com.nhn.android.me2day.object.StickerGroup;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class VisitFriendActivity extends Me2dayBaseActivity {

	private static Logger logger = Logger.getLogger(VisitFriendActivity.class);

	private TextView btnCancel;
	private TextView btnConfirm;
	private ImageView imgClose;
	private RelativeLayout bodyBackground;
	private UrlImageView stickerView;
	private RelativeLayout areaSticker;
	private ICSStyleEditText message;
	private StickerPickerView stickerPickerView;

	/**
	 * Target user from the "user_id" extra; every visit request is built with it.
	 */
	private String userId;
	private String nickname;

	/**
	 * Null when no sticker is attached; set by setSticker, cleared by the close icon, and its code
	 * is sent with the message.
	 */
	private Sticker selectedSticker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_friend);
		userId = getIntent().getStringExtra("user_id");
		nickname = getIntent().getStringExtra("user_name");
		logger.d(">> userid is %s", userId);
		initUI();
	}

	/**
	 * Flips the picker between shown and gone according to isShown(); does nothing while the
	 * picker view is still null.
	 */
	private void toggleStickerPickerView() {
		if (stickerPickerView != null) {
			if (stickerPickerView.isShown()) {
				showStickerPickerView(false);
			} else {
				showStickerPickerView(true);
			}
		}
	}

	/**
	 * Showing the picker also asks the message field to show its keyboard; hiding only changes
	 * visibility.
	 */
	private void showStickerPickerView(boolean visible) {
		logger.d("toggleStickerPickView");
		if (stickerPickerView != null) {
			if (visible) {
				stickerPickerView.setVisibility(View.VISIBLE);
				message.showKeyboard();
			} else {
				stickerPickerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// On back, the picker is toggled and then hide() is called on it before the key goes to
		// the base class; any exception is logged and the key reported as unhandled.
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				toggleStickerPickerView();
				stickerPickerView.hide();
			}
			ret = super.onKeyUp(keyCode, event);
		} catch (Exception e) {
			logger.e(e);
			ret = false;
		}

		return ret;
	}

	private void initUI() {
		bodyBackground = (RelativeLayout) findViewById(R.id.body_background);
		stickerView = (UrlImageView) findViewById(R.id.visitor_sticker);
		btnCancel = (TextView) findViewById(R.id.txt_cancel);
		btnConfirm = (TextView) findViewById(R.id.txt_confirm);
		imgClose = (ImageView) findViewById(R.id.btn_close);

		stickerPickerView = (StickerPickerView) findViewById(R.id.postview_skicker_area);
		// The picker starts hidden until the sticker button toggles it.
		stickerPickerView.hide();
		areaSticker = (RelativeLayout) findViewById(R.id.area_sticker);

		message = (ICSStyleEditText) findViewById(R.id.visitor_message);
		message.getEditText().setSingleLine(true);
		// The hint is the message_visitor string formatted with the friend's nickname.
		message.setHint(String.format(getResources().getString(R.string.message_visitor), nickname));
		// The same 150-character limit is checked again in sendVisit.
		message.setMaxLength(150);
		// The back key pressed inside the text field hides the picker.
		message.setOnBackKeyListener(new OnBackKeyListener() {
			@Override
			public void onBackKeyPressed() {
				logger.d("onBackKeyPressed~~~");
				showStickerPickerView(false);
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both the image and selectedSticker makes the next send go without a
				// sticker code.
				stickerView.setUrl(null);
				selectedSticker = null;
				imgClose.setVisibility(View.GONE);
			}
		});

		stickerPickerView.setOnStickerSelectedListener(new StickerPickerView.StickerPickerListener() {

			@Override
			public void onShow() {
				logger.d("onShow()");
				message.setFocusable(true);
				showStickerPickerView(true);
			}

			@Override
			public void onHide() {
				logger.d("onHide()");
				showStickerPickerView(false);
			}

			@Override
			public void onSelect(StickerGroup group, Sticker sticker) {
				// Selections with a missing group or sticker are ignored.
				if (group != null && sticker != null) {
					setSticker(group, sticker);
				}
			}
		});

	}

	public void sendVisit(View v) {
		if (message != null) {
			// Non-empty text records stat 361; text over 150 characters only shows a toast and
			// keeps the screen open, otherwise it is sent. Empty text records 360 and posts a null
			// message, so the visit goes out without text.
			if (Utility.isNotNullOrEmpty(message.getText())) {

				AppStatManager.sendRequest(361);

				if (message.getText().length() > 150) {
					Me2dayUIUtility.showToast(this, R.drawable.icon_people_keyword_re,
							getString(R.string.notify_message_over_length_posting));
				} else {
					sendVisitMessage(message.getText());
				}

			} else {
				AppStatManager.sendRequest(360);
				sendVisitMessage(null);
			}
		}
	}

	public void showStickerView(View v) {
		toggleStickerPickerView();
	}

	/**
	 * Any view routed here other than area_body closes the screen.
	 */
	public void finishActivity(View v) {
		if (v.getId() != R.id.area_body) {
			finish();
		}
	}

	private void setSticker(StickerGroup group, Sticker sticker) {
		// The image URL is built from the group's file URL and version plus the sticker's file
		// name.
		String stickerUrl = StickerHelper.getStickerImageUrl(group.getFileUrl(), group.getVersion(),
				sticker.getFileName());

		stickerView.setUrl(stickerUrl);
		selectedSticker = sticker;
		imgClose.setVisibility(View.VISIBLE);
	}

	public void sendVisitMessage(String message) {
		String url;

		// The sticker code is included only when a sticker is selected; otherwise null is passed.
		if (selectedSticker != null) {
			url = BaseProtocol.visitLogAdd(userId, message, selectedSticker.getCode());
		} else {
			url = BaseProtocol.visitLogAdd(userId, message, null);
		}

		// Success shows a confirmation toast and error shows the API error message, and both then
		// close the screen.
		AndroidHttpJsonWorker jsonWorker = new AndroidHttpJsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				Utility.showToast(VisitFriendActivity.this, getString(R.string.send_visitor_message));
				finish();
			}

			@Override
			public void onError(int statusCode, ApiResponse apiResponse) {
				Utility.showToastErrorMessage(VisitFriendActivity.this, apiResponse);
				finish();
			}
		});

		jsonWorker.post();
	}

}
