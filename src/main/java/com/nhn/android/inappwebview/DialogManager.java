/*
 * Builds alert dialog builders from four fixed sets of texts and keeps track of one loading
 * indicator on screen. The static factory methods return AlertDialog.Builder objects that are not
 * yet shown, so the caller decides when to create and show them, and each builder filters out the
 * search key. The indicator methods work on the shared singleton. It holds either a ProgressDialog
 * or a bare translucent spinner dialog, together with the activity that owned it when created.
 * Showing one kind of indicator first drops the other.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class DialogManager {
	/**
	 * Created on the first getInstance call and reused afterward; the indicator state below lives
	 * on this one object.
	 */
	static DialogManager mInstance = null;
	
	static DialogResource mNetworkErrorDlgRes = null;
	static DialogResource mNoUrlErrorDlgRes = null; //없는 URL로 들어 왔을때.
	static DialogResource mLocAgreementDlgRes = null;
	static DialogResource mTelephoneyErrorDlgRes = null;
	
	static { 
		// Each set holds a title, icon, message and button labels. The -1 icon stored for the two
		// error sets is not used, because createNetworkErrorDialog sets its own icon.
		mNetworkErrorDlgRes = new DialogResource();
		mNetworkErrorDlgRes.mTitle = "네트워크연결";
		mNetworkErrorDlgRes.mIcon = -1;
		mNetworkErrorDlgRes.mMessageText = "네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.";
		mNetworkErrorDlgRes.mPositiveButtonName = "재시도";
		mNetworkErrorDlgRes.mNegativeButtonName = "취소";
		
		//URL을 잘못 입력했을때, 삭제되었을때!!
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
		mTelephoneyErrorDlgRes.mNegativeButtonName = null;
	}
	
	public static DialogManager getInstance() {
		if(mInstance == null) {
			mInstance = new DialogManager();
		}
		return mInstance;
	}
	
	
/**
 * The ProgressDialog used by showIndicater; null when that kind of indicator is not held.
 */
private ProgressDialog mDialog;	
	
	/**
	 * The spinner dialog from showSimpleIndicater. Each show method clears the other dialog first,
	 * so normally at most one of the two is non-null.
	 */
	private Dialog mSimpleDialog;
	

	
	/**
	 * Activity that owned the indicator when it was created. Dismiss is skipped once this activity
	 * is finishing, and the field is cleared together with either dialog.
	 */
	private Activity mActivity;
	
	/**
	 * Key listener shared by every dialog here through one lazily made instance.
	 */
	public static class SearchKeyIgnoreListener implements DialogInterface.OnKeyListener
	{
		protected static SearchKeyIgnoreListener mInstance = null;
		protected SearchKeyIgnoreListener(){}
		public static SearchKeyIgnoreListener getInstnace() {
			if ( mInstance == null ) {
				mInstance = new SearchKeyIgnoreListener();
			}
			return mInstance;
		}
		
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			//검색키는 무시한다!!!!
			if(keyCode == KeyEvent.KEYCODE_SEARCH) {
				// Returning true consumes the search key so the dialog never handles it; every
				// other key returns false and is handled normally.
				return true;
			}
			return false;
		}			
	}
	
	/**
	 * Plain holder for one dialog's texts and icon; its fields are set directly in the static
	 * block.
	 */
	static class DialogResource {
		public String mTitle;
		public int mIcon = 0;
		public String mMessageText = "";
		public String mPositiveButtonName = "";
		public String mNegativeButtonName = "";
		public String mCancelButtonName = "";
	}
	
	/**
	 * Copies every field of dlgRes except the cancel label into a new builder and installs the
	 * search-key filter; nothing is created or shown here. A null listener leaves its button to
	 * only close the dialog.
	 */
	static AlertDialog.Builder createAlertDialog(Context context, DialogResource dlgRes, 
			DialogInterface.OnClickListener posClickListener, DialogInterface.OnClickListener nageClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(dlgRes.mTitle);
		builder.setIcon(dlgRes.mIcon);
		builder.setMessage(dlgRes.mMessageText);
		builder.setPositiveButton(dlgRes.mPositiveButtonName, posClickListener);
		builder.setNegativeButton(dlgRes.mNegativeButtonName, nageClickListener);
		//Don't Search Key..
		builder.setOnKeyListener(SearchKeyIgnoreListener.getInstnace());
		return builder;
	}

	public static AlertDialog.Builder createLocationAgreeDialog(Context context){
		AlertDialog.Builder builder = null;
		// A null context gives a null builder instead of an exception, so callers must check the
		// result.
		if(context != null) {
			// Both listeners are null, so either button only closes the dialog.
			builder = createAlertDialog(context, mLocAgreementDlgRes, null, null);
		}
		return builder;
	}
	
	public static AlertDialog.Builder createNetworkErrorDialog(Activity act, WebView view, int errorCode, 
			String description, String failingUrl) {
		final WebView webView = view; 
		final Activity activity = act;
		AlertDialog.Builder builder = null;

		// Any exception, such as one from a null view, is printed and turns the result into null.
		try {
			// A WebView that is not shown gets no dialog; the method returns null.
			if ( webView.isShown() == false ) 
				return null;

			DialogResource networkErrorDlgRes = mNetworkErrorDlgRes;
			Context context = webView.getContext();
			builder = new AlertDialog.Builder(context);
			builder.setTitle(networkErrorDlgRes.mTitle);
			builder.setIcon(android.R.drawable.ic_dialog_alert);			

			// Only connect, host-lookup and timeout failures count as network errors. For example,
			// ERROR_HOST_LOOKUP gets the network text, while any other code, such as
			// ERROR_FILE_NOT_FOUND, falls through to the page-not-found text.
			if ( errorCode == WebViewClient.ERROR_CONNECT  
					|| errorCode == WebViewClient.ERROR_HOST_LOOKUP 
					|| errorCode == WebViewClient.ERROR_TIMEOUT ) {
				builder.setMessage(networkErrorDlgRes.mMessageText); 
				builder.setPositiveButton(networkErrorDlgRes.mPositiveButtonName,
						new DialogInterface.OnClickListener() {
					// Steps back in the WebView's history, or finishes the activity when there is
					// no page to go back to.
					public void onClick(DialogInterface dialog,int which) {
						if(webView.canGoBack()) {
							webView.goBack();
						}else {
							activity.finish();
						}
					}
				}
						);
				builder.setNegativeButton(networkErrorDlgRes.mNegativeButtonName, null);
			} else {
				DialogResource noUrlErrorDlgRes = mNoUrlErrorDlgRes;
				builder.setMessage(noUrlErrorDlgRes.mMessageText); 
				builder.setPositiveButton(noUrlErrorDlgRes.mPositiveButtonName,
						new DialogInterface.OnClickListener() {
					// Empty handler, so this button only closes the dialog.
					public void onClick(DialogInterface dialog,int which) {
					}
				}
						);
				builder.setNegativeButton(noUrlErrorDlgRes.mNegativeButtonName, null);
			}
		} catch ( Exception e) {
			e.printStackTrace();
			builder = null;
		}

		return builder;
	}
	
	public static AlertDialog.Builder createTelephonyError(Context context) {
		DialogResource tphDlgError = mTelephoneyErrorDlgRes;
		// Unlike createLocationAgreeDialog, this does not check context for null before building.
		AlertDialog.Builder dlg = createAlertDialog(context, tphDlgError, 
				null, null);
		return dlg;
	}
	
	public static void showDownloadCompleteToast(Context context) {
		
	}
	
	public static void showDownloadFailureToast(Context context) {
		
	}
	
	
	public static Dialog showProgressDialog(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        // Shown at once and returned to the caller, who must dismiss it. Its only content is a
        // spinner, on a translucent theme without a title bar.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        ProgressBar progressBar = new ProgressBar(context);

        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(progressBar);
        dialog.show();

        return dialog;
    }
	
	public void showIndicater(Activity activity, int id, String text) {
		// Drops any spinner dialog first so that only the ProgressDialog kind is held; dismiss is
		// tried only while its activity is still alive.
		if ( mSimpleDialog != null ) {
			if (mActivity != null && !mActivity.isFinishing()) {
				mSimpleDialog.dismiss();
			}
			mActivity = null;
			mSimpleDialog = null;
		}
		// The return comes after the cleanup, so a finishing activity still loses the old spinner
		// but gets no new dialog.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The ProgressDialog is built once per show/hide cycle; a repeat call reuses it and keeps
		// its first text and activity.
		if ( mDialog == null )
		{
			mActivity = activity;
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage(text);
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(true);
			mDialog.setOnKeyListener(SearchKeyIgnoreListener.getInstnace());
		}
		mDialog.show();
	}

	/**
	 * Hides whichever kind of indicator is held.
	 */
	public void hideIndecator() {
		if ( mSimpleDialog != null ) {
			if (mActivity != null && !mActivity.isFinishing()) {
				mSimpleDialog.dismiss();
			}
			mActivity = null;
			mSimpleDialog = null;
		}

		// References are cleared even when dismiss is skipped, so the next show builds a fresh
		// dialog.
		if ( mDialog != null )
		{
			if (mActivity != null && !mActivity.isFinishing() && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mActivity = null;
			mDialog = null;
		}
	}
	
	public Dialog showSimpleIndicater(Activity activity) {
		// Drops the ProgressDialog first, the mirror of showIndicater.
		if ( mDialog != null )
		{
			if (mActivity != null && !mActivity.isFinishing() && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mActivity = null;
			mDialog = null;
		}
		// For a finishing activity the current spinner dialog is returned unchanged, and it may be
		// null.
		if (activity.isFinishing()) {
			return mSimpleDialog;
		}
		if ( mSimpleDialog == null )
		{
			mActivity = activity;
			mSimpleDialog = showProgressDialog(activity, null, null, true, true, null);
		}
		return mSimpleDialog;
	}
	
	/**
	 * Same effect as hideIndecator, with the two checks in the opposite order.
	 */
	public void hideSimpleIndicator() {
		if ( mDialog != null )
		{
			if (mActivity != null && !mActivity.isFinishing() && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mActivity = null;
			mDialog = null;
		}

		if ( mSimpleDialog != null )
		{
			if (mActivity != null && !mActivity.isFinishing()) {
				mSimpleDialog.dismiss();
			}
			mActivity = null;
			mSimpleDialog = null;
		}
	}

	/**
	 * Reports only the ProgressDialog from showIndicater; a spinner from showSimpleIndicater still
	 * gives false.
	 */
	public boolean isIndecatorLoading() {
		if ( mDialog == null ) {
			return false;
		}
		return mDialog.isShowing();
	}
	
	/**
	 * Always returns null, whatever the arguments.
	 */
	private String getProcessDialogMessage(Context context, int id, String text) {
		return null;
	}

}
