/*
 * Carries a read-count range for one room, bounded by a pair of message numbers and a pair of
 * message ids, and moves it through an Android Parcel. writeToParcel and CREATOR handle five
 * values in one fixed order. Inherited ItemObj state, such as the id, is not part of that parcel.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

public class TalkReadCountObj extends ItemObj implements Parcelable {

	private static final long serialVersionUID = -5919588358056624083L;

	private String roomId;
	
	/**
	 * Number bounds of the range; the string ids below give the bounds by id, and each of the four
	 * is set on its own.
	 */
	private int fromMessageNo;
	private int toMessageNo;
	
	private String fromMessageId;
	private String toMessageId;
	
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getFromMessageId() {
		return fromMessageId;
	}

	public void setFromMessageId(String fromMessageId) {
		this.fromMessageId = fromMessageId;
	}

	public String getToMessageId() {
		return toMessageId;
	}

	public void setToMessageId(String toMessageId) {
		this.toMessageId = toMessageId;
	}

	public static Creator<TalkReadCountObj> getCreator() {
		return CREATOR;
	}

	/**
	 * Order is roomId, from number, to number, from id, to id. The two ints sit between strings,
	 * so createFromParcel must read string, int, int, string, string in that sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getRoomId());
		dest.writeInt(getFromMessageNo());
		dest.writeInt(getToMessageNo());
		dest.writeString(getFromMessageId());
		dest.writeString(getToMessageId());
	}
	
	public static final Parcelable.Creator<TalkReadCountObj> CREATOR = new Creator<TalkReadCountObj>() {

		@Override
		public TalkReadCountObj createFromParcel(Parcel source) {
			TalkReadCountObj obj = new TalkReadCountObj();

			obj.setRoomId(source.readString());
			obj.setFromMessageNo(source.readInt());
			obj.setToMessageNo(source.readInt());
			obj.setFromMessageId(source.readString());
			obj.setToMessageId(source.readString());
			
			return obj;
		}

		@Override
		public TalkReadCountObj[] newArray(int size) {
			return new TalkReadCountObj[size];
		}
	};

	public int getFromMessageNo() {
		return fromMessageNo;
	}

	public void setFromMessageNo(int fromMessageNo) {
		this.fromMessageNo = fromMessageNo;
	}

	public int getToMessageNo() {
		return toMessageNo;
	}

	public void setToMessageNo(int toMessageNo) {
		this.toMessageNo = toMessageNo;
	}
	
}
