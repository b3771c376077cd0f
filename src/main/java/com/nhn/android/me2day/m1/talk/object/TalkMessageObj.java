/*
 * Holds one chat message as a data object and flattens it to and from an Android Parcel. Sender,
 * text, counts, timestamps and ordering values sit in plain fields with getters and setters. The
 * id and the sender face picture live in inherited ItemObj state, through getId/setId and
 * getImage/setImage. writeToParcel and CREATOR handle the same sixteen values in the same order,
 * so the two must be changed together: a value added to one side only shifts every later read.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

public class TalkMessageObj extends ItemObj {

	private static final long serialVersionUID = -9022534677252059754L;

	/**
	 * Send result codes stored in messageSendResultCode; these two are the only values named here.
	 */
	public static final int MESSAGE_SEND_FAIL = -1;

	public static final int MESSAGE_SEND_SUCCESS = 1;
	
	private String messageId;

	private String messageType;
	private int orderNo;
	private String senderId;
	private String senderNickname;
	private String senderUserType;
	private String textMessage;
	private int readCount;
	private int memberCount, width, height;
	private String createdAt;
	private String updatedAt;
	
	private String prevMessageId;
	private int messageRtcsType;
	/**
	 * Starts as MESSAGE_SEND_SUCCESS, so a message built without a result code counts as sent
	 * until setMessageSendResultCode stores another value such as MESSAGE_SEND_FAIL.
	 */
	private int messageSendResultCode = MESSAGE_SEND_SUCCESS;
	
	private String mediaUrl;

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	/**
	 * No field of its own: the face is the inherited ItemObj image, so setImage and setSenderFace
	 * overwrite the same value.
	 */
	public String getSenderFace() {
		return getImage();
	}
	
	public void setSenderFace(String senderFace) {
		setImage(senderFace);
	}

	public String getTextMessage() {
		return textMessage;
	}

	public void setTextMessage(String textMessage) {
		this.textMessage = textMessage;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createAt) {
		this.createdAt = createAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updateAt) {
		this.updatedAt = updateAt;
	}

	/**
	 * Returns the static CREATOR instance that the Android framework uses to rebuild these
	 * objects.
	 */
	public static Parcelable.Creator<TalkMessageObj> getCreator() {
		return CREATOR;
	}

	/**
	 * Writes strings and ints in a fixed sequence with no tags or lengths. The reader relies only
	 * on position, so the order here is the wire format; flags are ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getMessageType());
		dest.writeInt(getOrderNo());
		dest.writeString(getSenderId());
		dest.writeString(getSenderNickname());
		dest.writeString(getSenderUserType());
		dest.writeString(getSenderFace());
		dest.writeString(getTextMessage());
		dest.writeInt(getReadCount());
		dest.writeInt(getMemberCount());
		dest.writeString(getCreatedAt());
		dest.writeString(getUpdatedAt());
		
		dest.writeString(getPrevMessageId());
        dest.writeInt(getMessageRtcsType());
        dest.writeInt(getMessageSendResultCode());
        dest.writeString(getMediaUrl());
	}

	public static final Parcelable.Creator<TalkMessageObj> CREATOR = new Creator<TalkMessageObj>() {

		// Reads back in exactly the write order. For example, the third value is read with readInt
		// into orderNo because writeToParcel wrote getOrderNo third; swapping two reads of
		// different types misaligns all the rest. Setters are used so the face lands in the
		// inherited image.
		@Override
		public TalkMessageObj createFromParcel(Parcel source) {
			TalkMessageObj obj = new TalkMessageObj();

			obj.setId(source.readString());
			obj.setMessageType(source.readString());
			obj.setOrderNo(source.readInt());
			obj.setSenderId(source.readString());
			obj.setSenderNickname(source.readString());
			obj.setSenderUserType(source.readString());
			obj.setSenderFace(source.readString());
			obj.setTextMessage(source.readString());
			obj.setReadCount(source.readInt());
			obj.setMemberCount(source.readInt());
			obj.setCreatedAt(source.readString());
			obj.setUpdatedAt(source.readString());
			
			obj.setPrevMessageId(source.readString());
            obj.setMessageRtcsType(source.readInt());
            obj.setMessageSendResultCode(source.readInt());
            obj.setMediaUrl(source.readString());
			
			return obj;
		}

		// Supplies a typed array of the requested size, all slots null, for the framework to fill
		// when unparcelling arrays.
		@Override
		public TalkMessageObj[] newArray(int size) {
			return new TalkMessageObj[size];
		}
	};

	public String getPrevMessageId() {
		return prevMessageId;
	}

	public void setPrevMessageId(String prevMessageId) {
		this.prevMessageId = prevMessageId;
	}

	public int getMessageRtcsType() {
		return messageRtcsType;
	}

	public void setMessageRtcsType(int messageRtcsType) {
		this.messageRtcsType = messageRtcsType;
	}

    public int getMessageSendResultCode() {
        return messageSendResultCode;
    }

    public void setMessageSendResultCode(int messageSendResultCode) {
        this.messageSendResultCode = messageSendResultCode;
    }

    public String getSenderUserType() {
		return senderUserType;
	}

	public void setSenderUserType(String senderUserType) {
		this.senderUserType = senderUserType;
	}

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
