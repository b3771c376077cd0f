/*
 * A singleton over "INVITATION_PREFS" holding one invitation record. It stores a login user ID, a
 * creation time, a nickname, a user ID, a name, a birthday, a profile URL, a friend flag, a token
 * and a confirmation flag. Each getter and setter pair maps onto one public key constant. Every
 * getter except getInvitationConfirm calls the base get without a default; that one supplies
 * false.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.me2day.util.Logger;

public class InvitationSharedPrefModel extends BaseSharedPrefModel {

    private static Logger logger = Logger.getLogger(InvitationSharedPrefModel.class);

    private static final String PREF_KEY_LOGIN = "INVITATION_PREFS";

    private static InvitationSharedPrefModel instance = new InvitationSharedPrefModel();

    public static InvitationSharedPrefModel get() {
        return instance;
    }

    /**
     * Public so other code can refer to the same stored entries by key.
     */
    public static final String KEY_INVITATION_LOGIN_USER_ID = "login_user_id";
    public static final String KEY_INVITATION_CREATED_AT = "created_at";
    public static final String KEY_INVITATION_NICKNAME = "nickname";
    public static final String KEY_INVITATION_USER_ID = "user_id";
    public static final String KEY_INVITATION_IS_FRIEND = "is_friend";
    public static final String KEY_INVITATION_CONFIRM = "invitationConfirm";
    public static final String KEY_INVITATION_NAME = "name";
    public static final String KEY_INVITATION_TOKEN = "created_token";
    public static final String KEY_INVITATION_BIRTHDAY = "birthday";
    public static final String KEY_INVITATION_PROFILE_URL = "profile_url";




    /**
     * Empty private constructor; the single instance is created eagerly above.
     */
    private InvitationSharedPrefModel() {

    }

    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public String getLoginUserId() {
        // Passes no default, so a missing key yields whatever the base get returns.
        return get(KEY_INVITATION_LOGIN_USER_ID);
    }

    public void setLoginUserId(String userId) {
        put(KEY_INVITATION_LOGIN_USER_ID, userId);
    }

    public String getCreateAt() {
        return get(KEY_INVITATION_CREATED_AT);
    }

    public void setCreateAt(String createAt) {
        put(KEY_INVITATION_CREATED_AT, createAt);
    }

    public String getNickName() {
        return get(KEY_INVITATION_NICKNAME);
    }

    public void setNickName(String createAt) {
        // Stores the argument under the nickname key.
        put(KEY_INVITATION_NICKNAME, createAt);
    }

    public String getUserId() {
        return get(KEY_INVITATION_USER_ID);
    }

    public void setUserId(String createAt) {
        // Stores the argument under the user ID key, which is separate from the login user ID.
        put(KEY_INVITATION_USER_ID, createAt);
    }

    public String getName() {
        return get(KEY_INVITATION_NAME);
    }

    public void setName(String name) {
        put(KEY_INVITATION_NAME, name);
    }

    public String getBirthday() {
        return get(KEY_INVITATION_BIRTHDAY);
    }

    public void setBirthday(String birth) {
        put(KEY_INVITATION_BIRTHDAY, birth);
    }

    public String getProfileUrl() {
        return get(KEY_INVITATION_PROFILE_URL);
    }

    public void setProfileUrl(String url) {
        put(KEY_INVITATION_PROFILE_URL, url);
    }
    public boolean getIsFriend() {
        return get(KEY_INVITATION_IS_FRIEND);
    }

    public void setIsFriend(boolean createAt) {
        put(KEY_INVITATION_IS_FRIEND, createAt);
    }

    public boolean getInvitationConfirm() {
        // Defaults to false, so the invitation counts as unconfirmed until it is set.
        return get(KEY_INVITATION_CONFIRM, false);
    }

    public void setInvitationConfirm(boolean confirm) {
        put(KEY_INVITATION_CONFIRM, confirm);
    }

    public String getInvitationToken() {
        return get(KEY_INVITATION_TOKEN);
    }

    public void setInvitationToken(String token) {
        // Overwrites any token stored earlier.
        put(KEY_INVITATION_TOKEN, token);

    }
}
