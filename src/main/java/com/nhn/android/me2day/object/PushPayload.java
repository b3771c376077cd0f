/*
 * Carries the fields of one push message (type, content, sender nickname and user id, post and
 * comment ids, band name and id, friend-request id, preview, room key, alert head, silent flag,
 * profile URL, app link, image URL, main text and sub text) under string keys in the inherited
 * BaseObj store. All are strings except the one boolean. Each field has a getter and setter over
 * its key, and the Parcelable methods flatten all eighteen values in a fixed order that CREATOR
 * reads back into a new instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class PushPayload extends BaseObj implements Parcelable {
    private static final String MSG_TYPE = "msg_type";
    private static final String CONTENT = "content";
    private static final String FROM_NICKNAME = "from_nickname";
    private static final String FROM_USER_ID = "from_user_id";
    private static final String POST_ID = "post_id";
    private static final String COMMENT_ID = "comment_id";
    private static final String BAND_NAME = "band_name";
    private static final String FRIEND_REQUEST_ID = "friend_request_id";
    private static final String PREVIEW = "preview";
    private static final String ROOM_KEY = "room_key";
    private static final String SILENT = "silent";
    /**
     * Key values do not always mirror the constant names: ALERTHEAD maps to "alert_head" and LINK
     * to "app_link", and stored entries use the string, not the constant name.
     */
    private static final String ALERTHEAD = "alert_head";
    private static final String PROFILE_URL = "profile_url";
    private static final String LINK = "app_link";
    private static final String IMAGE_URL = "image_url";
    private static final String MAIN_TEXT = "main_text";
    private static final String SUB_TEXT = "sub_text";
    private static final String BAND_ID = "band_id";


    public PushPayload() {
    }

    public String getMsgType() {
        return getString(MSG_TYPE);
    }

    public void setMsgType(String msgType) {
        put(MSG_TYPE, msgType);
    }

    public String getContent() {
        return getString(CONTENT);
    }

    public void setContent(String content) {
        put(CONTENT, content);
    }

    public String getFromNickname() {
        return getString(FROM_NICKNAME);
    }

    public void setFromNickname(String fromNickname) {
        put(FROM_NICKNAME, fromNickname);
    }

    public String getFromUserId() {
        return getString(FROM_USER_ID);
    }

    public void setFromUserId(String fromUserId) {
        put(FROM_USER_ID, fromUserId);
    }

    public String getPostId() {
        return getString(POST_ID);
    }

    public void setPostId(String postId) {
        put(POST_ID, postId);
    }

    public String getCommentId() {
        return getString(COMMENT_ID);
    }

    public void setCommentId(String commentId) {
        put(COMMENT_ID, commentId);
    }

    public String getBandName() {
        return getString(BAND_NAME);
    }

    public void setBandName(String bandName) {
        put(BAND_NAME, bandName);
    }

    public String getBandId() {
        return getString(BAND_ID);
    }

    public void setBandId(String bandId) {
        put(BAND_ID, bandId);
    }

    public String getFriendRequestId() {
        return getString(FRIEND_REQUEST_ID);
    }

    public void setFriendRequestId(String friendRequestId) {
        put(FRIEND_REQUEST_ID, friendRequestId);
    }

    public String getPreview() {
        return getString(PREVIEW);
    }

    public void setPreview(String preview) {
        put(PREVIEW, preview);
    }

    public String getRoomKey() {
        return getString(ROOM_KEY);
    }

    public void setRoomKey(String roomKey) {
        put(ROOM_KEY, roomKey);
    }

    /**
     * The only boolean in the payload, and the only value that crosses the parcel as an int.
     */
    public boolean isSient() {
        return getBoolean(SILENT);
    }

    public void setSient(boolean silent) {
        put(SILENT, silent);
    }

    public String getAlertHead() {
        return getString(ALERTHEAD);
    }

    public void setAlertHead(String value) {
        put(ALERTHEAD, value);
    }

    public String getProfileUrl() {
        return getString(PROFILE_URL);
    }

    public void setProfileUrl(String value) {
        put(PROFILE_URL, value);
    }

    public String getLink() {
        return getString(LINK);
    }

    public void setLink(String link) {
        put(LINK, link);
    }

    public String getImageUrl() {
        return getString(IMAGE_URL);
    }

    public void setImageUrl(String url) {
        put(IMAGE_URL, url);
    }

    public String getMainText() {
        return getString(MAIN_TEXT);
    }

    public void setMainText(String text) {
        put(MAIN_TEXT, text);
    }

    public String getSubText() {
        return getString(SUB_TEXT);
    }

    public void setSubText(String text) {
        put(SUB_TEXT, text);
    }

    /**
     * Returning 0 declares that the flattened data has no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same static CREATOR field that the platform looks up by name when unflattening
     * this type.
     */
    public static Parcelable.Creator<PushPayload> getCreator() {
        return CREATOR;
    }

    /**
     * Reads the eighteen values in the order writeToParcel writes them; inserting or moving a
     * field on one side only would shift every later value into the wrong setter.
     */
    public static final Parcelable.Creator<PushPayload> CREATOR = new Parcelable.Creator<PushPayload>() {
        public PushPayload createFromParcel(Parcel in) {
            PushPayload obj = new PushPayload();
            obj.setMsgType(in.readString());
            obj.setContent(in.readString());
            obj.setFromNickname(in.readString());
            obj.setFromUserId(in.readString());
            obj.setPostId(in.readString());
            obj.setCommentId(in.readString());
            obj.setBandName(in.readString());
            // Band id is read right after band name even though its key constant is declared last;
            // the parcel order follows these calls, not the declaration order.
            obj.setBandId(in.readString());
            obj.setFriendRequestId(in.readString());
            obj.setPreview(in.readString());
            obj.setRoomKey(in.readString());
            obj.setAlertHead(in.readString());
            // The silent flag sits between alert head and profile URL; any nonzero int becomes
            // true, matching the 1 or 0 written on the other side.
            obj.setSient(in.readInt() != 0 ? true : false);
            obj.setProfileUrl(in.readString());
            obj.setLink(in.readString());
            obj.setImageUrl(in.readString());
            obj.setMainText(in.readString());
            obj.setSubText(in.readString());
            return obj;
        }

        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: message type, content, sender nickname, sender id, post id, comment id,
        // band name, band id, friend request id, preview, room key, alert head, silent flag,
        // profile URL, link, image URL, main text, sub text.
        dest.writeString(getMsgType());
        dest.writeString(getContent());
        dest.writeString(getFromNickname());
        dest.writeString(getFromUserId());
        dest.writeString(getPostId());
        dest.writeString(getCommentId());
        dest.writeString(getBandName());
        dest.writeString(getBandId());
        dest.writeString(getFriendRequestId());
        dest.writeString(getPreview());
        dest.writeString(getRoomKey());
        dest.writeString(getAlertHead());
        dest.writeInt(isSient() ? 1 : 0);
        dest.writeString(getProfileUrl());
        dest.writeString(getLink());
        dest.writeString(getImageUrl());
        dest.writeString(getMainText());
        dest.writeString(getSubText());
    }

}
