/*
 * A band dialog for answering an invitation: confirm sends "on" and cancel sends "off" to the
 * invitation request, together with whether the band should be shared. Callers open it through
 * getBand, which loads the band, shows the share area only when open_join is true, and then shows
 * the dialog. Answering dismisses the dialog, shows a progress dialog while the request runs, and
 * reports the server's message in a popup toast.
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
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class InvitationBandCustomDialog extends BandCustomDialog implements View.OnClickListener,
        ICSStyleCustomDialog.ICSStyleDialogBtnClickListener {
    private static Logger logger = Logger.getLogger(InvitationBandCustomDialog.class);

    private PopupWindow popupWindow;

    public InvitationBandCustomDialog(Activity context) {
        super(context);
    }

    public InvitationBandCustomDialog(Activity context, int theme) {
        super(context, theme);
    }

    public InvitationBandCustomDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Registers this object for the confirm and cancel callbacks and hides the message field,
     * whose text this dialog does not send.
     */
    @Override
    public void setBodyView() {
        super.setBodyView();
        super.setICSStyleDialogBtnClickListener(this);
        bandMessage.setVisibility(View.GONE);
    }

    /**
     * After the parent's handling, the share checkbox's selected state becomes isShareBand, but
     * only while the checkbox is visible.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.isShown()) {
            switch (view.getId()) {
                case R.id.check_share_band: {
                    isShareBand = view.isSelected();
                    logger.d("isShareBand = %s", isShareBand);
                    break;
                }
            }
        }
    }

    @Override
    public void onClickConfirm() {
        requestInvitationBand("on");
    }

    @Override
    public void onClickCancel() {
        requestInvitationBand("off");
    }

    /**
     * Its initializer sets it to true once the parent constructor has finished; getBand later
     * overwrites it with open_join.
     */
    private boolean isShareBand = true;

    /**
     * The dialog is shown only from the success callback, so after an error the user sees a toast
     * and no dialog.
     */
    public void getBand() {
        String url = BaseProtocol.getBand(getBandId());
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                boolean isOpenJoin = response.getBoolean("open_join");
                areaShareBand.setVisibility(isOpenJoin ? View.VISIBLE : View.GONE);
                isShareBand = isOpenJoin;
                InvitationBandCustomDialog.this.show();
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showResponseErrorToast(currentActivity, result);
            }

        });
        jsonWorker.post();
    }

    /**
     * popupWindow holds at most one popup: any previous one is dismissed before the new message is
     * shown. The progress dialog is dismissed on both outcomes.
     */
    private void requestInvitationBand(String result) {
        dismiss();
        ProgressDialogHelper.show(currentActivity);
        String url = BaseProtocol.inviteRequestBand(getUserId(), getBandId(), result, isShareBand);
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
