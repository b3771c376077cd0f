/*
 * A title-less dialog built from the ics_style_dialog layout, with a title, a body container and
 * two buttons whose clicks are forwarded to a single ICSStyleDialogBtnClickListener. Each
 * constructor turns off the window title before setting the content, then init looks up the views,
 * wires both buttons to this object's onClick, and sizes the window. Callers must set the listener
 * before a button is clicked. Texts and button visibility are set through the setters, which act
 * on the views found during construction.
 */
package com.nhn.android.me2day.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;

public class ICSStyleCustomDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Receives the two button events. Confirm is forwarded without closing the dialog; cancel is
     * forwarded after the dialog has been dismissed.
     */
    public interface ICSStyleDialogBtnClickListener {
        public void onClickConfirm();

        public void onClickCancel();
    }

    private ICSStyleDialogBtnClickListener dialogListener;
    private TextView titleView;
    private RelativeLayout bodyView;
    private TextView confirmBtnText, cancelBtnText;
    private ImageView confirmBtnDivider;
    private TextView bodyTextView;

    public ICSStyleCustomDialog(Context context) {
        super(context);
        // Window features must be requested before the content view is set, which is why each
        // constructor does this first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        init();
    }

    public ICSStyleCustomDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        init();
    }

    public ICSStyleCustomDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        init();
    }

    private void setContentView() {
        super.setContentView(R.layout.ics_style_dialog);
    }

    public void setICSStyleDialogBtnClickListener(ICSStyleDialogBtnClickListener listener) {
        this.dialogListener = listener;
    }

    private void init() {
        updateUI();
        setLayoutParams();
    }

    public RelativeLayout getBodyView() {
        return bodyView;
    }

    /**
     * The width is half the display height, so on a display 1280 pixels tall the dialog is 640
     * pixels wide; the height follows the content.
     */
    private void setLayoutParams() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        int height = d.getHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = height / 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * This method can be overridden and is called during construction through updateUI, so an
     * override runs before the subclass's own field initializers.
     */
    public void setBodyView() {
        bodyTextView = (TextView) findViewById(R.id.body_text);
    }

    private void updateUI() {
        titleView = (TextView) findViewById(R.id.title);
        bodyView = (RelativeLayout) findViewById(R.id.body);
        setBodyView();

        // The button containers receive the clicks. The separate text views are kept only so their
        // labels and visibility can be changed. The null checks let a layout without a button
        // still build.
        RelativeLayout confirmBtn = (RelativeLayout) findViewById(R.id.confirm_btn);
        confirmBtnText = (TextView) findViewById(R.id.confirm_btn_text);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(this);
        }
        confirmBtnDivider = (ImageView) findViewById(R.id.confirm_btn_divider);

        RelativeLayout cancelBtn = (RelativeLayout) findViewById(R.id.cancel_btn);
        cancelBtnText = (TextView) findViewById(R.id.cancel_btn_text);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(this);
        }
    }

    public void setTitle(String ownerName) {
        titleView.setText(ownerName);
    }

    public void setBody(String inviteMessage) {
        bodyTextView.setText(inviteMessage);
    }

    public void setLeftBtnText(String text) {
        cancelBtnText.setText(text);
    }

    public void setRightBtnText(String text) {
        confirmBtnText.setText(text);
    }

    /**
     * Changes only the visibility of the cancel label and of the divider beside the confirm label.
     */
    @Override
    public void setCancelable(boolean isCancelable) {
        cancelBtnText.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
        confirmBtnDivider.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
    }

    public void setConfirmable(boolean isConfirmable) {
        confirmBtnText.setVisibility(isConfirmable ? View.VISIBLE : View.GONE);
    }

    /**
     * Any click other than the confirm button counts as cancel: the dialog is dismissed first and
     * the listener is told afterwards. Confirm leaves the dialog open, so the listener must
     * dismiss it if that is wanted.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {
            dialogListener.onClickConfirm();
        } else {
            dismiss();
            dialogListener.onClickCancel();
        }
    }

}
