/*
 * Message holds one chat message's fields in the key-value store it inherits, with each getter and
 * setter reading or writing one fixed key. It can also flatten itself into an Android Parcel and
 * rebuild itself from one. writeToParcel and the CREATOR's createFromParcel walk the same nine
 * fields in the same order. The reader has no field tags and consumes values strictly in sequence,
 * so the two lists must stay in lockstep.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

public class Message extends ChatBaseObj implements Parcelable {
	
	/**
	 * Each field lives under one of these keys in the inherited map, so a getter and its setter
	 * must name the same key or values will not round-trip.
	 */
	private static final String MESSAGE_ID = "message_id";
	private static final String MESSAGE_TYPE = "message_type";
	private static final String ORDER_NO = "order_no";
	private static final String SENDER = "sender";
	private static final String TEXT_MESSAGE = "text_message";
	private static final String READ_COUNT = "read_count";
	private static final String MEMBER_COUNT = "member_count";
	private static final String CREATED_AT = "created_at";
	private static final String UPDATED_AT = "updated_at";

	
	public String getMessageId() {
		return getString(MESSAGE_ID);
	}

	public void setMessageId(String messageId) {
		put(MESSAGE_ID, messageId);
	}

	public String getMessageType() {
		return getString(MESSAGE_TYPE);
	}

	public void setMessageType(String messageType) {
		put(MESSAGE_TYPE, messageType);
	}

	public int getOrderNo() {
		return getInt(ORDER_NO);
	}

	public void setOrderNo(int orderNo) {
		put(ORDER_NO, orderNo);
	}

	/**
	 * The value under the sender key is fetched through getBaseObj typed as Sender. writeToParcel
	 * hands this result to writeParcelable, so Sender must itself be Parcelable.
	 */
	public Sender getSender() {
		return getBaseObj(SENDER, Sender.class);
	}

	public void setSender(Sender sender) {
		put(SENDER, sender);
	}

	public String getTextMessage() {
		return getString(TEXT_MESSAGE);
	}

	public void setTextMessage(String textMessage) {
		put(TEXT_MESSAGE, textMessage);
	}

	public int getReadCount() {
		return getInt(READ_COUNT);
	}

	public void setReadCount(int readCount) {
		put(READ_COUNT, readCount);
	}

	public int getMemberCount() {
		return getInt(MEMBER_COUNT);
	}

	public void setMemberCount(int memberCount) {
		put(MEMBER_COUNT, memberCount);
	}

	public String getCreatedAt() {
		return getString(CREATED_AT);
	}

	public void setCreatedAt(String createdAt) {
		put(CREATED_AT, createdAt);
	}

	public String getUpdatedAt() {
		return getString(UPDATED_AT);
	}

	public void setUpdatedAt(String updatedAt) {
		put(UPDATED_AT, updatedAt);
	}


	
	
	
	
	@Override
	public int describeContents() {
		// Zero tells Android the parcel carries no special objects such as file descriptors.
		return 0;
	}
	
	public static Parcelable.Creator<Message> getCreator(){
		return CREATOR;
	};
	
	/**
	 * Android finds this public static field by the exact name CREATOR when unmarshalling, so
	 * renaming it breaks reading.
	 */
	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		
		@Override
		public Message createFromParcel(Parcel source) {
			Message obj = new Message();

			obj.setMessageId(source.readString());
			obj.setMessageType(source.readString());
			obj.setOrderNo(source.readInt());
			// readParcelable resolves the class name recorded by writeParcelable with Sender's
			// class loader. A Sender written as null comes back as null.
			obj.setSender((Sender) source.readParcelable(Sender.class.getClassLoader()));
			obj.setTextMessage(source.readString());
			obj.setReadCount(source.readInt());
			obj.setMemberCount(source.readInt());
			obj.setCreatedAt(source.readString());
			obj.setUpdatedAt(source.readString());

			return obj;
		}
		
		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getMessageId());
		dest.writeString(getMessageType());
		dest.writeInt(getOrderNo());
		dest.writeParcelable(getSender(), flags);
		dest.writeString(getTextMessage());
		dest.writeInt(getReadCount());
		dest.writeInt(getMemberCount());
		dest.writeString(getCreatedAt());
		dest.writeString(getUpdatedAt());
	}
}
