/*
 * Keeps the signed-in user's state in one private preferences file, reached through the single
 * shared instance from get(). Simple values such as ids, flags, upload quality and badges go
 * straight through the base class's get and put with a fallback. The profile is stored as
 * PersonObj JSON and the start-up lists as server JSON text, and every read parses that text
 * again. Callers therefore get a new object on each read and must write changes back through a
 * setter; the profile setters do this read-change-write themselves.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.object.AutocompleteFriend;
import com.nhn.android.me2day.object.AutocompleteFriends;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.Bands;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.FriendGroups;
import com.nhn.android.me2day.object.HotSpot;
import com.nhn.android.me2day.object.HotSpots;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.PostIcon;
import com.nhn.android.me2day.object.TodayKeyword;
import com.nhn.android.me2day.object.TodayKeywords;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.naver.login.SSLLoginAES;

import java.util.List;

/**
 * The logged-in user: login state, the profile (stored PersonObj) and the lists loaded at start
 * (bands, friend groups, autocomplete friends, hot spots, keywords). Lists are kept as the JSON
 * text of the server answer and parsed back on each read; a list never stored reads as null.
 */
public class UserSharedPrefModel extends BaseSharedPrefModel {

	private static Logger logger = Logger.getLogger(UserSharedPrefModel.class);

	private static final String PREF_KEY_USER = "USER_PREFS";

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_FULL_AUTH_TOKEN = "fullAuthToken";
	private static final String KEY_INPUT_USER_ID = "inputUserId";
	private static final String KEY_INPUT_PASSWORD = "inputPassword";
	private static final String KEY_LOGIN_TYPE = "loginType";
	private static final String KEY_LOGIN_PROCESS = "isLoginProcess";
	private static final String KEY_ONLY_LOGIN_PROCESS = "isOnlyLoginProcess";
	private static final String KEY_ONLY_LOGIN_PROCESS_SUB = "isOnlyLoginProcessSub";
	private static final String KEY_REGISTER_AFTER_PROCESS = "isRegisterAfterProcess";
	private static final String KEY_UPDATE_FINISH = "isUpdateFinish";
	/**
	 * Used as a prefix: the user id is appended, e.g. "isConfirmGeoInfo_u1", giving one key per
	 * account.
	 */
	private static final String KEY_CONFIRM_GEO_INFO = "isConfirmGeoInfo_";

	private static final String KEY_PERSON_OBJ = "personObj";
	private static final String KEY_BANDS = "bands";
	private static final String KEY_FRIEND_GROUPS = "friendGroups";
	private static final String KEY_AUTOCOMPLETE_FRIEND_GROUP = "autocompleteFriendGroup";
	private static final String KEY_HOT_SPOTS = "hotSpots";
	private static final String KEY_TODAY_KEYWORD = "todayKeyword";
	private static final String KEY_USER_KEYWORD = "userKeyword";

	private static final String KEY_PHOTO_UPLOAD_QUALITY = "photoUploadQuality";
	private static final String KEY_CHAT_NEW_BADGE = "chatNewBadge";
	private static final String KEY_NOTICENTER_NEW_BADGE = "noticenterNewBadge";
	private static final String KEY_LAST_LINK_URL = "lastLinkUrl";

	/** 0 small (640), 1 normal (1280), 2 original; see MediaUploadTask. */
	private static final int DEFAULT_PHOTO_UPLOAD_QUALITY = 1;

	/**
	 * Created eagerly when the class loads; the private constructor below keeps it the only
	 * instance.
	 */
	private static UserSharedPrefModel instance = new UserSharedPrefModel();

	public static UserSharedPrefModel get() {
		return instance;
	}

	private UserSharedPrefModel() {
	}

	@Override
	public String getPrefName() {
		return PREF_KEY_USER;
	}

	@Override
	public int getPrefMode() {
		// MODE_PRIVATE keeps the file readable only by this application.
		return Context.MODE_PRIVATE;
	}

	// ---------------------------------------------------------------- login

	/**
	 * Logged in when both the user id and the full auth token are stored, as LoginUtility.login
	 * leaves them (logout stores empty strings).
	 */
	public boolean isLogin() {
		// Both must be non-empty: a stored id "u1" with token "" reads as logged out, as does a
		// fresh install where both fall back to "".
		return Utility.isNotNullOrEmpty(getUserId()) && Utility.isNotNullOrEmpty(getFullAuthToken());
	}

	public String getUserId() {
		return get(KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		put(KEY_USER_ID, userId);
	}

	public String getFullAuthToken() {
		return get(KEY_FULL_AUTH_TOKEN, "");
	}

	public void setFullAuthToken(String fullAuthToken) {
		put(KEY_FULL_AUTH_TOKEN, fullAuthToken);
	}

	public String getInputUserId() {
		return get(KEY_INPUT_USER_ID, "");
	}

	public void setInputUserId(String inputUserId) {
		put(KEY_INPUT_USER_ID, inputUserId);
	}

	/** Kept encrypted with the login library's cipher, as LoginPreferences keeps the login password. */
	public String getInputPassword() {
		// The null fallback tells "never stored" apart from stored text, so an unset password
		// returns "" without calling decrypt.
		String encrypted = get(KEY_INPUT_PASSWORD, null);
		return (encrypted != null) ? SSLLoginAES.decrypt(encrypted, Me2dayApplication.getCurrentApplication()) : "";
	}

	public void setInputPassword(String inputPassword) {
		// The value is always stored encrypted, and both encrypt and decrypt take the current
		// application as context, so it must exist when either runs.
		put(KEY_INPUT_PASSWORD, SSLLoginAES.encrypt(inputPassword, Me2dayApplication.getCurrentApplication()));
	}

	/** "me2day", "naver", ... or empty. */
	public String getLoginType() {
		return get(KEY_LOGIN_TYPE, "");
	}

	public void setLoginType(String loginType) {
		put(KEY_LOGIN_TYPE, loginType);
	}

	public boolean isLoginProcess() {
		return get(KEY_LOGIN_PROCESS, false);
	}

	public void setLoginProcess(boolean isLoginProcess) {
		put(KEY_LOGIN_PROCESS, isLoginProcess);
	}

	public boolean isOnlyLoginProcess() {
		return get(KEY_ONLY_LOGIN_PROCESS, false);
	}

	public void setOnlyLoginProcess(boolean isOnlyLoginProcess) {
		put(KEY_ONLY_LOGIN_PROCESS, isOnlyLoginProcess);
	}

	public boolean isOnlyLoginProcessSub() {
		return get(KEY_ONLY_LOGIN_PROCESS_SUB, false);
	}

	public void setOnlyLoginProcessSub(boolean isOnlyLoginProcessSub) {
		put(KEY_ONLY_LOGIN_PROCESS_SUB, isOnlyLoginProcessSub);
	}

	public void setRegister_AfterProcess(boolean isRegisterAfterProcess) {
		put(KEY_REGISTER_AFTER_PROCESS, isRegisterAfterProcess);
	}

	public void setUpdateFinish(boolean isUpdateFinish) {
		put(KEY_UPDATE_FINISH, isUpdateFinish);
	}

	/** Whether the user agreed to the location terms, kept per user id. */
	public void setIsConfirmGeoInfo(String userId, boolean isConfirm) {
		// Keyed per user id, so one account's answer is never read for another account on the same
		// device.
		put(KEY_CONFIRM_GEO_INFO + userId, isConfirm);
	}

	// ---------------------------------------------------------------- profile

	public PersonObj getPersonObj() {
		// "" is both the fallback and what setPersonObj(null) stores, so a missing and a cleared
		// person both read as null.
		String json = get(KEY_PERSON_OBJ, "");
		if (Utility.isNullOrEmpty(json)) {
			return null;
		}
		return BaseObj.parse(json).as(PersonObj.class);
	}

	public void setPersonObj(PersonObj personObj) {
		// Storing "" instead of null keeps the entry in a form getPersonObj reads as "no person".
		put(KEY_PERSON_OBJ, (personObj != null) ? personObj.toJson() : "");
	}

	/**
	 * Profile edits change the stored person; without one a new person holds the value.
	 */
	private PersonObj getOrCreatePersonObj() {
		PersonObj personObj = getPersonObj();
		// A new PersonObj holds only the field the caller then sets, so an edit made before any
		// profile was stored saves a person with just that field.
		return (personObj != null) ? personObj : new PersonObj();
	}

	public String getNickname() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getNickname() : null;
	}

	public void setNickname(String nickname) {
		// Read, change, write back: getPersonObj returns a fresh parse, so setting a field on it
		// without setPersonObj would be lost.
		PersonObj personObj = getOrCreatePersonObj();
		personObj.setNickname(nickname);
		setPersonObj(personObj);
	}

	public String getDescription() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getDescription() : null;
	}

	public void setDescription(String description) {
		PersonObj personObj = getOrCreatePersonObj();
		personObj.setDescription(description);
		setPersonObj(personObj);
	}

	public String getFace() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getFace() : null;
	}

	public String getCoverImageUrl() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getCoverImageUrl() : null;
	}

	public String getRealname() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getRealname() : null;
	}

	public String getBirthday() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getBirthday() : null;
	}

	public String getEmail() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getEmail() : null;
	}

	public String getCellphone() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getCellphone() : null;
	}

	public int getTotalPosts() {
		PersonObj personObj = getPersonObj();
		// Counts fall back to 0 and text fields to null when no person is stored; each getter
		// parses the whole stored JSON again.
		return (personObj != null) ? personObj.getTotalPosts() : 0;
	}

	public int getFriendsCount() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getFriendsCount() : 0;
	}

	public int getCountMetoo() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getCountMetoo() : 0;
	}

	public int getCountTheme() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getCountTheme() : 0;
	}

	public int getCountPhoto() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getCountPhoto() : 0;
	}

	public String getOrginFaceThumb() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getOriginFaceThumb() : null;
	}

	/** The user's own post icons, part of the stored person. */
	public List<PostIcon> getPostIcons() {
		PersonObj personObj = getPersonObj();
		return (personObj != null) ? personObj.getPostIcons() : null;
	}

	// ---------------------------------------------------------------- lists (JSON text)

	private BaseObj parseStored(String key) {
		// Shared by every list getter: unset or empty text gives null, which each getter returns
		// as it stands instead of building an empty list.
		String json = get(key, "");
		if (Utility.isNullOrEmpty(json)) {
			return null;
		}
		return BaseObj.parse(json);
	}

	public List<Band> getBands() {
		BaseObj obj = parseStored(KEY_BANDS);
		return (obj != null) ? obj.as(Bands.class).getBands() : null;
	}

	public void setBands(String json) {
		// The text is stored unchecked; it is parsed only when getBands reads it back.
		put(KEY_BANDS, json);
	}

	public List<FriendGroup> getFriendGroups() {
		BaseObj obj = parseStored(KEY_FRIEND_GROUPS);
		return (obj != null) ? obj.as(FriendGroups.class).getFriendGroups() : null;
	}

	public void setFriendGroups(String json) {
		put(KEY_FRIEND_GROUPS, json);
	}

	public List<AutocompleteFriend> getAutocompleteFriendGroup() {
		BaseObj obj = parseStored(KEY_AUTOCOMPLETE_FRIEND_GROUP);
		return (obj != null) ? obj.as(AutocompleteFriends.class).getAutocompleteFriends() : null;
	}

	public void setAutocompleteFriendGroup(String json) {
		put(KEY_AUTOCOMPLETE_FRIEND_GROUP, json);
	}

	public List<HotSpot> getHotSpots() {
		BaseObj obj = parseStored(KEY_HOT_SPOTS);
		return (obj != null) ? obj.as(HotSpots.class).getHotSpots() : null;
	}

	public void setHotSpots(String json) {
		put(KEY_HOT_SPOTS, json);
	}

	/** The raw JSON of today's keywords, compared by PeopleFragment to spot a new list. */
	public String getTodayKeyword() {
		// Reads the same key as getTodayKeywordList, but returns the raw text, "" when unset,
		// without parsing.
		return get(KEY_TODAY_KEYWORD, "");
	}

	public void setTodayKeyword(String json) {
		put(KEY_TODAY_KEYWORD, json);
	}

	public List<TodayKeyword> getTodayKeywordList() {
		BaseObj obj = parseStored(KEY_TODAY_KEYWORD);
		return (obj != null) ? obj.as(TodayKeywords.class).getKeywords() : null;
	}

	public List<TodayKeyword> getUserKeywordList() {
		BaseObj obj = parseStored(KEY_USER_KEYWORD);
		return (obj != null) ? obj.as(TodayKeywords.class).getKeywords() : null;
	}

	/**
	 * Kept in the same shape as the keywords answer, so one parser reads both lists.
	 */
	public void setUserKeywordList(List<TodayKeyword> keywordList) {
		TodayKeywords keywords = new TodayKeywords();
		keywords.setKeywords(keywordList);
		// setKeywords fills the wrapper and toJson writes it, so getUserKeywordList can parse the
		// text back through TodayKeywords.
		put(KEY_USER_KEYWORD, keywords.toJson());
	}

	// ---------------------------------------------------------------- settings and badges

	public int getPhotoUploadQuality() {
		// Reads as 1 until a quality has been stored.
		return get(KEY_PHOTO_UPLOAD_QUALITY, DEFAULT_PHOTO_UPLOAD_QUALITY);
	}

	public void setPhotoUploadQuality(int quality) {
		put(KEY_PHOTO_UPLOAD_QUALITY, quality);
	}

	public boolean getChatNewBadge() {
		// Both badges read as false until set.
		return get(KEY_CHAT_NEW_BADGE, false);
	}

	public void setChatNewBadge(boolean isNew) {
		put(KEY_CHAT_NEW_BADGE, isNew);
	}

	public boolean getNoticenterNewBadge() {
		return get(KEY_NOTICENTER_NEW_BADGE, false);
	}

	public void setNoticenterNewBadge(boolean isNew) {
		put(KEY_NOTICENTER_NEW_BADGE, isNew);
	}

	/** The last clipboard link offered to the link part. */
	public String getLastLinkUrl() {
		return get(KEY_LAST_LINK_URL, "");
	}

	public void setLastLinkUrl(String url) {
		put(KEY_LAST_LINK_URL, url);
	}
}
