/*
 * Holds sign-up and login details in the "REGISTER" preference file: registration type, auto-login
 * kind, account ids and passwords, profile fields, consent flags, locale values and a photo path.
 * A single instance, created eagerly behind a private constructor, is reached through the static
 * get(). Each property is a getter/setter pair. Boolean getters read the raw value without a
 * fallback and turn null into false; string getters cast and return whatever get yields, with no
 * default.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.me2day.util.Logger;

public class RegisterSharedPrefModel extends BaseSharedPrefModel{
	
	private static Logger logger = Logger.getLogger(RegisterSharedPrefModel.class);
	
	private static final String PREF_KEY_NAME = "REGISTER";
	/**가입 유형*/
	private static final String KEY_REG_TYPE = "reg_type";
	/**자동로그인 상태 */
	private static final String KEY_AUTO_LOGIN_KIND = "login_kind";
	/**해외 사용자 여부*/
	private static final String KEY_GLOBAL_REGISTER = "global_register";
	/**프로필 사진 업데이트 필요 여부*/
	private static final String KEY_IS_NEED_PROFILE_PHOTO_UPDATE = "is_need_profile_photo_update";
	/** Profile open  true = public, false = private */
	private static final String KEY_IS_OPEN_PERSON_INFO = "is_open_person_info";
	/** 네이버 아이디 */
	private static final String KEY_NAVER_ID = "naver_id";
	/** 네이버 패스워드*/
	private static final String KEY_NAVER_PASSWORD = "naver_password";
	/** 미투데이 아이디**/
	private static final String KEY_ME2DAY_ID = "me2day_id";
	/** 미투데이 패스워드**/
	private static final String KEY_ME2DAY_PASSWORD = "me2day_password";  

	/**사진 선택시 SD카드 저장된 사진 위치 정보*/
	private static final String KEY_PHOTO_PATH = "photo_path";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_EMAIL = "email";
	/**imail 수신 여부*/
	private static final String KEY_OUTER_RECOMMEND = "outer_recommend";
	/**서비스 정책 동의 여부*/
	private static final String KEY_ACCEPT_SERVICE = "accept_service";
	
	private static final String KEY_LOCALE = "locale";
	private static final String KEY_LOCALE_NAME = "localeName";
	private static final String KEY_LOCALE_NUMBER = "localeNumber";
	
	private static final String REG_TYPE_METODAY = "me2day";
	private static final String REG_TYPE_NAVER = "naver";
	

	/**
	 * Built at class load; since the constructor is private, this is the only instance and all
	 * callers share the same registration state.
	 */
	private static RegisterSharedPrefModel instance = new RegisterSharedPrefModel();
	
	/**
	 * 프로필 사진 업데이트가 필요한지 확인 (값이 없으면 false)
	 * @return is Change
	 */
	public boolean getIsNeedProfilePhotoUpdate() {
        // A null from get yields false; otherwise the cast requires the stored value to be a
        // Boolean. getIsOpenPersonInfo, getOuterRecommend, getAcceptService and getGlobalRegister
        // follow the same pattern.
        Object obj = get(KEY_IS_NEED_PROFILE_PHOTO_UPDATE);
        return (obj != null) ? (Boolean) obj : false;
    }
	/**
	 * 프로필 사진 업데이트 필요 여부 설정
	 */
	public void setIsNeedProfilePhotoUpdate(boolean isNeedProfilePhotoUpdate) {
		put(KEY_IS_NEED_PROFILE_PHOTO_UPDATE, isNeedProfilePhotoUpdate);
    }
	
	/**
	 * With nothing stored this reads false, which the key's own comment maps to a private profile.
	 */
	public boolean getIsOpenPersonInfo() {
        Object obj = get(KEY_IS_OPEN_PERSON_INFO);
        return (obj != null) ? (Boolean) obj : false;
    }
	
	public void setIsOpenPersonInfo(boolean value) {
		put(KEY_IS_OPEN_PERSON_INFO, value);
    }
	
	public String getPhotoPath() {
        // Casts with no fallback, so a path that was never stored is returned as whatever get
        // gives for a missing key; every string getter in this class works this way.
        return (String) get(KEY_PHOTO_PATH);
    }
	
	public void setPhotoPath(String photoPath) {
		put(KEY_PHOTO_PATH, photoPath);
    }
	
	public String getUserId() {
        return (String) get(KEY_USER_ID);
    }
	
	public void setUserId(String value) {
		put(KEY_USER_ID, value);
    }
	
	public String getNickName() {
        return (String) get(KEY_NICKNAME);
    }
	
	public void setNickName(String value) {
		put(KEY_NICKNAME, value);
    }
	
	public String getPassword() {
        return (String) get(KEY_PASSWORD);
    }
	
	public void setPassword(String value) {
		put(KEY_PASSWORD, value);
    }
	
	public String getEmail() {
        return (String) get(KEY_EMAIL);
    }
	
	public void setEmail(String value) {
		put(KEY_EMAIL, value);
    }
	/**
	 * iMail 수신 허용 여부
	 * @return boolean
	 */
	public boolean getOuterRecommend() {
        Object obj = get(KEY_OUTER_RECOMMEND);
        return (obj != null) ? (Boolean) obj : false;
    }
	public void setOuterRecommend(boolean value) {
		put(KEY_OUTER_RECOMMEND, value);
    }
	
	public boolean getAcceptService() {
        Object obj = get(KEY_ACCEPT_SERVICE);
        return (obj != null) ? (Boolean) obj : false;
    }
	
	public void setAcceptService(boolean value) {
		put(KEY_ACCEPT_SERVICE, value);
    }
	public String getRegisterType(){
		return (String) get(KEY_REG_TYPE);
	}
	
	/**
	 * Stores whatever string the caller passes; no check against a known set of types happens
	 * here.
	 */
	public void setRegisterType(String value){
		put(KEY_REG_TYPE, value);
	}
	public String getAutoLoginKind(){
		return (String) get(KEY_AUTO_LOGIN_KIND);
	}
	
	public void setAutoLoginKind(String value){
		put(KEY_AUTO_LOGIN_KIND, value);
	}
	
	public String getNaverId() {
        return (String) get(KEY_NAVER_ID);
    }
	
	public void setNaverId(String value) {
		put(KEY_NAVER_ID, value);
    }
	
	public String getNaverPassword() {
        return (String) get(KEY_NAVER_PASSWORD);
    }
	
	public void setNaverPassword(String value) {
		put(KEY_NAVER_PASSWORD, value);
    }
	public String getMe2dayId() {
        return (String) get(KEY_ME2DAY_ID);
    }
	
	public void setMe2dayId(String value) {
		put(KEY_ME2DAY_ID, value);
    }
	public String getMe2dayPassword() {
        return (String) get(KEY_ME2DAY_PASSWORD);
    }
	
	public void setMe2dayPassword(String value) {
		put(KEY_ME2DAY_PASSWORD, value);
    }
	
	public boolean getGlobalRegister(){
		Object obj = get(KEY_GLOBAL_REGISTER);
		return (obj != null) ? (Boolean) obj : false;
	}
	
	public void setGlobalRegister(boolean value){
		put(KEY_GLOBAL_REGISTER, value);
	}
	
	public String getLocale(){
		return (String) get(KEY_LOCALE);
	}
	public void setLocale(String value){
		put(KEY_LOCALE, value);
	}
	public String getLocaleName(){
		return (String)get(KEY_LOCALE_NAME);
	}
	public void setLocaleName(String value){
		put(KEY_LOCALE_NAME, value);
	}
	public String getLocaleNumber(){
		return (String) get(KEY_LOCALE_NUMBER);
	}
	public void setLocaleNumber(String value){
		put(KEY_LOCALE_NUMBER, value);
	}
	
	/**
	 * Shares the name get with the inherited key lookups. Because it takes no arguments, calls
	 * such as get(KEY_USER_ID) inside the class still resolve to the instance lookup.
	 */
	public static RegisterSharedPrefModel get(){
		return RegisterSharedPrefModel.instance;
	}
	
	/**
	 * Renaming this would point the model at a new file and leave earlier registration data
	 * unread.
	 */
	@Override
	public String getPrefName() {
		return RegisterSharedPrefModel.PREF_KEY_NAME;
	}

	@Override
	public int getPrefMode() {
		return Context.MODE_PRIVATE;
	}

	
	
	private RegisterSharedPrefModel() {
		
	}
}
