/*
 * Contract for showing the telephony error and location consent dialogs.
 */
package com.nhn.android.inappwebview;

import android.content.Context;

public interface IAppWebDialogManager {
	void showTelephonyError(Context context);
	void showLocationAgreeDialog(Context context);
}
