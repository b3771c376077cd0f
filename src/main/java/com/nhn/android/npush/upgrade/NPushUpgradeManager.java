/*
 * Runs a two-stage upgrade of a downloadable library. The first stage fetches and parses a service
 * XML to get the expected MD5, the library URL and an upgrade interval. The second stage downloads
 * that library into the app's files directory and compares its MD5 with the XML value. Each stage
 * is a Retriable run by an NPushRetriableWorker: doWork throws RetriableException(3000L) when an
 * attempt fails, and workDone maps the result code to listener callbacks. The download stage reads
 * fields that only a successful XML stage fills, so startUpgrade has to succeed before
 * downloadLibrary. On final failure it falls back to a saved library or a bundled asset and
 * reports that path.
 */
package com.nhn.android.npush.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.npush.common.Logger;
import com.nhn.android.npush.common.NPushConstant;
import com.nhn.android.npush.register.NPushUserData;
import com.nhn.android.npush.service.NPushServiceUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;


public class NPushUpgradeManager {
	public final static int DEFAULT_UPGRADE_INTERVAL_IN_HOUR = 24;
	
	/**
	 * MD5 computed from the saved file by the download stage, not a value read from the server.
	 */
	private String mChecksumServer;
	/**
	 * Expected MD5 from the XML; every comparison against it ignores case.
	 */
	private String mChecksumFromXml;
	private String mLibraryUrl;
	/**
	 * File name taken from mLibraryUrl; until the XML stage sets it, getLocalLibraryPath() returns
	 * "".
	 */
	private String mLocalFileName;
	
	private OnUpgradeListener mOnUpgradeListener;
	
	private final Context mContext;
	private static final String TAG = "NPushUpgradeManager";
	
	private int mUpgradeInterval;
    
    /**
     * Assigned once in the static block below.
     */
    private static final String DEFAULT_SERVICE_XML_URL;
    private static final int VERSION_JAR = 5;
    private static final String URL_HEADER = "https://appdown.example/android/push/v";
    private static final String LOCAL_DEXNAME = "npush_classes.zip";
    
    static {
    	// For example, a PACKAGE_TYPE other than JAPAN or HANGAME gives URL_HEADER followed by
    	// "5/nhn/service.xml".
    	StringBuilder sb = new StringBuilder(URL_HEADER);
    	sb.append(VERSION_JAR);
    	switch(NPushConstant.PACKAGE_TYPE){
    	case JAPAN: 
    		sb.append("/line");
    		break;
    	case HANGAME:
    		sb.append("/hangame");
    		break;
    	default:
    		sb.append("/nhn");
    		break;
    	}
    	sb.append("/service.xml");
    	DEFAULT_SERVICE_XML_URL = sb.toString();
    }
	
	public interface OnUpgradeListener{
		void onXmlParseComplete(int interval);

		void onLibDownloadComplete(String filename);
		
		void onFailedNetworkUnavailable();

		void onFailedAfterRetrying(String dexpath);
	}

	public NPushUpgradeManager (Context context){
		mContext = context;
	}
	
	public void startUpgrade() {
		new NPushRetriableWorker(mContext).execute(new ParseXmlRetriableWork());
	}
	
	public void downloadLibrary() {
		new NPushRetriableWorker(mContext).execute(new DownloadLibraryRetriableWork());
	}

	class ParseXmlRetriableWork implements NPushRetriableWorker.Retriable{

		@Override
		public void doWork() throws NPushRetriableWorker.RetriableException {
			InputStream inputStream = null;
			
			String serviceXmlUrl = NPushUserData.getServiceXmlUrl(mContext);
			// Only null selects the default, so a stored empty string is used as the URL.
			if (serviceXmlUrl == null) serviceXmlUrl = DEFAULT_SERVICE_XML_URL;
			Logger.d(TAG, "serviceXmlUrl: " + serviceXmlUrl);

			try {
				// A non-200 status or any I/O error becomes a failed attempt.
				inputStream = download(serviceXmlUrl);
			} catch (Exception e) {
				e.printStackTrace();
				throw new NPushRetriableWorker.RetriableException(3000L);
			}
			
			NPushXmlUpdateParser parser = new NPushXmlUpdateParser(inputStream);
			if (!parser.parse()){
				Logger.d(TAG, parser.getErrorMessage());
				throw new NPushRetriableWorker.RetriableException(3000L);
			}
			
			// These four fields are shared with the download stage and with the path and hash
			// helpers, so they must be set before downloadLibrary runs.
			mChecksumFromXml = parser.getMd5Checksum();
			mLibraryUrl = parser.getLibraryUrl();
			mLocalFileName = NPushServiceUtility.trimFileNameFromUrl(mLibraryUrl);
			mUpgradeInterval = parser.getUpgradeInterval();
		}

		@Override
		public void workDone(int resultCode) {
			// Result codes other than these three are ignored, and no callback fires.
			switch (resultCode) {
			case NPushRetriableWorker.RESULT_SUCCESS:
				Logger.d(TAG, "NPushUpgradeManager ParseXmlRetriableWork success");
				completeParseXml(mUpgradeInterval);
				break;
			case NPushRetriableWorker.RESULT_FAILED_NETWORK:
				Logger.d(TAG, "NPushUpgradeManager ParseXmlRetriableWork failed : network unavailable");
				failOnNetworkUnavailable();
				break;
			case NPushRetriableWorker.RESULT_FAILED_AFTER_RETRY:
				Logger.d(TAG, "NPushUpgradeManager ParseXmlRetriableWork failed : after retrying");
				failOnRetrying();
				break;
			}
		}
	}

	class DownloadLibraryRetriableWork implements NPushRetriableWorker.Retriable{
		@Override
		public void doWork() throws NPushRetriableWorker.RetriableException{
			InputStream inputStream = null;
			
			try {
				inputStream = download(mLibraryUrl);
				String outPath = getLocalLibraryPath();
				// The stream is fully buffered by download(), then written to the files directory
				// under mLocalFileName.
				NPushServiceUtility.saveInputStreamToPath(inputStream, outPath);
				// The hash is taken from the written file, so a failed or partial write shows up
				// as a mismatch.
				mChecksumServer = NPushServiceUtility.getFileHashMd5(outPath);
				
			} catch (Exception e) {
				e.printStackTrace();
				throw new NPushRetriableWorker.RetriableException(3000L);
				
			}finally{
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			
			// An empty hash or a case-insensitive mismatch fails the attempt even though the file
			// was saved.
			if (TextUtils.isEmpty(mChecksumServer) || !mChecksumServer.equalsIgnoreCase(mChecksumFromXml)) {
				throw new NPushRetriableWorker.RetriableException(3000L);
			}
		}

		@Override
		public void workDone(int resultCode) {
			switch (resultCode) {
			case NPushRetriableWorker.RESULT_SUCCESS:
				Logger.d(TAG, "NPushUpgradeManager DownloadLibraryRetriableWork success");
				// On success mChecksumServer already matches the XML value, so completeDownloadLib
				// takes its install branch.
				completeDownloadLib(mChecksumServer);
				break;
			case NPushRetriableWorker.RESULT_FAILED_NETWORK:
				Logger.d(TAG, "NPushUpgradeManager DownloadLibraryRetriableWork failed : network unavailable");
				failOnNetworkUnavailable();
				break;
			case NPushRetriableWorker.RESULT_FAILED_AFTER_RETRY:
				Logger.d(TAG, "NPushUpgradeManager DownloadLibraryRetriableWork failed : after retrying");
				failOnRetrying();
				break;
			}
		}
	}
	
	/**
	 * Returns the response body read fully into memory through BufferedHttpEntity; any status
	 * other than 200 throws a plain Exception.
	 */
	private InputStream download(String url) throws Exception{
		InputStream inputStream = null;
		
		HttpGet methodGet = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpResponse response = httpclient.execute(methodGet);
		
		int code = response.getStatusLine().getStatusCode();
		if(code != HttpStatus.SC_OK) {
			String msg = response.getStatusLine().getReasonPhrase();
			
			Logger.d(TAG, String.format("download fail code(%d, %s), url(%s)", code, msg, url));
			NPushServiceUtility.logHttpClient(methodGet);
			
			throw new Exception();
		}

		// Content-length is only logged; without the header the log shows "unknown".
		Header[] header = response.getHeaders("content-length");
		Logger.d(TAG, String.format("Download File : %s, FileSize(%s,%s)", url, header.length > 0 ? header[0].getName() : "content-length", header.length > 0 ? header[0].getValue() : "unknown"));
				
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
		inputStream = bufHttpEntity.getContent();
		
		if (inputStream==null) {
			throw new Exception();
		}
		return inputStream;
	}
	
	private void completeParseXml(int interval) {
		if (mOnUpgradeListener!= null) mOnUpgradeListener.onXmlParseComplete(interval);
	}
	
	private void completeDownloadLib(String checksum) {
		// If the checksums differ, the else branch below starts a whole new download run.
		if (checksum.equalsIgnoreCase(mChecksumFromXml)) {
			String newDexpath = getLocalLibraryPath();
			// The old path is read before it is overwritten, so the previous file can still be
			// found and deleted.
			String oldDexpath = NPushUserData.loadLocalLibraryPath(mContext);
			NPushUserData.saveLocalLibraryPath(mContext, newDexpath);
			
			// Deletion is skipped when the new path equals the old one, which keeps a
			// re-downloaded file with the same name.
			if (!newDexpath.equals(oldDexpath) && NPushServiceUtility.isFileExist(oldDexpath)) {
				Logger.d("NPush", "NPushUpgradeManager completeDownloadLib : Old DEXLIB delete : "+oldDexpath);
				new File(oldDexpath).delete();
			}

			if (mOnUpgradeListener!= null) mOnUpgradeListener.onLibDownloadComplete(newDexpath);
			
		} else {
			Logger.d("NPush", "NPushUpgradeManager completeDownloadLib : download failed. retry!");
			downloadLibrary();
		}
	}
	
	private void failOnNetworkUnavailable(){
		if (mOnUpgradeListener!= null) mOnUpgradeListener.onFailedNetworkUnavailable();
	}
	
	/**
	 * Called after the worker gives up: it keeps a saved library that still exists, otherwise it
	 * copies the bundled asset, and it stores and reports the resulting path, which may be null.
	 */
	private void failOnRetrying(){

		String path = NPushUserData.loadLocalLibraryPath(mContext);
		Logger.d(TAG, "NPushUpgradeManager failOnRetrying : saved dex path="+path);
		
		// A null saved path or a missing file both lead to the asset copy.
		if (path == null || !NPushServiceUtility.isFileExist(path)) {
			Logger.d(TAG, "NPushUpgradeManager failOnRetrying : saved dex NOT exists. load dex from asset.");
			
			InputStream dexStream = getAssetInputStream(LOCAL_DEXNAME);
			if(dexStream != null) {
				// The asset copy goes into the files directory under LOCAL_DEXNAME, not under the
				// name from the XML.
				path = getLocalLibraryPath(LOCAL_DEXNAME);
				Logger.d(TAG, "NPushUpgradeManager failOnRetrying : path to save dex="+path);
				if (NPushServiceUtility.saveInputStreamToPath(dexStream, path)) {
					Logger.d(TAG, "NPushUpgradeManager failOnRetrying : copy asset success.");
				} else {
					Logger.d(TAG, "NPushUpgradeManager failOnRetrying : copy asset failed.");
					// A null path tells the listener that no library is available.
					path = null;
				}
				
				try {
					dexStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} else {
				Logger.d(TAG, "NPushUpgradeManager failOnRetrying : unable to get inputstream from asset");
				path = null;
			}
		}else {
			Logger.d(TAG, "NPushUpgradeManager failOnRetrying : saved dex exists.");
		}

		// The path is stored even when null, which replaces any earlier saved value.
		NPushUserData.saveLocalLibraryPath(mContext, path);
		if (mOnUpgradeListener!= null) mOnUpgradeListener.onFailedAfterRetrying(path);
	}
	
	/**
	 * Returns null instead of throwing when the asset cannot be opened.
	 */
	private InputStream getAssetInputStream(String filename){
		InputStream dexStream = null;
		
		try {
			dexStream = mContext.getResources().getAssets().open(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dexStream;
	}
	
	public boolean isLocalLibraryLatest(){
		// Both the file path and the expected checksum come from the XML stage, so call this only
		// after a successful parse.
		return isLocalLibraryExist() && NPushServiceUtility.getFileHashMd5(getLocalLibraryPath()).equalsIgnoreCase(mChecksumFromXml);
	}
	
	public String getLibraryHashMd5() {
		String filepath = getLocalLibraryPath();
		// Before any XML parse the path is "", so this falls back to the saved path, or "" if none
		// is saved.
		if (filepath.length() == 0) {
			filepath = NPushUserData.loadLocalLibraryPath(mContext);
			if (filepath == null) filepath = "";
		}
		
		return NPushServiceUtility.getFileHashMd5(filepath);
	}
	
	private boolean isLocalLibraryExist(){
		return NPushServiceUtility.isFileExist(getLocalLibraryPath());
	}
	
	public String getLocalLibraryPath(){
		return getLocalLibraryPath(mLocalFileName);
	}
	
	public String getLocalLibraryPath(String fileName){
		// A null or empty name gives "" instead of the bare files-directory path.
		if (TextUtils.isEmpty(fileName)) return "";
		return new StringBuilder(mContext.getFilesDir().getAbsolutePath()).append("/").append(fileName).toString();
	}
	
	public void setOnUpgradeListener(OnUpgradeListener listener){
		mOnUpgradeListener = listener;
	}
}
