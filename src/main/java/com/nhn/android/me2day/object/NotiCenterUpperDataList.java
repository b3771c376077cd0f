/*
 * Describes one upper-section notification-center row, held in the keyed BaseObj store. It holds
 * an id, a user number, data and sub keys, main and sub text, an update time as number and text,
 * and a new flag. Unlike the lower-section row, id and user number are handled as strings here,
 * and there is no event user or group flag. writeToParcel and CREATOR.createFromParcel carry the
 * nine values by position, so their order and types must match.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NotiCenterUpperDataList extends BaseObj implements Parcelable {

    private static final String ID = "id";
    private static final String USERNO = "userNo";
    private static final String DATAKEY = "dataKey";
    private static final String SUBKEY = "subKey";
    private static final String MAINTEXT = "mainText";
    private static final String SUBTEXT = "subText";
    private static final String UPDATEDAT = "updatedAt";
    private static final String UPDATEDATASSTRING = "updatedAtAsString";
    private static final String ISNEW = "isNew";

    /**
     * The id is read with getString rather than getInt, so the parcel writes it with writeString.
     */
    public String getId() {
        return getString(ID);
    }

    public void setId(String id) {
        put(ID, id);
    }

    public String getUserNo() {
        return getString(USERNO);
    }

    public void setUserNo(String userNo) {
        put(USERNO, userNo);
    }

    public String getDataKey() {
        return getString(DATAKEY);
    }

    public void setDataKey(String dataKey) {
        put(DATAKEY, dataKey);
    }

    public String getSubKey() {
        return getString(SUBKEY);
    }

    public void setSubKey(String subKey) {
        put(SUBKEY, subKey);
    }

    public String getMainText() {
        return getString(MAINTEXT);
    }

    public void setMainText(String mainText) {
        put(MAINTEXT, mainText);
    }

    public String getSubText() {
        return getString(SUBTEXT);
    }

    public void setSubText(String subText) {
        put(SUBTEXT, subText);
    }

    public int getUpdatedAt() {
        return getInt(UPDATEDAT);
    }

    public void setUpdatedAt(int updatedAt) {
        put(UPDATEDAT, updatedAt);
    }

    public String getUpdatedAtAsString() {
        return getString(UPDATEDATASSTRING);
    }

    public void setUpdatedAtAsString(String updatedAtAsString) {
        put(UPDATEDATASSTRING, updatedAtAsString);
    }

    public boolean getIsNew() {
        return getBoolean(ISNEW);
    }

    public void setIsNew(boolean isNew) {
        put(ISNEW, isNew);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotiCenterUpperDataList> CREATOR = new Parcelable.Creator<NotiCenterUpperDataList>() {
        public NotiCenterUpperDataList createFromParcel(Parcel source) {
            NotiCenterUpperDataList obj = new NotiCenterUpperDataList();
            // Read order equals writeToParcel: six strings, the update time int, its string form,
            // then the flag int.
            obj.setId(source.readString());
            obj.setUserNo(source.readString());
            obj.setDataKey(source.readString());
            obj.setSubKey(source.readString());
            obj.setMainText(source.readString());
            obj.setSubText(source.readString());
            obj.setUpdatedAt(source.readInt());
            obj.setUpdatedAtAsString(source.readString());
            // Any nonzero int restores true; writeToParcel only writes 1 or 0, so 1 gives true and
            // 0 gives false.
            obj.setIsNew(source.readInt() == 0 ? false : true);
            return obj;
        }

        public NotiCenterUpperDataList[] newArray(int size) {
            return new NotiCenterUpperDataList[size];
        }
    };

    public static Parcelable.Creator<NotiCenterUpperDataList> getCreator() {
        return CREATOR;
    }

    /**
     * Each added field must appear at the same position here and in CREATOR. A mismatch shifts
     * every later read; for example, a string would be read where the updatedAt int was written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getUserNo());
        dest.writeString(getDataKey());
        dest.writeString(getSubKey());
        dest.writeString(getMainText());
        dest.writeString(getSubText());
        dest.writeInt(getUpdatedAt());
        dest.writeString(getUpdatedAtAsString());
        dest.writeInt(getIsNew() ? 1 : 0);
    }
}
