/*
 * Download listener whose onDownloadStart ignores every download, so a web view using it starts
 * nothing for downloaded files.
 */
package com.nhn.android.inappwebview;

import android.webkit.DownloadListener;

public class InAppWebViewDownloadListener implements DownloadListener{

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
	}
}
