/*
 * Shows the band dialog as a yes/no prompt about taking over band leadership. The message and
 * share areas are hidden, and both buttons route to one request. Confirm sends "on" and cancel
 * sends "off" to the acceptBandLeadership URL for the dialog's user and band. The dialog closes
 * and a progress indicator shows while the POST runs. The server's message, or an error toast, is
 * then shown on the dialog's activity.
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

public class DelegationBandCustomDialog extends BandCustomDialog implements View.OnClickListener,
        ICSStyleCustomDialog.ICSStyleDialogBtnClickListener {
    private static Logger logger = Logger.getLogger(DelegationBandCustomDialog.class);

    private PopupWindow popupWindow;

    public DelegationBandCustomDialog(Activity context) {
        super(context);
    }

    public DelegationBandCustomDialog(Activity context, int theme) {
        super(context, theme);
    }

    public DelegationBandCustomDialog(Activity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The parent's body is built first so its views exist before they are hidden. This dialog
     * registers itself for the confirm and cancel callbacks.
     */
    @Override
    public void setBodyView() {
        super.setBodyView();
        super.setICSStyleDialogBtnClickListener(this);

        this.bandMessage.setVisibility(View.GONE);
        this.areaShareBand.setVisibility(View.GONE);

    }

    @Override
    public void onClickConfirm() {
        requestDelegationBand("on");
    }

    @Override
    public void onClickCancel() {
        requestDelegationBand("off");
    }

    /**
     * The dialog is dismissed before the request, so the response handlers must not touch its
     * views. Both handlers close the progress indicator before showing anything.
     */
    private void requestDelegationBand(String accpet) {
        dismiss();

        ProgressDialogHelper.show(currentActivity);
        
        String url = BaseProtocol.acceptBandLeadership(getUserId(), getBandId(), accpet);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                ProgressDialogHelper.dismiss();
                
                // A toast popup from an earlier response is closed before the new one is shown, so
                // repeated answers replace each other instead of stacking.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                // The "message" field of the response is shown as-is in a toast popup. The popup
                // is kept so a later response can close it.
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
