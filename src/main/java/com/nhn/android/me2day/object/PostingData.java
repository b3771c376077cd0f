/*
 * Collects the values of one posting (user and band ids, body, tag, attachments, category,
 * location, comment and video flags, schedule, theme, notification, status, start time, process id
 * and pingback post id) under string keys in the inherited BaseObj store. Typed accessors read and
 * write those keys, and two helpers summarise the attachment list. The Parcelable methods flatten
 * the values in a fixed order that CREATOR reads back into a new instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class PostingData extends BaseObj implements Parcelable {
    private static final String USER_ID = "user_id";
    private static final String BAND_ID = "band_id";
    private static final String BODY = "body";
    private static final String TAG = "tag";
    private static final String ATTACHEMENT = "attach";
    private static final String SELECTED_CATEGORY_NO = "selected_category_no";
    private static final String SELECTED_SPOT_ID = "selected_spot_id";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String CURRENT_LOCATION = "current_location";
    private static final String CLOSED_COMMENT = "closed_comment";
    private static final String IS_SELECTED_VIDEO = "is_selected_video";
    private static final String SCHEDULE_ID = "schedule_id";
    private static final String THEME_KEY = "theme_key";
    private static final String SELECTED_THEME_TYPE = "selected_theme_type";
    private static final String SELECTED_THEME_PROVIDER = "selected_theme_provider";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_TAG = "notification_tag";
    private static final String STATUS = "status";
    private static final String START_TIME = "start_time";
    private static final String PROCESS_ID = "process_id";
    private static final String PINGBACK_POST_ID = "pingback_post_id";

    public PostingData() {
    }

    public String getUserId() {
        return getString(USER_ID);
    }

    public void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public String getBandId() {
        return getString(BAND_ID);
    }

    public void setBandId(String bandId) {
        put(BAND_ID, bandId);
    }

    public String getBody() {
        return getString(BODY);
    }

    public void setBody(String body) {
        put(BODY, body);
    }

    public String getTag() {
        return getString(TAG);
    }

    public void setTag(String tag) {
        put(TAG, tag);
    }

    /**
     * Returns the strings stored under "attach"; the count and presence helpers below treat a null
     * result as an empty list.
     */
    public List<String> getAttachment() {
        return getList(ATTACHEMENT);
    }

    public void setAttachment(List<String> attachment) {
        put(ATTACHEMENT, attachment);
    }

    public int getSelectedCategoryNo() {
        return getInt(SELECTED_CATEGORY_NO);
    }

    public void setSelectedCategoryNo(int selectedCategoryNo) {
        put(SELECTED_CATEGORY_NO, selectedCategoryNo);
    }

    public String getLatitude() {
        return getString(LATITUDE);
    }

    public void setLatitude(String latitude) {
        put(LATITUDE, latitude);
    }

    public String getLongitude() {
        return getString(LONGITUDE);
    }

    public void setLongitude(String longitude) {
        put(LONGITUDE, longitude);
    }

    public String getSelectedSpotId() {
        return getString(SELECTED_SPOT_ID);
    }

    public void setSelectedSpotId(String selectedSpotId) {
        put(SELECTED_SPOT_ID, selectedSpotId);
    }

    public String getCurrentLocation() {
        return getString(CURRENT_LOCATION);
    }

    public void setCurrentLocation(String currentLocation) {
        put(CURRENT_LOCATION, currentLocation);
    }

    public boolean isClosedComment() {
        return getBoolean(CLOSED_COMMENT);
    }

    public void setClosedComment(boolean isClosedComment) {
        put(CLOSED_COMMENT, isClosedComment);
    }

    public boolean isSelectedVideo() {
        return getBoolean(IS_SELECTED_VIDEO);
    }

    public void setSelectedVideo(boolean isSelectedVideo) {
        put(IS_SELECTED_VIDEO, isSelectedVideo);
    }

    public String getScheduleId() {
        return getString(SCHEDULE_ID);
    }

    public void setScheduleId(String value) {
        put(SCHEDULE_ID, value);
    }

    public String getThemeKey() {
        return getString(THEME_KEY);
    }

    public void setThemeKey(String themeKey) {
        put(THEME_KEY, themeKey);
    }

    public int getSelectedThemeType() {
        // Passes 0 to the two-argument getInt overload, while the other int getters here use the
        // one-argument form.
        return getInt(SELECTED_THEME_TYPE, 0);
    }

    public void setSelectedThemeType(int selectedThemeType) {
        put(SELECTED_THEME_TYPE, selectedThemeType);
    }

    public String getSelectedThemeProvider() {
        return getString(SELECTED_THEME_PROVIDER);
    }

    public void setSelectedThemeProvider(String selectedThemeProvider) {
        put(SELECTED_THEME_PROVIDER, selectedThemeProvider);
    }

    public int getNotificationId() {
        return getInt(NOTIFICATION_ID);
    }

    public void setNotificationId(int notificationId) {
        put(NOTIFICATION_ID, notificationId);
    }

    public String getNotificationTag() {
        return getString(NOTIFICATION_TAG);
    }

    public void setNotificationTag(String notificationTag) {
        put(NOTIFICATION_TAG, notificationTag);
    }

    public int getStatus() {
        return getInt(STATUS);
    }

    public void setStatus(int status) {
        put(STATUS, status);
    }

    /**
     * Start time and the process id below stay in memory only: writeToParcel and CREATOR skip
     * both, so a copy rebuilt from a parcel does not carry them.
     */
    public void setStartTime(long startTime) {
        put(START_TIME, startTime);
    }

    public long getStartTime() {
        return getLong(START_TIME);
    }

    public void setProcessId(int processId) {
        put(PROCESS_ID, processId);
    }

    public int getProcessId() {
        return getInt(PROCESS_ID);
    }

    public String getPingbackPostId() {
        return getString(PINGBACK_POST_ID);
    }

    public void setPingbackPostId(String sourcePostId) {
        put(PINGBACK_POST_ID, sourcePostId);
    }

    /**
     * Counts attachment entries and treats a null list as 0; for example, a list holding three
     * strings gives 3.
     */
    public int getAttachmentCount() {
        List<String> attachList = getAttachment();
        int length = 0;
        if (attachList != null) {
            length = attachList.size();
        }
        return length;
    }

    /**
     * True only when the list is non-null and has at least one entry, so both a null list and an
     * empty list give false.
     */
    public boolean hasAttachments() {
        boolean hasAttach = false;
        List<String> attachList = getAttachment();
        if (attachList != null && attachList.size() > 0) {
            hasAttach = true;
        }
        return hasAttach;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostingData> getCreator() {
        return CREATOR;
    }

    /**
     * Rebuilds the object by reading values in the exact order writeToParcel writes them; changing
     * one side without the other shifts every later field into the wrong setter.
     */
    public static final Parcelable.Creator<PostingData> CREATOR = new Parcelable.Creator<PostingData>() {
        public PostingData createFromParcel(Parcel in) {
            PostingData obj = new PostingData();
            obj.setUserId(in.readString());
            obj.setBandId(in.readString());
            obj.setBody(in.readString());
            obj.setTag(in.readString());
            obj.setPingbackPostId(in.readString());

            // readList appends decoded items to the list it is given, so a fresh ArrayList is
            // created to receive them before it is stored under the attachment key.
            List<String> attachmentList = new ArrayList<String>();
            in.readList(attachmentList, String.class.getClassLoader());
            obj.setAttachment(attachmentList);

            obj.setSelectedCategoryNo(in.readInt());
            obj.setLatitude(in.readString());
            obj.setLongitude(in.readString());
            obj.setSelectedSpotId(in.readString());
            obj.setCurrentLocation(in.readString());
            // Booleans travel as ints, 1 for true and 0 for false; any nonzero int read back
            // becomes true.
            obj.setClosedComment(in.readInt() != 0 ? true : false);
            obj.setSelectedVideo(in.readInt() != 0 ? true : false);
            obj.setScheduleId(in.readString());
            obj.setThemeKey(in.readString());
            obj.setSelectedThemeType(in.readInt());
            obj.setSelectedThemeProvider(in.readString());
            obj.setNotificationId(in.readInt());
            obj.setStatus(in.readInt());


            return obj;
        }

        public PostingData[] newArray(int size) {
            return new PostingData[size];
        }
    };

    /**
     * Write order: user id, band id, body, tag, pingback post id, attachments, category number,
     * latitude, longitude, spot id, current location, closed-comment flag, selected-video flag,
     * schedule id, theme key, theme type, theme provider, notification id, status.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserId());
        dest.writeString(getBandId());
        dest.writeString(getBody());
        dest.writeString(getTag());
        dest.writeString(getPingbackPostId());
        // writeList records the element count and then each element with its type, which is the
        // layout the readList call in CREATOR expects.
        dest.writeList(getAttachment());
        dest.writeInt(getSelectedCategoryNo());
        dest.writeString(getLatitude());
        dest.writeString(getLongitude());
        dest.writeString(getSelectedSpotId());
        dest.writeString(getCurrentLocation());
        dest.writeInt(isClosedComment() ? 1 : 0);
        dest.writeInt(isSelectedVideo() ? 1 : 0);
        dest.writeString(getScheduleId());
        dest.writeString(getThemeKey());
        dest.writeInt(getSelectedThemeType());
        dest.writeString(getSelectedThemeProvider());
        dest.writeInt(getNotificationId());
        dest.writeInt(getStatus());
    }
}
