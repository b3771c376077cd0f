/*
 * Describes one lower-section notification-center row. It holds ids, data and sub keys, main and
 * sub text, and an update time as both number and text. It also holds the acting user as both an
 * id string and a nested EventUser, plus new and group flags. Each value lives in the keyed
 * BaseObj store behind its own getter and setter. writeToParcel and CREATOR.createFromParcel
 * serialize the twelve values by position, so they must list the same fields in the same order
 * with matching read and write types.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NotiCenterLowerDataList extends BaseObj implements Parcelable {

    private static final String ID = "id";
    private static final String USERNO = "userNo";
    private static final String DATAKEY = "dataKey";
    private static final String SUBKEY = "subKey";
    private static final String MAINTEXT = "mainText";
    private static final String SUBTEXT = "subText";
    private static final String UPDATEDAT = "updatedAt";
    private static final String UPDATEDATASSTRING = "updatedAtAsString";
    /**
     * The user id is stored separately from the EventUser object, and the parcel carries both,
     * with the id written before the object.
     */
    private static final String EVENTUSERID = "eventUserId";
    private static final String EVENTUSER = "eventUser";
    private static final String ISNEW = "isNew";
    private static final String ISGROUP = "isGroup";

    public int getId() {
        return getInt(ID);
    }

    public void setId(int id) {
        put(ID, id);
    }

    public int getUserNo() {
        return getInt(USERNO);
    }

    public void setUserNo(int userNo) {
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

    public EventUser getEventUser() {
        return getBaseObj(EVENTUSER, EventUser.class);
    }

    public void setEventUser(EventUser eventUser) {
        put(EVENTUSER, eventUser);
    }

    public boolean getIsNew() {
        return getBoolean(ISNEW);
    }

    public void setIsNew(boolean isNew) {
        put(ISNEW, isNew);
    }

    public boolean getIsGroup() {
        return getBoolean(ISGROUP);
    }

    public void setIsGroup(boolean isGroup) {
        put(ISGROUP, isGroup);
    }

    public String getEventUserId() {
        return getString(EVENTUSERID);
    }

    public void setEventUserId(String eventUserId) {
        put(EVENTUSERID, eventUserId);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotiCenterLowerDataList> CREATOR = new Parcelable.Creator<NotiCenterLowerDataList>() {
        public NotiCenterLowerDataList createFromParcel(Parcel source) {
            // Read order mirrors writeToParcel exactly: two ints, four strings, the update time
            // int and its string, eventUserId, the EventUser parcelable, then the two flags. The
            // EventUser is rebuilt with its own class loader.
            NotiCenterLowerDataList obj = new NotiCenterLowerDataList();
            obj.setId(source.readInt());
            obj.setUserNo(source.readInt());
            obj.setDataKey(source.readString());
            obj.setSubKey(source.readString());
            obj.setMainText(source.readString());
            obj.setSubText(source.readString());
            obj.setUpdatedAt(source.readInt());
            obj.setUpdatedAtAsString(source.readString());
            obj.setEventUserId(source.readString());
            obj.setEventUser(source.readParcelable(EventUser.class.getClassLoader()));
            // Flags travel as ints, and any nonzero value reads as true, so the 1 written for true
            // and the 0 for false restore the original flag.
            obj.setIsNew(source.readInt() == 0 ? false : true);
            obj.setIsGroup(source.readInt() == 0 ? false : true);
            return obj;
        }

        public NotiCenterLowerDataList[] newArray(int size) {
            return new NotiCenterLowerDataList[size];
        }
    };

    public static Parcelable.Creator<NotiCenterLowerDataList> getCreator() {
        return CREATOR;
    }

    /**
     * Writes the same twelve values in the order CREATOR reads them; adding a field means adding
     * it at the same position in both methods.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(getUserNo());
        dest.writeString(getDataKey());
        dest.writeString(getSubKey());
        dest.writeString(getMainText());
        dest.writeString(getSubText());
        dest.writeInt(getUpdatedAt());
        dest.writeString(getUpdatedAtAsString());
        dest.writeString(getEventUserId());
        dest.writeParcelable(getEventUser(), flags);
        // true becomes 1 and false becomes 0; for example, isNew=true and isGroup=false write 1
        // and then 0.
        dest.writeInt(getIsNew() ? 1 : 0);
        dest.writeInt(getIsGroup() ? 1 : 0);
    }
}
