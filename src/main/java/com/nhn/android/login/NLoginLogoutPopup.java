package com.nhn.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Asks how to log out. The choice goes to the listener as a message: 100 log out, 200 log out and
 * remove the id from simple login (offered for a shared id only). Cancel sends nothing.
 */
public class NLoginLogoutPopup {

	/**
	 * Values of Message.what sent to the listener.
	 */
	public static final int LOGOUT = 100;
	public static final int LOGOUT_AND_REMOVE = 200;

	private final Context mContext;
	/**
	 * Optional. It is read at click time, so it may be set after the popup is shown.
	 */
	private Handler mListener;

	public NLoginLogoutPopup(Context context) {
		mContext = context;
	}

	public void setLogoutPopupListener(Handler listener) {
		mListener = listener;
	}

	public void showLogoutPopup(String naverId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(LoginStringDefine.NOTIFY);
		// MSG_LOGOUT_ID is a format string that takes the id.
		builder.setMessage(String.format(LoginStringDefine.MSG_LOGOUT_ID, naverId));
		builder.setPositiveButton(LoginStringDefine.LOGOUT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				send(LOGOUT);
			}
		});
		// Removal from simple login is offered only when the id is kept for it.
		if (LoginAccountManager.getBaseInstance().isShareLoginId(naverId)) {
			builder.setNeutralButton(LoginStringDefine.DELETE_SIMPLE_LOGIN_ID, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					send(LOGOUT_AND_REMOVE);
				}
			});
		}
		builder.setNegativeButton(LoginStringDefine.CANCEL, null);
		builder.show();
	}

	/**
	 * If no listener is set, the choice is dropped.
	 */
	private void send(int what) {
		if (mListener != null) {
			mListener.sendEmptyMessage(what);
		}
	}
}
