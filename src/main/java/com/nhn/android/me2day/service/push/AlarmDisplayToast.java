/*
 * Shows an incoming push alarm either as a custom centered toast or on a full-screen activity over
 * the lock screen, chosen by the type passed at construction. The constructor only stores the
 * payload, display data, context and type, and run does the work, so the object is meant to be
 * handed to a Handler or thread and run later. Lock-screen alarms go to LockScreenToastActivity: a
 * new one is started when none is live, otherwise the data is sent to the live one's handler as a
 * message. Payload and display data travel under the keys "pushPayload" and "pushToastData", which
 * that activity reads back.
 */
package com.nhn.android.me2day.service.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

public class AlarmDisplayToast implements Runnable {
	private static Logger logger = Logger.getLogger(AlarmDisplayToast.class);
	public static final int TOAST_TYPE_NORMAL = 100;
	public static final int TOAST_TYPE_LOCK_SCREEN = 101;
	/**
	 * Expected to be TOAST_TYPE_NORMAL or TOAST_TYPE_LOCK_SCREEN; any other value, including the
	 * default 0, makes run do nothing.
	 */
	int toastType = 0;
	PushToastDataBean toastData;
	Context context;
	PushPayload payload;

	public AlarmDisplayToast(PushPayload payload, PushToastDataBean toastData,
			Context mContext, int mToastType) {
		this.toastData = toastData;
		this.context = mContext;
		this.toastType = mToastType;
		this.payload = payload;
	}

	@Override
	public void run() {
		logger.d("AlarmDisplayToast toastType[%s]", toastType);
		switch (toastType) {
		case TOAST_TYPE_NORMAL:
			makeDefaultAlarmToast(payload, context, toastData);
			break;
		case TOAST_TYPE_LOCK_SCREEN:
			makeLockScreenAlarmToast(payload, context, toastData);
			break;

		default:
			break;
		}
	}

	/**
	 * 화면 오프 상태시 메시지 표시 Activity
	 * 
	 * @param payload
	 * @param context
	 * @param toastData
	 */
	private void makeLockScreenAlarmToast(PushPayload payload, Context context,
			PushToastDataBean toastData) {
		if (toastData != null) {
			// getInstance is non-null only between that activity's onCreate and onDestroy, so it
			// decides whether to start a new activity or feed the one already showing.
			LockScreenToastActivity activity = LockScreenToastActivity.getInstance();
			logger.d("LockScreenToastActivity activity[%s]", activity);
			if (activity == null) {
				Intent intent = new Intent(context, LockScreenToastActivity.class);
				// NEW_TASK allows the start from a context that is not an activity; SINGLE_TOP
				// keeps a second copy from stacking when one is already on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("pushPayload", (Parcelable) payload);
				intent.putExtra("pushToastData", (Parcelable) toastData);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("pushPayload", (Parcelable) payload);
				intent.putExtra("pushToastData", (Parcelable) toastData);
				
				logger.d("if (isDisplayOffPreview && messageBean != null)");
				Message msg = new Message();
				// The receiving handler switches on arg1, not what, so the command must go in
				// arg1; obj carries the intent whose extras replace the alarm being shown.
				msg.arg1 = LockScreenToastActivity.SET_MESSAGE_BEAN;
				msg.obj = intent;
				Handler handler = activity.getHandler();
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 일반 토스트 알람 전송
	 * 
	 * @param payload
	 * @param context
	 * @param toastData
	 */
	private void makeDefaultAlarmToast(PushPayload payload, Context context,
			PushToastDataBean toastData) {
		if (toastData != null) {
			LayoutInflater li = LayoutInflater.from(context);
			// The LinearLayout only supplies layout params during inflation; attachToRoot is false
			// below, so the inflated view stays detached and can be given to the toast.
			ViewGroup viewGrp = new LinearLayout(context);
			PushSharedPrefModel model = new PushSharedPrefModel(context);
			boolean isViewContents = model.getViewContent();

			String title = toastData.getTitle();
			String content = toastData.getContent();
			
			logger.d("@@isViewContents[%s]", isViewContents);
			logger.d("@@Title[%s]", title);
			logger.d("@@Content[%s]", content);

			payload.getMsgType();
			View layout = null;
			// A non-empty band name selects the band layout, which has an extra text view that is
			// filled with the name.
			if (Utility.isNotNullOrEmpty(payload.getBandName())) {
				layout = li.inflate(R.layout.noti_toast_layout_content_band, viewGrp, false);
				TextView bandName = (TextView) layout.findViewById(R.id.band_name);
				bandName.setText(payload.getBandName());
			} else {
				layout = li.inflate(R.layout.noti_toast_layout_content, viewGrp, false);
			}

			String stickerUrl = payload.getImageUrl();
			UrlImageView notiStickerImage = (UrlImageView) layout
					.findViewById(R.id.noti_sticker_image);
			// The sticker view is shown and loaded only when the payload has an image URL;
			// otherwise it is removed from the layout.
			if (StringUtility.isNotNullOrEmpty(stickerUrl)) {
				notiStickerImage.setVisibility(View.VISIBLE);
				notiStickerImage.setUrl(stickerUrl);
			} else {
				notiStickerImage.setVisibility(View.GONE);
			}

			TextView notiTitle = (TextView) layout.findViewById(R.id.noti_alarm_title);
			notiTitle.setText(title);

			TextView notiContent = (TextView) layout.findViewById(R.id.noti_alarm_content);
			// Content appears only when the user allows previews and the text is non-empty; in
			// every other case the view is GONE, so it takes no space.
			if (isViewContents && StringUtility.isNotNullOrEmpty(content)) {
				notiContent.setText(content);
				notiContent.setVisibility(View.VISIBLE);
			} else {
				notiContent.setVisibility(View.GONE);
			}

			UrlImageView profileView = (UrlImageView) layout.findViewById(R.id.profile_photo);
			profileView.setUrl(payload.getProfileUrl());

			final Toast notiToast = new Toast(context);

			notiToast.setGravity(Gravity.CENTER, 0, 0);
			notiToast.setDuration(Toast.LENGTH_LONG);
			notiToast.setView(layout);

			notiToast.show();
			// A touch on the toast cancels it 500 ms later rather than at once, and returning
			// false leaves the touch event unconsumed.
			notiToast.getView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							notiToast.cancel();
						}
					}, 500);

					return false;
				}
			});

		}
	}


}
