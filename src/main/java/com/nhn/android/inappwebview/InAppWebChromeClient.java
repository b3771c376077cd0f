/*
 * Extends WebChromeClient to serve the web view's file choosing, page progress, storage quota,
 * location permission and full-screen video requests. File requests go to a FileChooserListener,
 * progress to an OnProgessChangedListener, and full-screen show and hide to a CustomViewListener.
 * A location request is granted at once when the stored agreement is set. Otherwise its origin and
 * callback are kept, a dialog is shown through mDialogManager, and invokeGeoCallBack answers the
 * request later.
 */
package com.nhn.android.inappwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.nhn.android.inappwebview.listeners.OnProgessChangedListener;
import com.nhn.android.inappwebview.system.InAppWebViewPrefereceManager;

public class InAppWebChromeClient extends WebChromeClient {

	/////////////////////////////////////////////////////////////////////////////////
	// 위치정보 동의 및 웹쪽의 위치정보 알림 루틴
	public  String mOrigin;
	/**
	 * Origin and callback of the latest location request, kept so invokeGeoCallBack can answer it
	 * after the dialog.
	 */
	public  GeolocationPermissions.Callback  mCallback;

	/////////////////////////////////////////////////////////////////////////////////
	// Full Screen 영상재생 지원 루틴
	InAppBaseWebViewActivity.CustomViewListener mCustomViewListener;
	/**
	 * Callback of the custom view now on screen; null when none is shown.
	 */
	WebChromeClient.CustomViewCallback mCustomVallCallback;

	/////////////////////////////////////////////////////////////////////////////////
	// 파일 업로드를 위한 루틴들
	InAppFileUploader.FileChooserListener  mFileChooseListener;

	/////////////////////////////////////////////////////////////////////////////////
	// 로딩 정보 처리
	OnProgessChangedListener   mProgessChangedListener   = null;
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// 위치정보 확인 및 수집동의 관련 메시지 처리
	public   Context  mContext = null;
    public  IAppWebDialogManager  mDialogManager = null;
    
     
	/**
	 * Returns null when the SDK level is below 5, so callers must check the result; otherwise the
	 * client starts with the given context.
	 */
	public static InAppWebChromeClient newInstance(Context  context)
	  {
		InAppWebChromeClient  client = null;
		if ( Build.VERSION.SDK_INT >= 5 )
		{
			client = new InAppWebChromeClient();
			client.mContext = context;
		}
		return client;
	}
	
	public void setCustomViewListener(InAppBaseWebViewActivity.CustomViewListener listener)
	{
		mCustomViewListener = listener;
	}
	
	public void  setFileChooseListener(InAppFileUploader.FileChooserListener l )
	{
		mFileChooseListener = l;
	}
    
    /**
     * Both overloads forward to the same listener and ignore acceptType; with no listener set, the
     * request is never answered.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    	if ( mFileChooseListener !=  null )
    		mFileChooseListener.uploadFile(uploadMsg);
    }
    
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    	if ( mFileChooseListener !=  null )
    		mFileChooseListener.uploadFile(uploadMsg);
    }
    
	@Override
    public void onProgressChanged(WebView view, int progress) {
		if ( mProgessChangedListener != null )
			mProgessChangedListener.onProgressChanged(view, progress);
		super.onProgressChanged(view, progress);
    }

	public void  setContext(Context  context )
	{
		mContext = context;
	}
	
	@Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, 
            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) 
     {
		// Grants twice the estimated size whatever the current quota, e.g. an estimate of 5 MB
		// yields a 10 MB quota.
		quotaUpdater.updateQuota(estimatedSize * 2);
     }
    
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
	{
		mOrigin   = origin;
		mCallback = callback;

		// Without agreement the request stays pending until invokeGeoCallBack is called; with
		// agreement it is allowed at once, and the false argument keeps the grant from being
		// retained.
		if ( InAppWebViewPrefereceManager.getInstance().isLocationInfoAgreementAgreed() == false)
		{
			showLocationAgreeDialog(); 
		}
		else
		{
			callback.invoke(origin, true, false);
		}
	}
	
	
	
	/**
	 * Answers the kept location request with the given choice; does nothing if no request has
	 * arrived.
	 */
	public void invokeGeoCallBack(boolean accept)
	{
		if ( mCallback != null )
		{
			mCallback.invoke(mOrigin, accept, false);
		}
	}
	
	@Override
	public void onShowCustomView(View view,	WebChromeClient.CustomViewCallback customViewCallback) {
		// 설정해제후 null 처리
		onHideCustomView();
		
		// The onHideCustomView call above first closes any custom view still shown, so its
		// callback is answered before being replaced; the new callback is kept only when a
		// listener exists to display the view.
		if ( mCustomViewListener != null )
		{
			mCustomVallCallback = customViewCallback;
			mCustomViewListener.onShowCustomView(view);
		}
		super.onShowCustomView(view, customViewCallback);
	}
	
	@Override
	public void	onHideCustomView(){
		// Acts only when a view was shown through the listener, and clears the callback so
		// repeated calls do nothing.
		if ( mCustomViewListener != null && mCustomVallCallback != null)
		{
			mCustomViewListener.onHideCustomView();
			mCustomVallCallback.onCustomViewHidden();
			mCustomVallCallback =  null;
		}
		super.onHideCustomView();
	}

	@Override
	public View getVideoLoadingProgressView() 
	{
		return mCustomViewListener != null ? mCustomViewListener.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
	}
	
	
	private void showLocationAgreeDialog()
	{
		// Without a dialog manager no dialog appears, and the location request stays pending.
		if ( mDialogManager == null )
			return;
		
		mDialogManager.showLocationAgreeDialog(mContext);
	}
	

	/**
	 * After this, any later location dialog is shown with a null context.
	 */
	public void  finish()
	{
		mContext = null;
	}
	
	

}
