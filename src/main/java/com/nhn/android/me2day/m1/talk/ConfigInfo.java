/*
 * Keeps app settings in Android SharedPreferences, plus a few values held only in memory. Most
 * methods are static: each opens a named preferences file from a Context or takes one as an
 * argument, then either reads one key with a default or writes it through an Editor and commit.
 * Per-user settings build their key from the base key, an underscore and the login id, so one file
 * can hold values for several accounts. The instance part holds update flags, listeners, search
 * keyword strings and a band id list that is converted to and from a comma-separated string.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class ConfigInfo {

	private static Logger logger = Logger.getLogger(ConfigInfo.class);

	public final static String APP_NAME = "me2day";
	public final static String GLOBAL_KEY = "Me2day";
	private final static String KEY_IS_RETRY_CONFIRM_GEOINFO = "isRetryConfirmGeoInfo";
	
	public final static String ENC_TYPE = "gzip";
	/**
	 * Static and mutable, so a change here is seen by every caller in the process.
	 */
	public static boolean flagUseGzip = true;
	
	/**
	 * Static and null until setTimeZone is called; getTimeZone returns whatever was last set, with
	 * no default.
	 */
	private static String timeZone = null;
	
	public static void setTimeZone(String timezone){
		timeZone = timezone;
	}
	public static String getTimeZone(){
		return timeZone;
	}

	private String deviceHash;

	////////////////////////////////////////////////////////////
	//
	//
	//
	// version information
	//
	//
	//

	public final static int INTENT_KEY_AGREE = 0x000014F7;
	private final static String KEY_IS_CONFIRM_UPDATE = "isUpdateDisagree";
	/**
	 * Held in memory; setIsUpdateAgree also writes it to the Me2day file, but no method of this
	 * class loads the stored value back into this field.
	 */
	private boolean isUpdateAgree = false;
	/**
	 * Memory only; unlike isUpdateAgree, it is never written to preferences, so it starts false
	 * for each new instance.
	 */
	private boolean isUpdateFinish = false;

	private OnConfigInfoCb mCallback = null;
	private OnMyInfoComplete mMyInfoComplete = null;
	private Context mContext = null;

	private ProgressDialog progressDialog = null;

	public void setUpdateFinish(boolean isFinish) {
		isUpdateFinish = isFinish;
	}

	public boolean getUpdateFinish() {
		return isUpdateFinish;
	}

	public interface OnConfigInfoCb {
		void onClickDialogButton(int id);
	}

	private boolean nloginLogged;
	private boolean nloginAutoLogin;
	private String nloginCookie;

	private String inputLoginId; // 사용자가 로그인 텍스트창에 입력한 아이디
	private String inputLoginPassword; // 사용자가 로그인 텍스트창에 입력한 암호
	
	public interface OnMyInfoComplete {
		void onComplete();
	}

	/**
	 * Keeps only one listener, so a later call replaces the earlier one.
	 */
	public void setOnMyInfoComplete(OnMyInfoComplete cb) {
		mMyInfoComplete = cb;
	}
	
	/**
	 * Builds the scope already percent-encoded: %5F is an underscore and %7C a vertical bar, so
	 * the decoded value is comment_to_me|comment_by_me|mention. Passing the result through a URL
	 * encoder again would encode the percent signs a second time.
	 */
	public String getWithFriendAllScope(){
		StringBuffer scopeBuffer = new StringBuffer();
		scopeBuffer.append("comment%5Fto%5Fme");
		scopeBuffer.append("%7C");
		scopeBuffer.append("comment%5Fby%5Fme");
		scopeBuffer.append("%7C");
		scopeBuffer.append("mention");
		
		return scopeBuffer.toString();
	}
	
	////////////////////////////////////////////////////////////////
	//
	//
	//
	//
	// register profile related
	//
	//
	
	private final static String KEY_REGISTER_PROFILE_PHOTO_PATH = "registerProfilePhotoPath";
	private final static String KEY_REGISTER_FIRST_LOGIN = "registerFirstLogin";
	private final static String KEY_REGISTER_GLOBAL_REGISTER = "registerGlobalRegister";
	private final static String KEY_REGISTER_AFTER_PROCESS = "registerAfterProcess";
	////////////////////////////////////////////////////////////////
	//
	//
	//
	//
	// search related
	//
	//

	public final static String KEY_SCOPE_SELECTED_BANDS = "scopeSelectedBands";
	private final static String KEY_SEARCH_PERSON_KEYWORD_LIST = "searchPersonKeywordList";
	private final static String KEY_SEARCH_POST_KEYWORD_LIST = "searchPostKeywordList";
	
	private String searchPersonKeywordList = null;
	private String searchPostKeywordList = null;
	
	public String getSearchPersonKeywordList() {
		return searchPersonKeywordList;
	}
	
	public String getSearchPostKeywordList() {
		return searchPostKeywordList;
	}
	
	public boolean getIsUpdateAgree() {
		return isUpdateAgree;
	}

	/**
	 * Updates the in-memory flag first, then saves the same value to the Me2day file under
	 * KEY_IS_CONFIRM_UPDATE, whose text reads isUpdateDisagree even though the stored value is the
	 * agree flag. Mode 0 is Context.MODE_PRIVATE.
	 */
	public void setIsUpdateAgree(Context context, boolean isUpdate) {
		isUpdateAgree = isUpdate;

		SharedPreferences pref = context.getSharedPreferences(ConfigInfo.GLOBAL_KEY, 0);
		if (pref != null) {
			Editor editor = pref.edit();
			editor.putBoolean(KEY_IS_CONFIRM_UPDATE, isUpdateAgree);
			// commit writes synchronously and returns a success flag, which is not checked here.
			editor.commit();
		}
	}
	
	/**
	 * Reads the same Me2day file that setRegister_AfterProcess writes, and returns false if the
	 * key has never been stored.
	 */
	public static boolean getRegister_AfterProcess(Context context){

		SharedPreferences pref = context
				.getSharedPreferences(ConfigInfo.GLOBAL_KEY, 0);
		
		return pref.getBoolean(ConfigInfo.KEY_REGISTER_AFTER_PROCESS, false);
	}
	
	public static void setRegister_AfterProcess(Context context, boolean isUpdate) {
		SharedPreferences pref = context.getSharedPreferences(ConfigInfo.GLOBAL_KEY, 0);
		if (pref != null) {
			Editor editor = pref.edit();
			editor.putBoolean(KEY_REGISTER_AFTER_PROCESS, isUpdate);
			editor.commit();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	//
	//
	// Const value
	//
	// last menu 저장
	private final static String KEY_LAST_MENU_ID_PREFS = "lastMenuIdPref";
	private final static String KEY_LAST_MENU_FRIENDGROUP_ID = "lastMenuFriendGroupId";
	private final static String KEY_LAST_MENU_FRIENDGROUP_COUNT = "lastMenuFriendGroupCount";
	private final static String KEY_LAST_MENU_BAND_ID = "lastMenuBandId";
	private final static String KEY_LAST_LOGIN_TYPE = "lastLoginType";
	private final static String KEY_ONLY_LOGIN_PROCESS_SUB_PREFS = "loginOnlyProcessSubPref";
	private final static String KEY_ONLY_LOGIN_PROCESS_SUB = "loginOnlyProcessSub";

	// photo save type
	private final static String KEY_PHOTOSAVE_TYPE = "photoSaveType";
	public final static int PHOTOSAVE_TYPE_NONE = 0;
	public final static int PHOTOSAVE_TYPE_FILTER = 1;

	private final static String KEY_PHOTOFOLDER_TYPE = "photoFolderType";
	public final static int PHOTOFOLDER_TYPE_CACHE = 0;
	public final static int PHOTOFOLDER_TYPE_SD = 1;

	private final static String KEY_PHOTOSCREENROTATE_TYPE = "photoScreenRotate";
	public final static int PHOTOSCREENROTATE_TYPE_ON = 0;
	public final static int PHOTOSCREENROTATE_TYPE_OFF = 1;

	private int photoFolderType = 0;
	private int photoSaveType = 0;

	// geo info 전송 동의
	private final static String KEY_IS_CONFIRM_GEOINFO = "isConfirmGeoInfo";
	// geo info 전송 동의 여부 질문 노출 여부
	private final static String KEY_IS_NOTIFIED_CONFIRM_GEOINFO = "isNotifiedConfirmGeoInfo";
	
	/**
	 * Reports whether the per-user key exists at all, not its stored value, so it still returns
	 * true after setIsNotifiedConfirmGeoInfo(id, false). Key example: login id user1 gives
	 * isNotifiedConfirmGeoInfo_user1.
	 */
	public static boolean getIsNotifiedConfirmGeoInfo(String loginId,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_IS_NOTIFIED_CONFIRM_GEOINFO,
				loginId);
		return pref.contains(key);
	}

	public static void setIsNotifiedConfirmGeoInfo(String loginId,
			boolean notified, SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_IS_NOTIFIED_CONFIRM_GEOINFO,
				loginId);
		Editor editor = pref.edit();
		editor.putBoolean(key, notified);
		editor.commit();
	}

	public static boolean getIsConfirmGeoInfo(String loginId,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_IS_CONFIRM_GEOINFO, loginId);
		return pref.getBoolean(key, false);
	}

	/**
	 * Writes the consent flag and, when it is true, also marks the user as notified in the same
	 * edit, so a single commit saves both keys. A false value leaves any existing notified key as
	 * it was.
	 */
	public static void setIsConfirmGeoInfo(String loginId, boolean info,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_IS_CONFIRM_GEOINFO, loginId);
		Editor editor = pref.edit();
		editor.putBoolean(key, info);
		if (info) {
			String notifydKey = String.format("%s_%s",
					KEY_IS_NOTIFIED_CONFIRM_GEOINFO, loginId);
			editor.putBoolean(notifydKey, true);
		}

		editor.commit();
	}
	
	/**
	 * Returns false for a user who has no retry key stored yet.
	 */
	public static boolean getRetryIsConfirmGeoInfo(String loginId,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_IS_RETRY_CONFIRM_GEOINFO, loginId);
		return pref.getBoolean(key, false);
	}
	
	public static void setIsRetryConfirmGeoInfo(String loginId, boolean retry, SharedPreferences pref){
		String key = String.format("%s_%s", KEY_IS_RETRY_CONFIRM_GEOINFO, loginId);
		Editor editor = pref.edit();
		editor.putBoolean(key, retry);
		editor.commit();
	}

	/**
	 * Returns PHOTOSAVE_TYPE_NONE (0) when nothing is stored. The stored int is returned as is,
	 * without being checked against the type constants.
	 */
	public static int getPhotoSaveType(String loginId, SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_PHOTOSAVE_TYPE, loginId);
		return pref.getInt(key, PHOTOSAVE_TYPE_NONE);
	}

	public static void setPhotoSaveType(String loginId, int type,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_PHOTOSAVE_TYPE, loginId);
		Editor editor = pref.edit();
		editor.putInt(key, type);
		editor.commit();
	}

	/**
	 * Returns PHOTOFOLDER_TYPE_CACHE (0) for a user with no stored choice.
	 */
	public static int getPhotoFolderType(String loginId, SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_PHOTOFOLDER_TYPE, loginId);
		return pref.getInt(key, PHOTOFOLDER_TYPE_CACHE);
	}

	public static void setPhotoFolderType(String loginId, int type,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_PHOTOFOLDER_TYPE, loginId);
		Editor editor = pref.edit();
		editor.putInt(key, type);
		editor.commit();
	}

	/**
	 * Returns PHOTOSCREENROTATE_TYPE_ON (0) when unset, so rotation counts as on by default.
	 */
	public static int getPhotoScreenRotateType(String loginId,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_PHOTOSCREENROTATE_TYPE,
				loginId);
		return pref.getInt(key, PHOTOSCREENROTATE_TYPE_ON);
	}

	public static void setPhotoScreenRotateType(String loginId, int type,
			SharedPreferences pref) {
		String key = String.format("%s_%s", KEY_PHOTOSCREENROTATE_TYPE,
				loginId);
		Editor editor = pref.edit();
		editor.putInt(key, type);
		editor.commit();
	}

	/**
	 * Opens a private preferences file named after the login id itself, separate from the Me2day
	 * file. Such a file can be passed as the pref argument of the per-user getters and setters
	 * above.
	 */
	public static SharedPreferences getUserPref(String loginId, Context context) {
		return context.getSharedPreferences(loginId, 0);
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	//
	// scope selected band list
	private final static String KEY_BAND_ID_LIST = "bandIdList";
	/**
	 * Starts empty and is rebuilt by parseBandIds. getBandIdList returns this same list object, so
	 * a caller that changes the list changes this state.
	 */
	private ArrayList<String> bandIdList = new ArrayList<String>();

	public ArrayList<String> getBandIdList() {
		return bandIdList;
	}

	/**
	 * Clears the list before parsing, so a null input leaves the list empty rather than unchanged.
	 * Example: "10,20" gives the two entries 10 and 20.
	 */
	private void parseBandIds(String bandIds) {
		bandIdList.clear();
		if (bandIds == null)
			return;
		String[] list = TextUtils.split(bandIds, ",");
		if (list == null)
			return;
		for (int i = 0; i < list.length; i++) {
			bandIdList.add(list[i]);
		}
	}

	/**
	 * Reverses parseBandIds: joins the entries with commas and no trailing comma, so [10, 20]
	 * gives "10,20". Returns null for an empty list, and also when the joined text is empty, as
	 * with a single empty entry.
	 */
	private String getBandIds() {
		int n = bandIdList.size();
		if (n == 0)
			return null;
		StringBuffer saveIdsList = new StringBuffer();
		for (int i = 0; i < n; i++) {
			saveIdsList.append(bandIdList.get(i));
			if (i != n - 1)
				saveIdsList.append(",");
		}

		return saveIdsList.toString().length() == 0 ? null : saveIdsList
				.toString();
	}

	/**
	 * Reads from the lastMenuIdPref file, which also holds the friend group count, the band id and
	 * the last login type. An unset id comes back as an empty string, not null.
	 */
	public static String getLastMenuFriendGroupId(Context context) {
		SharedPreferences prefMenuId = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		String friendGroupId = prefMenuId.getString(
				KEY_LAST_MENU_FRIENDGROUP_ID, "");
		
		logger.d(">>>>>>>>>>>>> getLastMenuFriendGroupId(), friendGroupId (%s)",
				friendGroupId);
		return friendGroupId;
	}

	public static void setLastMenuFriendGroupId(String friendGroupId,
			Context context) {
		SharedPreferences prefUser = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putString(KEY_LAST_MENU_FRIENDGROUP_ID, friendGroupId);
		editor.commit();

		logger.d(">>>>>>>>>>>>> setLastMenuFriendGroupId(), friendGroupId (%s)",
				friendGroupId);
	}

	public static int getLastMenuFriendGroupCount(Context context) {
		SharedPreferences prefMenuId = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		// Returns 0 when no count has been stored.
		int friendGroupCount = prefMenuId.getInt(
				KEY_LAST_MENU_FRIENDGROUP_COUNT, 0);
		
		logger.d(">>>>>>>>>>>>> getLastMenuFriendGroupCount(), friendGroupCount (%s)",
				friendGroupCount);
		return friendGroupCount;
	}

	public static void setLastMenuFriendGroupCount(int friendGroupCount,
			Context context) {
		SharedPreferences prefUser = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putInt(KEY_LAST_MENU_FRIENDGROUP_COUNT, friendGroupCount);
		editor.commit();

		logger.d(">>>>>>>>>>>>> setLastMenuFriendGroupCount(), friendGroupCount (%s)",
				friendGroupCount);
	}
	
	public static String getLastMenuBandId(Context context) {
		SharedPreferences prefMenuId = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		// Returns an empty string when no band id has been stored.
		String bandId = prefMenuId.getString(
				KEY_LAST_MENU_BAND_ID, "");
		
		logger.d(">>>>>>>>>>>>> getLastMenuBandId(), bandId (%s)", bandId);
		return bandId;
	}

	public static void setLastMenuBandId(String bandId, Context context) {
		SharedPreferences prefUser = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putString(KEY_LAST_MENU_BAND_ID, bandId);
		editor.commit();

		logger.d(">>>>>>>>>>>>> setLastMenuBandId(), bandId (%s)", bandId);
	}

	/**
	 * login type param
	 */
	public static String getLastLoginType(Context context) {
		// Returns "simple" when no login type has been stored yet.
		SharedPreferences prefMenuId = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		String loginType = prefMenuId.getString(KEY_LAST_LOGIN_TYPE,
				"simple"); 
		
		logger.d(">>>>>>>>>>>>> getLastLoginType(), loginType (%s)", loginType);
		return loginType;
	}

	/**
	 * Writes to the same lastMenuIdPref file as the menu values, so clearing that file also clears
	 * the login type.
	 */
	public static void setLastLoginType(String loginType, Context context) {
		SharedPreferences prefUser = context.getSharedPreferences(
				KEY_LAST_MENU_ID_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putString(KEY_LAST_LOGIN_TYPE, loginType);
		editor.commit();

		logger.d(">>>>>>>>>>>>> setLastMenuId(), menuId (%s)", loginType);
	}

	/**
	 * Login sub page process 후 sub로 이동 또는 back key 처리 여부
	 */
	public static boolean isOnlyLoginProcessSub(Context context) {
		// Uses its own loginOnlyProcessSubPref file and reads false until setOnlyLoginProcessSub
		// has stored a value.
		SharedPreferences prefMenuId = context.getSharedPreferences(
				KEY_ONLY_LOGIN_PROCESS_SUB_PREFS, 0);
		boolean isEvent = prefMenuId.getBoolean(KEY_ONLY_LOGIN_PROCESS_SUB,
				false);

		return isEvent;
	}

	public static void setOnlyLoginProcessSub(boolean value, Context context) {
		SharedPreferences prefUser = context.getSharedPreferences(
				KEY_ONLY_LOGIN_PROCESS_SUB_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putBoolean(KEY_ONLY_LOGIN_PROCESS_SUB, value);
		editor.commit();
	}
	
	//request friend message
	public final static String KEY_REQUEST_FRIEND_MESSAGE = "requestFriendMessage";
	/**
	 * Has the same text as KEY_REQUEST_FRIEND_MESSAGE, so the request message is stored in a file
	 * and under a key that share the name requestFriendMessage. The accept message is kept in that
	 * same file under its own key.
	 */
	public  final static String KEY_FRIEND_MESSAGE_PREFS = "requestFriendMessage";
	public static String getReqeustFriendMessage(Context context){
		SharedPreferences prefUser = context.getSharedPreferences(KEY_FRIEND_MESSAGE_PREFS, 0);
		// An unset request message comes back as an empty string.
		String message = prefUser.getString(KEY_REQUEST_FRIEND_MESSAGE, "");
		return message;
	}
	
	public static void setReqeustFriendMessage(String message, Context context)
	{
		SharedPreferences prefUser = context.getSharedPreferences(KEY_FRIEND_MESSAGE_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putString(KEY_REQUEST_FRIEND_MESSAGE, message);
		editor.commit();
		
		logger.d(">>>>>>>>>>>>> setReqeustFriendMessage(%s)", message);
	}
	
	/**
	 * Used as a key inside the requestFriendMessage file, next to the request message.
	 */
	public final static String KEY_ACCEPT_FRIEND_MESSAGE = "acceptFriendMessage";
	public static String getAcceptFriendMessage(Context context){
		SharedPreferences prefUser = context.getSharedPreferences(KEY_FRIEND_MESSAGE_PREFS, 0);
		String message = prefUser.getString(KEY_ACCEPT_FRIEND_MESSAGE, "");
		return message;
	}
	
	public static void setAcceptFriendMessage(String message, Context context)
	{
		SharedPreferences prefUser = context.getSharedPreferences(KEY_FRIEND_MESSAGE_PREFS, 0);
		Editor editor = prefUser.edit();
		editor.putString(KEY_ACCEPT_FRIEND_MESSAGE, message);
		editor.commit();
		
		logger.d(">>>>>>>>>>>>> setAcceptFriendMessage(%s)", message);
		
	}
	
	// invitation
	private final static String KEY_INVITATION_PREFS = "invitationPrefs";
	private final static String KEY_INVITATION_TOKEN = "invitationToken";

}
