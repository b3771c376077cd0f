/*
 * Holds process-wide state for the chat client: one eagerly built static instance, reached through
 * getChatApplication, getInstance and getUserConfig, carries configuration, cached friend and band
 * lists, pending link data and several static flags. It also manages on-disk cache folders under
 * external storage. createCacheFolder and getExternalFolder build directories, and
 * deleteCacheFiles removes cached files either all at once or only those older than a day. Most
 * state is plain fields with setters and getters, so callers set a value and later screens read it
 * back. close cancels the file cache worker before pruning stale cache files.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.naver.api.security.client.MACManager;
import com.nhn.android.me2day.m1.cache.ImageDataFileCacheWorker;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.object.PersonSimpleObj;
import com.nhn.android.me2day.m1.talk.object.BandObj;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Me2dayChatApplication extends Application {
	
	private static Logger logger = Logger.getLogger(Me2dayChatApplication.class);

	public final static int MAX_EXIST_FRIEND_CNT = 100;
	public final static int MAX_SELECT_ITEM_CNT = 20;
	
	private String userAgent = "me2day/(Android OS)";
	
	public final static String PACKAGE_NAME = "com.nhn.android.me2day";
	public boolean isMainHome = true;

    private String actionType = null;
    
    /**
     * Link taken from a received message, stored here so a later screen can read it back through
     * getSendedUrl.
     */
    private String sendedUrl = null;
    private String mediaPath = null; // 받은 메시지에서 url에 해당하는 파일의 절대경로
    private String payload = null; // 시스템 메시지에 대한 payload
    private String mInviteToken = null;
    
    /**
     * Static, so the instance getter getEnterChattingActivity reads one value shared across all
     * callers rather than per-object state.
     */
    public static boolean enterChattingActivity = false;

	private boolean enterAppURL = false;
	public HashMap<String, String> invitationInfo = null;

	/**
	 * Starts non-null; setConfigInfo may replace it with null, and getConfig then builds a fresh
	 * ConfigInfo.
	 */
	private ConfigInfo config = new ConfigInfo();

	private boolean inited = false;

	private boolean isExistNewRecommendFriends = false; // 새로운 추천 사용자의 유무. (모든 카테고리의 새 사용자 존재)

	private ArrayList<AutoCompleteFriendsObj> autoCompleteFriendsList;

	private ArrayList<BandObj> bandList;
	private ArrayList<BandObj> recentVisitBandList;

	private ArrayList<PersonSimpleObj> friendList;

	private String me2liveAfterLoginParam1 = null;
	private String me2liveAfterLoginParam2 = null;
	private String me2liveAfterLoginParam3 = null;
	
	private static int mStartMainMenuId = 0;
	private static String mStartMenuFriendGroupId ="";
	private static String mStartMenuBandId ="";
	private static int mStartMenuFriendGroupCount = 0;
	
	private static String talkServerDate = null;
	
	private static boolean isTalkRoomUpdate = false;

	/**
	 * -1 means no value yet; the matching isSetmaxMetooNum flag, not the number, tells whether a
	 * setter has run.
	 */
	private static int maxMetooNumPort = -1;
	private static int maxMetooNumLand = -1;
	private static boolean isSetmaxMetooNumPort = false;
	private static boolean isSetmaxMetooNumLand = false;

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	private Context mContext;
	private String refererValue;
	protected ImageDataFileCacheWorker mFileCacheWorker;

	public static void setEnterChattingActivity(boolean isEnterChat) {
		enterChattingActivity = isEnterChat;
	}

	public boolean getEnterChattingActivity() {
		return enterChattingActivity;
	}

	public void setEnterAppURL(boolean value) {
		this.enterAppURL = value;
	}

	public boolean getEnterAppURL() {
		return this.enterAppURL;
	}

	public void setSendedUrl(String sendedUrl) {
		this.sendedUrl = sendedUrl;
	}

	public String getSendedUrl() {
		return this.sendedUrl;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMediaPath() {
		return this.mediaPath;
	}

	// 시스템 메시지의 payload 처리를 하기 위한 setter
	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return this.payload;
	}

	public void setIsMainHome(boolean isMainHome) {
		this.isMainHome = isMainHome;
	}

	public boolean getIsMainHome() {
		return this.isMainHome;
	}

	/**
	 * Returns null only when getInstance yields null or something other than this class; otherwise
	 * returns the config, which getConfig guarantees is non-null.
	 */
	public static ConfigInfo getUserConfig() {
		Application application = getInstance();
		if (application == null)
			return null;
		ConfigInfo result = null;
		if (application instanceof Me2dayChatApplication) {
			result = ((Me2dayChatApplication) application).getConfig();
		}
		return result;
	}

	public static Application getInstance() {
		return Me2dayChatApplication.getChatApplication();
	}

	/**
	 * Created with new at class load, so it is a separate object from any instance the platform
	 * creates, and its mContext stays null until setContext is called on it.
	 */
	private static Me2dayChatApplication instance = new Me2dayChatApplication();

	public static Me2dayChatApplication getChatApplication() {
		return instance;
	}

	public static boolean isSetMaxMetooNumPort() {
		 return isSetmaxMetooNumPort;
	}
	
	public static boolean isSetmaxMetooNumLand() {
		 return isSetmaxMetooNumLand;
	}
	
	public static int getMaxMetooNumPort() {
		 return maxMetooNumPort;
	}
	
	public static int getMaxMetooNumLand() {
		 return maxMetooNumLand;
	}

	/**
	 * Sets the flag together with the value, so a caller can tell a stored -1 apart from the unset
	 * default.
	 */
	public static void setMaxMetooNumPort(int metooNumPort) {
		isSetmaxMetooNumPort = true;
		maxMetooNumPort = metooNumPort;
	}

	public static void setMaxMetooNumLand(int metooNumLand) {
		isSetmaxMetooNumLand = true;
		maxMetooNumLand = metooNumLand;
	}
	
	/**
	 * Only a fully mounted medium counts; a read-only mount gives readable but not writeable, so
	 * the method returns false, as it does for every other state.
	 */
	public static boolean isAvailableExternalMemory() {
		String sdStatus = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we
			// need
			// to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	/**
	 * On logout every file in the cache folder is deleted; otherwise only files whose last
	 * modification is more than a day old. Runs only when external storage is writable, and
	 * creates the folder if it is missing, so listFiles normally returns an empty array rather
	 * than null.
	 */
	public static void deleteCacheFiles(boolean isLogOut, String pakageName) {

		File pictureFile;
		File pictureFileList[];
		if (Me2dayChatApplication.isAvailableExternalMemory()) {
			pictureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android" + "/data"
					+ "/" + pakageName + "/cache");

			if (!pictureFile.exists()) {
				pictureFile.mkdirs();
			}

			pictureFileList = pictureFile.listFiles();
			if (null != pictureFileList) {
				Calendar nowCal = Calendar.getInstance();
				long nowSec = nowCal.getTimeInMillis();
				// Value is in milliseconds: 1 * 24 * 60 * 60 * 1000 = 86,400,000, one day,
				// matching the units of getTimeInMillis and lastModified.
				long overSec = 1 * 24 * 60 * 60 * 1000;
				for (int i = 0; i < pictureFileList.length; i++) {
					if (isLogOut) {
						pictureFileList[i].delete();
					} else {
						long fileDateSec = pictureFileList[i].lastModified();
						long diffSec = nowSec - fileDateSec;
						if (diffSec > overSec) {
							pictureFileList[i].delete();
						}
					}
				}
			}
		}
	}

	/**
	 * The reference comparison only skips a redundant assignment; passing null is accepted and
	 * getConfig recreates a default later.
	 */
	public void setConfigInfo(ConfigInfo configinfo) {
		if (configinfo != config) {
			config = configinfo;
		}
	}

	/**
	 * Any exception from initialization is printed and swallowed, so callers continue even if MAC
	 * setup failed.
	 */
	public void macManagerInit() {
		try {
			MACManager.initialize();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public String getRefererKey() {

		if (null == refererValue) {
			StringBuilder sb = new StringBuilder();
			sb.setLength(0);
			sb.append("client://");
			sb.append("me2day");
			refererValue = sb.toString();
		}
		return refererValue;

	}

	public void setActionType(String type) {
        this.actionType = type;
	}

	public String getActionType() {
	        return this.actionType;
	}

	public void setMe2liveAfterLoginParam1(String param) {
	        this.me2liveAfterLoginParam1 = param;
	}

	public String getMe2liveAfterLoginParam1() {
	        return this.me2liveAfterLoginParam1;
	}

	public void setMe2liveAfterLoginParam2(String param) {
	        this.me2liveAfterLoginParam2 = param;
	}

	public String getMe2liveAfterLoginParam2() {
	        return this.me2liveAfterLoginParam2;
	}

	public void setMe2liveAfterLoginParam3(String param) {
	        this.me2liveAfterLoginParam3 = param;
	}

	public String getMe2liveAfterLoginParam3() {
	        return this.me2liveAfterLoginParam3;
	}

	public void setExistNewRecommendFriends(boolean newRecommend) {
		isExistNewRecommendFriends = newRecommend;
	}

	public boolean isExistNewRecommendFriends() {
		return isExistNewRecommendFriends;
	}

	public ConfigInfo getConfig() {
		if (null == config) {
			config = new ConfigInfo();
		}
		return config;
	}

	public void setAutoCompleteFriendsList(ArrayList<AutoCompleteFriendsObj> autoCompleteFriendsList) {
		this.autoCompleteFriendsList = autoCompleteFriendsList;
	}

	public ArrayList<AutoCompleteFriendsObj> getAutoCompleteFriendsList() {
		return autoCompleteFriendsList;
	}

	/**
	 * Empties the list and then drops the reference, so getAutoCompleteFriendsList returns null
	 * afterwards, not an empty list.
	 */
	public void clearAutoCompleteList() {
		if (null != this.autoCompleteFriendsList) {
			this.autoCompleteFriendsList.clear();
			this.autoCompleteFriendsList = null;
		}
	}

	public ArrayList<BandObj> getBandFriendsList() {
		return this.bandList;
	}

	public void clearRecentBandList() {
		if (null != this.recentVisitBandList) {
			this.recentVisitBandList.clear();
			this.recentVisitBandList = null;
		}
	}

	public void clearBandList() {
		logger.d("!!!!!!!!!!!!!!!!!!!!!!!Called clearBandList()!!!!!!!!!!!!!!!!!!!!!!!");
		if (null != this.bandList) {
			this.bandList.clear();
			this.bandList = null;
		}
	}

	public ArrayList<PersonSimpleObj> getFriendList() {

		return friendList;
	}

	/**
	 * Unlike the other clear methods, this keeps the list object and only empties it, so
	 * getFriendList still returns a non-null list if one was set.
	 */
	public void clearFriendList() {
		if (null != this.friendList) {
			this.friendList.clear();
		}
	}

	/**
	 * Dereferences mContext, so setContext must have been called first. Creates the package
	 * folder, then its cache and images/me2camera subfolders; mkdirs makes missing parents, so
	 * each exists check only avoids redundant work.
	 */
	public void createCacheFolder() {
		if (Me2dayChatApplication.isAvailableExternalMemory()) {

			File pictureFile = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android" + "/data/" + mContext.getPackageName());

			if (!pictureFile.exists()) {
				pictureFile.mkdirs();
			}

			File cacheFile = new File(pictureFile.getAbsolutePath() + "/cache");

			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}

			// 한번만 하면 부모디렉토리를 만들어주는데..
			File imageFile = new File(pictureFile.getAbsoluteFile() + "/images/me2camera");

			if (!imageFile.exists()) {
				imageFile.mkdirs();
			}
		}
	}

	/**
	 * Passes false, so closing prunes only cache files older than one day instead of clearing
	 * everything.
	 */
	@Override
	public void close() {

		deleteCacheFiles(false);

	}

	public void cancelFileCacheWorker() {
		if (null != mFileCacheWorker) {
			mFileCacheWorker.cancel();
		}
	}

	/**
	 * Stops the file cache worker first so it is not writing into the folder while files are
	 * deleted. Falls back to the literal package name, the same value as PACKAGE_NAME, when no
	 * context has been set.
	 */
	public void deleteCacheFiles(boolean isLogOut) {

		cancelFileCacheWorker();

		if (null != mContext) {
			deleteCacheFiles(isLogOut, mContext.getPackageName());
		} else {
			deleteCacheFiles(isLogOut, "com.nhn.android.me2day");
		}
	}

	/**
	 * Returns null when external storage is not writable. When the me2day folder is missing,
	 * mkdirs on me2camera creates both levels; the folder object is returned whether or not
	 * creation succeeded.
	 */
	public File getExternalFolder() {
		File me2dayFolder = null;
		if (Me2dayChatApplication.isAvailableExternalMemory()) {
			me2dayFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/me2day");

			if (null != me2dayFolder && !me2dayFolder.exists()) {

				File me2cameraFolder = new File(me2dayFolder.getAbsolutePath() + "/me2camera");
				me2cameraFolder.mkdirs();
			}
		}

		return me2dayFolder;
	}
	
	public static String getTalkServerDate()
	{
		return talkServerDate;
	}
	
	public static void setTalkServerDate(String serverDate)
	{
		Me2dayChatApplication.talkServerDate = serverDate;
	}
	
	public static boolean getTalkRoomUpdate()
	{
		return isTalkRoomUpdate;
	}

	public static void setTalkRoomUpdate(boolean bUpdate)
	{
		Me2dayChatApplication.isTalkRoomUpdate = bUpdate;
	}

	/**
	 * Does nothing for a null or empty uri; otherwise asks the system for any activity that can
	 * view the uri as video.
	 */
	public void playVideo(String uri, Activity currentActivity) {
		if (null != uri && uri.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(uri), "video/*");
			currentActivity.startActivity(intent);
		}
	}

	/**
	 * Same as playVideo but with an audio type and without the empty-uri check.
	 */
	public void playAudio(String uri, Activity currentActivity) {
		Intent player = new Intent(Intent.ACTION_VIEW);
		player.setDataAndType(Uri.parse(uri), "audio/*");
		currentActivity.startActivity(player);
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUerAgent() {
		return userAgent;
	}

	public boolean getInited() {
		return inited;
	}

}
