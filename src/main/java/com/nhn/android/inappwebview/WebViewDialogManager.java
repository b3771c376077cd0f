/*
 * Builds Android alert dialogs from fixed text-and-button resources and shows or hides two kinds
 * of loading indicator. The static factory methods read a DialogResource that the static
 * initializer fills once, and they return an AlertDialog.Builder that the caller must still show.
 * The singleton instance holds at most one ProgressDialog and one translucent spinner dialog, plus
 * the Activity that owns whichever one was created last. Showing either kind first dismisses and
 * forgets the other, so both kinds share that single Activity reference.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewDialogManager {
    /**
     * Created on the first getInstance call with no locking, and kept for the life of the process.
     */
    static WebViewDialogManager mInstance = null;

    /**
     * Filled once in the static block and shared by every caller, so changing a field here changes
     * every dialog built afterwards.
     */
    static DialogResource mNetworkErrorDlgRes = null;
    static DialogResource mNoUrlErrorDlgRes = null;
    static DialogResource mLocAgreementDlgRes = null;
    static DialogResource mTelephoneyErrorDlgRes = null;

    private ProgressDialog mDialog;
    private Dialog mSimpleDialog;

    private Activity mActivity;

    public static WebViewDialogManager getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewDialogManager();
        }
        return mInstance;
    }

    /*****************************************************************
     * Resource
     *****************************************************************/
    static {
        mNetworkErrorDlgRes = new DialogResource();
        mNetworkErrorDlgRes.mTitle = "네트워크연결";
        // createNetworkErrorDialog never reads this -1; it sets the system alert icon itself.
        mNetworkErrorDlgRes.mIcon = -1;
        mNetworkErrorDlgRes.mMessageText = "네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.";
        mNetworkErrorDlgRes.mPositiveButtonName = "재시도";
        mNetworkErrorDlgRes.mNegativeButtonName = "취소";

        // createNetworkErrorDialog reads only this resource's message and button names; the
        // dialog's title still comes from mNetworkErrorDlgRes.
        mNoUrlErrorDlgRes = new DialogResource();
        mNoUrlErrorDlgRes.mTitle = "네트워크연결";
        mNoUrlErrorDlgRes.mIcon = -1;
        mNoUrlErrorDlgRes.mMessageText = "URL 주소가 잘못 입력되었거나 변경 혹은 삭제되어 페이지를 찾을 수 없습니다.";
        mNoUrlErrorDlgRes.mPositiveButtonName = "확인";
        mNoUrlErrorDlgRes.mNegativeButtonName = "취소";

        mLocAgreementDlgRes = new DialogResource();
        mLocAgreementDlgRes.mTitle = "위치정보 사용 동의";
        mLocAgreementDlgRes.mIcon = android.R.drawable.ic_dialog_alert;
        mLocAgreementDlgRes.mMessageText = "[네이버앱]에서 현재 위치 정보를 사용하고자 합니다. 동의하시겠습니까?";
        mLocAgreementDlgRes.mPositiveButtonName = "동의";
        mLocAgreementDlgRes.mNegativeButtonName = "설정";

        mTelephoneyErrorDlgRes = new DialogResource();
        mTelephoneyErrorDlgRes.mTitle = "3G 미 지원 알림";
        mTelephoneyErrorDlgRes.mIcon = android.R.drawable.ic_dialog_info;
        mTelephoneyErrorDlgRes.mMessageText = "3G가 지원되지 않는 기기 입니다.통화나 메시지와 같은 기능은 이용할 수 없습니다.";
        mTelephoneyErrorDlgRes.mPositiveButtonName = "확인";
        // createTelephonyError passes this null name unchanged to setNegativeButton.
        mTelephoneyErrorDlgRes.mNegativeButtonName = null;
    }

    /*****************************************************************
     * Controller
     *****************************************************************/
    static AlertDialog.Builder createAlertDialog(Context context,
            DialogResource res, OnClickListener posListener,
            OnClickListener negListener) {
        // Copies the title, icon, message and the two button names from the resource onto a new
        // builder. With a null listener, a button only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(res.mTitle);
        alert.setIcon(res.mIcon);
        alert.setMessage(res.mMessageText);
        alert.setPositiveButton(res.mPositiveButtonName, posListener);
        alert.setNegativeButton(res.mNegativeButtonName, negListener);
        // Uses the shared listener so that the search key cannot act on this dialog while it is
        // open.
        alert.setOnKeyListener(SearchKeyIgnoreListener.getInstnace());

        return alert;
    }

    /**
     * Returns null for a null context instead of throwing. Both listeners are null, so each button
     * just closes the dialog.
     */
    public static AlertDialog.Builder createLocationAgreeDialog(Context context) {
        AlertDialog.Builder dialog = null;
        if (context != null) {
            dialog = createAlertDialog(context, mLocAgreementDlgRes, null, null);
        }
        return dialog;
    }

    /**
     * Returns null when the view is not shown or an exception occurs. A connection, host lookup or
     * timeout error gets the "retry" message. Any other code gets the "page not found" message with
     * a do-nothing positive button. The description and failingUrl arguments are not used.
     */
    public static AlertDialog.Builder createNetworkErrorDialog(
            final Activity activity, final WebView view, int code,
            String description, String failingUrl) {
        // This local builder shadows the instance field of the same name; the method is static and
        // never uses that field.
        AlertDialog.Builder mDialog = null;
        try {
            // A null view throws here, and the catch turns that into a null return. A view that is
            // not on screen also gets null, so callers must check for null before calling show.
            if (view.isShown()) {
                DialogResource normalResource = mNetworkErrorDlgRes;
                Context context = view.getContext();
                mDialog = new AlertDialog.Builder(context);

                mDialog.setTitle(normalResource.mTitle);
                mDialog.setIcon(android.R.drawable.ic_dialog_alert);

                // For example, ERROR_HOST_LOOKUP gets the retry text, while any other code, such
                // as ERROR_FILE_NOT_FOUND, takes the else branch.
                if (code == WebViewClient.ERROR_CONNECT || code == WebViewClient.ERROR_HOST_LOOKUP || code == WebViewClient.ERROR_TIMEOUT) {
                    mDialog.setMessage(normalResource.mMessageText);
                    mDialog.setPositiveButton(
                            normalResource.mPositiveButtonName,
                            new OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The positive button does not reload the page: it goes back
                                    // one history entry if there is one and otherwise finishes the
                                    // activity that was passed in.
                                    if (view.canGoBack())
                                        view.goBack();
                                    else
                                        activity.finish();
                                }
                            });

                    mDialog.setNegativeButton(
                            normalResource.mNegativeButtonName, null);
                } else {
                    DialogResource urlErrorResource = mNoUrlErrorDlgRes;
                    mDialog.setMessage(urlErrorResource.mMessageText);
                    mDialog.setPositiveButton(
                            urlErrorResource.mPositiveButtonName,
                            new OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });

                    mDialog.setNegativeButton(
                            urlErrorResource.mNegativeButtonName, null);
                }

            }
        }

        catch (Exception e) {
            e.printStackTrace();
            if (mDialog != null) {
                mDialog = null;
            }
        }

        return mDialog;
    }

    /**
     * Unlike createLocationAgreeDialog, there is no null check here; the context goes straight to
     * createAlertDialog.
     */
    public static AlertDialog.Builder createTelephonyError(Context context) {
        return createAlertDialog(context, mTelephoneyErrorDlgRes, null, null);
    }

    /**
     * Holds no state, so one shared instance serves every dialog that uses it.
     */
    public static class SearchKeyIgnoreListener implements OnKeyListener {
        protected static SearchKeyIgnoreListener mInstance = null;

        public static SearchKeyIgnoreListener getInstnace() {
            if (mInstance == null) {
                mInstance = new SearchKeyIgnoreListener();
            }
            return mInstance;
        }

        protected SearchKeyIgnoreListener() {}

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes only the search key. Every other key returns false, so the
            // back key can still cancel a cancelable dialog.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            return false;
        }
    }

    /*****************************************************************
     * View
     *****************************************************************/

    public static void showDownloadCompleteToast(Context context) {
    }

    public static void showDownloadFailureToast(Context context) {
    }

    /**
     * Builds a plain Dialog with a translucent, title-less theme whose only content is a spinning
     * ProgressBar, shows it at once and returns it so the caller can dismiss it later.
     */
    public static Dialog showProgressDialog(Context context,
            CharSequence title, CharSequence message, boolean indeterminate,
            boolean cancelable, OnCancelListener cancelListener) {
        ProgressBar view = new ProgressBar(context);
        Dialog dialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(view);

        dialog.show();
        return dialog;
    }

    /**
     * Tears down any simple indicator first so that only one indicator exists at a time. The
     * keyword becomes the message only when the ProgressDialog is created; if one already exists,
     * it is shown again with its earlier message.
     */
    public void showIndicater(Activity parent, int ActionType, String keyword) {
        if (mSimpleDialog != null) {
            // The dialog is dismissed only while its activity is still alive, but the references
            // are cleared either way so that the next show builds a fresh dialog.
            if (mActivity != null && !mActivity.isFinishing()) {
                mSimpleDialog.dismiss();
            }
            mActivity = null;
            mSimpleDialog = null;

        }
        // A null or finishing parent shows nothing, although any simple indicator has already been
        // removed above.
        if (parent != null && parent.isFinishing() == false) {
            if (mDialog == null) {
                mActivity = parent;
                mDialog = new ProgressDialog(mActivity);
                mDialog.setMessage(keyword);
                mDialog.setIndeterminate(true);
                mDialog.setCancelable(true);

                // 검색버튼 누를시 dialog 안사라지게 한다
                mDialog.setOnKeyListener(SearchKeyIgnoreListener.getInstnace());
            }
            mDialog.show();
        }
    }

    /**
     * Clears both kinds of indicator, so it works whichever show method was called last.
     */
    public void hideIndecator() {
        if (mSimpleDialog != null) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mSimpleDialog.dismiss();
            }
            mActivity = null;
            mSimpleDialog = null;

        }
        if (mDialog != null) {
            // The dialog is dismissed only if it is on screen and its activity is not finishing.
            // Both fields are reset in every case.
            if (mActivity != null && !mActivity.isFinishing()
                    && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mActivity = null;
            mDialog = null;
        }
    }

    /**
     * Mirrors showIndicater: the ProgressDialog goes first. An existing simple dialog is returned
     * as it is, and a finishing parent with none yields null.
     */
    public Dialog showSimpleIndicater(Activity parent) {
        if (mDialog != null) {
            if (mActivity != null && !mActivity.isFinishing()
                    && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mActivity = null;
            mDialog = null;
        }

        // Dereferences parent before any null check, so callers must pass a non-null activity.
        if (parent.isFinishing() == false && mSimpleDialog == null) {
            mActivity = parent;
            boolean indeterminate = true;
            boolean cancelable = true;
            OnCancelListener cancelListener = null;

            mSimpleDialog = showProgressDialog(mActivity, null, null,
                    indeterminate, cancelable, cancelListener);
        }
        return mSimpleDialog;
    }

    /**
     * Has the same net effect as hideIndecator; only the order of the two teardown blocks differs.
     */
    public void hideSimpleIndicator() {
        if (mDialog != null) {
            if (mActivity != null && !mActivity.isFinishing()
                    && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mActivity = null;
            mDialog = null;
        }

        if (mSimpleDialog != null) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mSimpleDialog.dismiss();
            }
            mActivity = null;
            mSimpleDialog = null;
        }
    }

    /**
     * Reports only the ProgressDialog from showIndicater. A visible spinner from
     * showSimpleIndicater still gives false here.
     */
    public boolean isIndecatorLoading() {
        boolean rtn = false;
        if (mDialog != null && mDialog.isShowing()) {
            rtn = true;
        }
        return rtn;
    }

    private String getProcessDialogMessage(Context context, int ActionType,
            String keyword) {
        return null;
    }

    /**
     * A plain holder of dialog text. Unset strings default to empty, except the title, which
     * defaults to null; the icon defaults to 0.
     */
    static class DialogResource {
        public String mTitle;
        public int mIcon = 0;
        public String mMessageText = "";
        public String mPositiveButtonName = "";
        public String mNegativeButtonName = "";
        public String mCancelButtonName = "";
    }
}
