/*
 * A band dialog for answering a membership request: confirm sends "on" and cancel sends "off",
 * together with the text typed in the message field. It hides the share area and opens the
 * keyboard on the message field when shown. On an answer it dismisses itself and shows progress
 * while the request runs, then a popup toast with the server's message or an error toast.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class JoinBandCustomDialog extends BandCustomDialog implements ICSStyleCustomDialog.ICSStyleDialogBtnClickListener {
    private static Logger logger = Logger.getLogger(JoinBandCustomDialog.class);
    private PopupWindow popupWindow;

    public JoinBandCustomDialog(Activity context) {
        super(context);
    }

    public JoinBandCustomDialog(Activity context, int theme) {
        super(context, theme);
    }

    public JoinBandCustomDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Registers this object for the confirm and cancel callbacks. The share option is hidden
     * because it is not used here.
     */
    @Override
    public void setBodyView() {
        super.setBodyView();
        super.setICSStyleDialogBtnClickListener(this);
        areaShareBand.setVisibility(View.GONE);
    }

    /**
     * Asks for the keyboard before the dialog appears. If bandMessage is null, the dialog is shown
     * without it.
     */
    @Override
    public void show() {
        if (bandMessage != null) {
            bandMessage.showKeyboard();
        }
        super.show();
    }

    @Override
    public void onClickConfirm() {
        requestJoinBand("on");
    }

    @Override
    public void onClickCancel() {
        requestJoinBand("off");
    }

    /**
     * The message is read before the request is sent, so it goes out even with "off". Only one
     * popup toast is kept: any previous one is dismissed first. The progress dialog is dismissed
     * on both outcomes.
     */
    private void requestJoinBand(String result) {
        dismiss();
        ProgressDialogHelper.show(currentActivity);
        String message = bandMessage.getText().toString();
        String url = BaseProtocol.acceptBandMembership(getTargetUserId(), getBandId(), result, message);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                ProgressDialogHelper.dismiss();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                popupWindow = Me2dayUIUtility.showToast(currentActivity, response.getString("message"));
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(currentActivity, result);
            }
        });
        jsonWorker.post();
    }

}
