/*
 * Opens a system chooser for any openable file and passes the chosen Uri to a ValueCallback.
 * uploadFile launches the chooser from the Activity context and stores the callback. The hosting
 * Activity must forward its results to onResult, which delivers the Uri once and clears the
 * callback.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public class InAppFileUploader {
	
	private static final int FILECHOOSER_RESULT_CODE = 128;
	
	Context mContext = null;
	ValueCallback<Uri> mUploadMsg = null;
	
	public interface FileChooserListener {
		public void uploadFile(ValueCallback<Uri> cb);
	}
	
	public InAppFileUploader(Context ctx) {
		mContext = ctx;
	}
	
	public void uploadFile(ValueCallback<Uri> uploadMsg) 
	{
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		((Activity)mContext).startActivityForResult(
								Intent.createChooser(i, "Select File"),
								FILECHOOSER_RESULT_CODE);

		mUploadMsg = uploadMsg;
	}

	public void onResult(int requestCode, int resultCode, Intent intent)
	{
		if(requestCode == FILECHOOSER_RESULT_CODE)
		{
			if (mUploadMsg != null)
			{
				Uri result = null;
				// A cancelled pick or missing intent still calls back, with null, so the waiting
				// caller is released.
				if(intent != null && resultCode == Activity.RESULT_OK)
				{
					result = intent.getData();
				}

				mUploadMsg.onReceiveValue(result);
				mUploadMsg = null;
			}
		}
	}

}
