/*
 * Holds the data for entering a chat room as key-value entries in the inherited ChatBaseObj store.
 * Each typed getter and setter reads or writes one fixed key, and this class keeps no fields of
 * its own. writeToParcel flattens the seven values into an Android Parcel, and
 * CREATOR.createFromParcel rebuilds a new instance by reading them back in that same sequence and
 * storing each through its setter.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

import java.util.ArrayList;
import java.util.List;

public class EnterRooms extends ChatBaseObj implements Parcelable {
    /**
     * Keys under which each value is put in the inherited store; changing a spelling here means a
     * getter no longer finds values already stored under the old key.
     */
    private static final String SERVER_DATE = "server_date";
    private static final String ROOM_ID = "room_id";
    private static final String MESSAGES = "messages";
    private static final String FIRST_MESSAGE_NO = "first_message_no";
    private static final String USER_TYPE = "user_type";
    private static final String KIND = "kind";
    private static final String ROOM_NAME = "room_name";

    public String getServerDate() {
        return getString(SERVER_DATE);
    }

    public void setServerDate(String serverDate) {
        put(SERVER_DATE, serverDate);
    }

    public String getRoomId() {
        return getString(ROOM_ID);
    }

    public void setRoomId(String roomId) {
        put(ROOM_ID, roomId);
    }

    @SuppressWarnings("unchecked")
    public List<Message> getMessages() {
        // Asks the inherited getList for the messages entry with Message as the element type; the
        // cast to List<Message> is unchecked, so element types are only as sound as what getList
        // returns.
        return (List<Message>) getList(MESSAGES, Message.class);
    }

    public void setMessages(List<Message> messages) {
        put(MESSAGES, messages);
    }

    public int getFirstMessageNo() {
        return getInt(FIRST_MESSAGE_NO);
    }

    public void setFirstMessageNo(int firstMessageNo) {
        put(FIRST_MESSAGE_NO, firstMessageNo);
    }

    public String getUserType() {
        return getString(USER_TYPE);
    }

    public void setUserType(String userType) {
        put(USER_TYPE, userType);
    }

    public String getKind() {
        return getString(KIND);
    }

    public void setKind(String kind) {
        put(KIND, kind);
    }

    public String getRoomName() {
        return getString(ROOM_NAME);
    }

    public void setRoomName(String roomName) {
        put(ROOM_NAME, roomName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<EnterRooms> getCreator() {
        return CREATOR;
    }

    /**
     * Parcel slots carry no names, so each read takes the next value in the stream; one read out
     * of step with writeToParcel shifts every later value into the wrong key.
     */
    public static final Parcelable.Creator<EnterRooms> CREATOR = new Parcelable.Creator<EnterRooms>() {
        public EnterRooms createFromParcel(Parcel in) {
            EnterRooms object = new EnterRooms();
            // NOTE: The order should be same as writeToParcel
            object.setServerDate(in.readString());
            object.setRoomId(in.readString());
            object.setMessages(null);
            @SuppressWarnings("unchecked")
            ArrayList<Message> messages = new ArrayList<Message>();
            // readList appends the parcelled elements to the fresh empty list and loads their
            // classes through Message's class loader; the filled list then replaces the null
            // stored just above.
            in.readList(messages, Message.class.getClassLoader());
            object.setMessages(messages);
            // This is an int slot, matching writeInt; reading it as a string would desynchronise
            // the three strings that follow.
            object.setFirstMessageNo(in.readInt());
            object.setUserType(in.readString());
            object.setKind(in.readString());
            object.setRoomName(in.readString());
            return object;
        }

        public EnterRooms[] newArray(int size) {
            return new EnterRooms[size];
        }
    };

    /**
     * Slot sequence: server date, room id, message list, first message number as int, user type,
     * kind, room name.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeString(getServerDate());
        dest.writeString(getRoomId());
        dest.writeList(getMessages());
        dest.writeInt(getFirstMessageNo());
        dest.writeString(getUserType());
        dest.writeString(getKind());
        dest.writeString(getRoomName());
    }
}
