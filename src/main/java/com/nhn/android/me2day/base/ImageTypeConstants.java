package com.nhn.android.me2day.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nhn.android.me2day.sharedpref.DisplayPhotoSizeSharedPreference;
import com.nhn.android.me2day.util.Logger;

/**
 * Image size tokens chosen by network state; fields are rewritten in place, so readers see
 * whichever set ran last.
 */
public class ImageTypeConstants {

	private static Logger logger = Logger.getLogger(ImageTypeConstants.class);
	
	public static String ALBUM_THUMBNAIL; // w100 <-- w200
	public static String DEFAULT_PHOTO_SIZE; // w200 <-- w640
	public static String DEFAULT_POSTVIEW_PHOTO_SIZE; // w200 <-- w640
	public static String PHOTO_MAX_HEIGHT_REQUEST_SIZE = "f640";
	
	public static int PHOTO_MAX_HEIGHT = 2000; // 글보기 이미지저절하 사이즈(고정사이즈)
	public static final String DEFAULT_HOT_PHOTO_SIZE = "w358"; // 미투데이(Hot, 지역) 기본 사이즈
	
	/**
	 * 기본 사진크기 (사진 한장 올때 사이즈)
	 */
	public static final String DEFAULT_PHOTOVIEW_PHOTO_SIZE = "w640";
	
	static {
		// Sizes stay null until a current application exists and initialize runs.
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		if (application != null) {
			ImageTypeConstants.initialize(application);
		}
	}
	
	/**
	 * 망상태에 따라 사진크기를 초기화한다. 네트워크가 변할때마다 갱신해주어야함
	 */
	public static void updateStatus() {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		if (application != null) {
			ImageTypeConstants.initialize(application);
		}
	}
	
	/**
	 * 망상태에 따라 사진크기를 초기화한다. 네트워크가 변할때마다 갱신해주어야함
	 */
	public static void initialize(Context context) {
		
		DisplayPhotoSizeSharedPreference preference = DisplayPhotoSizeSharedPreference.get();
		
		boolean isConnectWifi = isConnectedWifi(context);
		boolean isSavingMode = preference.getDataSavingMode();
		logger.d("initialize isConnectWifi[%s] isSavingMode[%s]", isConnectWifi, isSavingMode);
		
		// 와이파이가 잡히면, 고화질을 쓴다.
		if (isConnectedWifi(context)) {
			initializeHighQuality();
		}
		// SAVING 모드라면 초저화질로 셋팅.
		else if (preference.getDataSavingMode()) {
			initializeLowQuality();
		}
		// WIFI가 아니고 SAVING MODE도 아니면 고화질로 셋팅함.
		else {
			initializeHighQuality();
		}
	}
	
	public static void initializeHighQuality() {
		ALBUM_THUMBNAIL = "w200";
		DEFAULT_PHOTO_SIZE = "w640"; 
		DEFAULT_POSTVIEW_PHOTO_SIZE = "w640";
		PHOTO_MAX_HEIGHT_REQUEST_SIZE = "f640";
	}
	
	public static void initializeLowQuality() {
		ALBUM_THUMBNAIL = "w100";
		DEFAULT_PHOTO_SIZE = "w200";
		DEFAULT_POSTVIEW_PHOTO_SIZE = "w200";
		PHOTO_MAX_HEIGHT_REQUEST_SIZE = "f320";
	}
	
	/**
	 * Takes sizes from saved preferences and leaves PHOTO_MAX_HEIGHT_REQUEST_SIZE unchanged.
	 */
	public static void initializeTest() {
		
		DisplayPhotoSizeSharedPreference preference = DisplayPhotoSizeSharedPreference.get();
		String postSize = preference.getPostDisplaySize();
		String gallerySize = preference.getGalleryDisplaySize();
		
		ALBUM_THUMBNAIL = gallerySize;
		DEFAULT_PHOTO_SIZE = postSize;
		DEFAULT_POSTVIEW_PHOTO_SIZE = postSize;
	}
	
	/**
	 * 와이파이 연결상태
	 */
	public static boolean isConnectedWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Result is discarded; only the Wi-Fi query decides the return value.
		cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// No Wi-Fi network info on the device counts as not connected.
		if (wifi != null && wifi.isConnected()) {
			return true;
		}
		return false;
	}
	
}
