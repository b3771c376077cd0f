/*
 * Describes a sticker by its code, type, file name, file size, image URL, and image width and
 * height, each stored in the BaseObj store under a fixed key. It is parcelled as seven flat values
 * in the order writeToParcel writes them. CREATOR.createFromParcel reads them back in that same
 * order into a new Sticker.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Sticker extends BaseObj implements Parcelable {

	private static final String CODE = "code";
	private static final String TYPE = "type";
	private static final String FILE_NAME = "file_name";
	private static final String FILE_SIZE = "file_size";
	private static final String IMAGE_URL = "image_url";
	private static final String IMAGE_WIDTH = "image_width";
	private static final String IMAGE_HEIGHT = "image_height";
	
	public Sticker() {
	}

	public String getCode() {
		return getString(CODE);
	}
	public void setCode(String code) {
		put(CODE, code);
	}
	
	public int getType() {
		return getInt(TYPE);
	}
	public void setType(int type) {
		put(TYPE, type);
	}
	
	public String getFileName() {
		return getString(FILE_NAME);
	}
	public void setFileName(String fileName) {
		put(FILE_NAME, fileName);
	}
	
	public int getFileSize() {
		return getInt(FILE_SIZE);
	}
	public void setFileSize(int fileSize) {
		put(FILE_SIZE, fileSize);
	}
	
	public String getImageUrl() {
		return getString(IMAGE_URL);
	}
	public void setImageUrl(String imageUrl) {
		put(IMAGE_URL, imageUrl);
	}
	
	public int getImageWidth() {
		return getInt(IMAGE_WIDTH);
	}
	public void setImageWidth(int imageWidth) {
		put(IMAGE_WIDTH, imageWidth);
	}
	
	public int getImageHeight() {
		return getInt(IMAGE_HEIGHT);
	}
	public void setImageHeight(int imageHeight) {
		put(IMAGE_HEIGHT, imageHeight);
	}
	
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Sticker> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
		// The sequence String, int, String, int, String, int, int must match writeToParcel.
		// Reading an int where a String was written would misalign every later field.
		public Sticker createFromParcel(Parcel in) {
			Sticker obj = new Sticker();
			obj.setCode(in.readString());
			obj.setType(in.readInt());
			obj.setFileName(in.readString());
			obj.setFileSize(in.readInt());
			obj.setImageUrl(in.readString());
			obj.setImageWidth(in.readInt());
			obj.setImageHeight(in.readInt());
			return obj;
		}

		public Sticker[] newArray(int size) {
			return new Sticker[size];
		}
	};

	/**
	 * Each value comes from its getter, so an absent int entry is written as whatever getInt
	 * returns for a missing key.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCode());
		dest.writeInt(getType());
		dest.writeString(getFileName());
		dest.writeInt(getFileSize());
		dest.writeString(getImageUrl());
		dest.writeInt(getImageWidth());
		dest.writeInt(getImageHeight());
	}
}
