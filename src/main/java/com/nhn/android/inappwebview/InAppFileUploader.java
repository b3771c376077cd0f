/*
 * Lets a web page's file input pick a file through the system chooser and hands the chosen URI
 * back to the page. uploadFile starts a chooser for any openable type and keeps the page's
 * callback. The callback is answered only when the activity result reaches onResult, which then
 * clears it. finish drops the context and any pending callback.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public class InAppFileUploader  {
  
    /**
     * Request code that onResult uses to tell this chooser's result apart from other activity
     * results.
     */
    private static final int FILECHOOSER_RESULT_CODE = 128;
    Context  mContext = null;
    ValueCallback<Uri> mUploadMsg = null;
    
    public InAppFileUploader(Context context)
    {
    	mContext = context;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // 파일 업로드를 위한 루틴들
	public interface FileChooserListener
	{
		public void uploadFile(ValueCallback<Uri> uploadMsg );
	}    
    
	
	
	public void uploadFile(ValueCallback<Uri> uploadMsg )
	{
	    // mContext must be an Activity, since the chooser is started for a result.
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("*/*");
	    ((Activity)mContext).startActivityForResult(Intent.createChooser(intent, "Select File"), FILECHOOSER_RESULT_CODE);
	    mUploadMsg = uploadMsg;
	}
    
	public void onResult(int requestCode, int resultCode, Intent  data)
	{
		if ( requestCode == FILECHOOSER_RESULT_CODE)
	    {
	        if (null == mUploadMsg) return;
	        Uri uri = null;
	        // A cancelled or empty result delivers null, which still answers the page.
	        if ( data != null  &&  resultCode == Activity.RESULT_OK )
	        {
	            uri = data.getData();
	        }
	        mUploadMsg.onReceiveValue(uri);
	        // Cleared so a later result with the same code is ignored.
	        mUploadMsg = null;
	    }
	}
	
	public void finish()
	{
		mContext = null;
		mUploadMsg = null;
	}

}
