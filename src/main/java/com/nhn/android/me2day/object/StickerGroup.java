/*
 * Holds one sticker group's id, title, file URL, type, version, two layer URLs and powered-by
 * value in the key-value map inherited from BaseObj, with each getter and setter reading or
 * writing one string key. It is Parcelable: writeToParcel flattens the eight fields in a fixed
 * order, and CREATOR builds a new instance and fills it through the setters by reading the fields
 * back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class StickerGroup extends BaseObj implements Parcelable {

	/**
	 * Keys under which each field is stored in the inherited map; a field's getter and setter must
	 * use the same key, or values put by one are never seen by the other.
	 */
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String FILEURL = "fileUrl";
	private static final String TYPE = "type";
	private static final String VERSION = "version";
	private static final String LAYEROFFURL = "layerOffUrl";
	private static final String LAYERONURL = "layerOnUrl";
	private static final String POWERED_BY = "poweredBy";

	public int getId() {
		return getInt(ID);
	}

	public void setId(int id) {
		put(ID, id);
	}

	public String getTitle() {
		return getString(TITLE);
	}

	public void setTitle(String title) {
		put(TITLE, title);
	}

	public String getFileUrl() {
		return getString(FILEURL);
	}

	public void setFileUrl(String fileUrl) {
		put(FILEURL, fileUrl);
	}

	public int getType() {
		return getInt(TYPE);
	}

	public void setType(int type) {
		put(TYPE, type);
	}

	public int getVersion() {
		return getInt(VERSION);
	}
	
	public void setVersion(int version) {
		put(VERSION, version);
	}
	
	public String getLayerOnUrl() {
		return getString(LAYERONURL);
	}
	
	public void setLayerOnUrl(String layerOnUrl) {
		put(LAYERONURL, layerOnUrl);		
	}
	
	public String getLayerOffUrl() {
		return getString(LAYEROFFURL);
	}

	public void setLayerOffUrl(String layerOffUrl) {
		put(LAYEROFFURL, layerOffUrl);		
	}

	public String getPoweredBy() {
		return getString(POWERED_BY);
	}

	public void setPoweredBy(String url) {
		put(POWERED_BY, url);		
	}
	
	/**
	 * Returns 0 because nothing written to the parcel is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<StickerGroup> getCreator() {
		return CREATOR;
	}

	/**
	 * Parcel reads are positional, so the sequence here (int, string, string, int, int, string,
	 * string, string) must match writeToParcel exactly. One field moved on either side shifts
	 * every later read onto the wrong bytes.
	 */
	public static final Parcelable.Creator<StickerGroup> CREATOR = new Parcelable.Creator<StickerGroup>() {
		public StickerGroup createFromParcel(Parcel source) {
			StickerGroup obj = new StickerGroup();

			obj.setId(source.readInt());
			obj.setTitle(source.readString());
			obj.setFileUrl(source.readString());
			
			obj.setType(source.readInt());
			obj.setVersion(source.readInt());
			
			obj.setLayerOnUrl(source.readString());
			obj.setLayerOffUrl(source.readString());
			obj.setPoweredBy(source.readString());
			
			return obj;
		}

		public StickerGroup[] newArray(int size) {
			return new StickerGroup[size];
		}
	};

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(getId());
		parcel.writeString(getTitle());
		parcel.writeString(getFileUrl());
		
		parcel.writeInt(getType());
		parcel.writeInt(getVersion());
		
		parcel.writeString(getLayerOnUrl());
		parcel.writeString(getLayerOffUrl());
		parcel.writeString(getPoweredBy());
	}

}
