/*
 * Turns a chosen channel into a sent invitation in two steps. startInvitation shows a progress
 * dialog and posts a token request for the channel. Its success callback dismisses the dialog and
 * passes the answer's created_token and invitation_url to sendInvitation; its error callback
 * dismisses the dialog, logs the status and shows the server's error as a toast. sendInvitation
 * builds the message text, the in-app execute URL and per-platform install data, then starts
 * either the link intent or a plain-text share chooser. The Activity given to the constructor
 * supplies the strings, the package name and the context that starts those intents.
 */
package com.nhn.android.me2day.invitation;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.KakaoLink;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Invites friends from outside the service: asks the server for an invitation token of the
 * channel and sends its invitation URL through the channel. The invitation opens this app with
 * "me2day://invite/<channel>?invitation_token=<token>" where it is installed.
 */
public class InvitationUtility {

	private static Logger logger = Logger.getLogger(InvitationUtility.class);

	/**
	 * Each constant's typeName is the channel string sent with the token request and also placed
	 * in the path of the execute URL.
	 */
	public enum INVITE_TYPE {
		KAKAOTALK("kakaotalk");

		private String typeName;

		private INVITE_TYPE(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		}
	}

	private static final String INSTALL_URL_IOS = "http://itunes.apple.com/kr/app/id322934412?mt=8";

	private Activity activity;

	public InvitationUtility(Activity activity) {
		this.activity = activity;
	}

	public void startInvitation(final INVITE_TYPE type) {
		ProgressDialogHelper.show(activity);
		JsonWorker worker = new JsonWorker(BaseProtocol.createInvitationToken(type.getTypeName()), new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				ProgressDialogHelper.dismiss();
				// A null answer dismisses the dialog and sends nothing, with no message to the
				// user.
				if (response != null) {
					sendInvitation(type, response.getString("created_token"), response.getString("invitation_url"));
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				logger.d("startInvitation(%s) error %s", type, statusCode);
				Utility.showResponseErrorToast(activity, result);
			}
		});
		worker.post();
	}

	/**
	 * KakaoTalk gets a link message that opens the invitation in this app; without KakaoTalk the
	 * invitation text is offered to any app that shares text.
	 */
	private void sendInvitation(INVITE_TYPE type, String token, String invitationUrl) {
		String message = String.format(activity.getString(R.string.message_invitation_sms), invitationUrl);
		String executeUrl = "me2day://invite/" + type.getTypeName() + "?invitation_token=" + token;

		ArrayList<Map<String, String>> metaInfo = new ArrayList<Map<String, String>>();
		Map<String, String> android = new Hashtable<String, String>();
		android.put("os", "android");
		// The Android install URL opens the store page of this app's own package name.
		android.put("installurl", "market://details?id=" + activity.getPackageName());
		android.put("executeurl", executeUrl);
		metaInfo.add(android);
		Map<String, String> ios = new Hashtable<String, String>();
		ios.put("os", "ios");
		ios.put("installurl", INSTALL_URL_IOS);
		ios.put("executeurl", executeUrl);
		metaInfo.add(ios);

		KakaoLink link = new KakaoLink(activity, invitationUrl, activity.getPackageName(), AppInfoUtility.getVersionName(activity),
				message, activity.getString(R.string.metoo_login), metaInfo, "UTF-8");
		// Any exception while starting either intent, such as no app accepting it, is only logged,
		// so the invitation is dropped without telling the user.
		try {
			if (link.isAvailable()) {
				activity.startActivity(new Intent(Intent.ACTION_SEND, link.getData()));
			} else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, message);
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
