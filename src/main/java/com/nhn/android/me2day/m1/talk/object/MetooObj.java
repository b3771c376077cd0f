/*
 * Carries a "metoo" author's id, nickname and face plus a metooAble string, and makes them
 * Parcelable. The face is kept in ItemObj's inherited image field. writeToParcel sends the id,
 * nickname, the Bitmap from getImageView and metooAble. The face string itself is not written.
 * CREATOR reads the same four values back in that order.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

// Parcelable Storage.
public class MetooObj extends ItemObj implements Parcelable {

	protected String authorId;	
	protected String authorNickname;
	protected String metooAble;
	
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public String getAuthorNickname() {
		return authorNickname;
	}
	public void setAuthorNickname(String authorNickname) {
		this.authorNickname = authorNickname;
	}
	/**
	 * Reads the inherited image field, so a setImage call anywhere changes the author face too.
	 */
	public String getAuthorFace() {
		return this.getImage();
	}
	public void setAuthorFace(String authorFace) {
		this.setImage(authorFace);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void setMetooAble(String metooable){
		metooAble = metooable;
	}
	
	public String getMetooAble(){
		return metooAble;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getAuthorId());
		dest.writeString(this.getAuthorNickname());
		// Writes the inherited Bitmap, not the face string, so getAuthorFace on the rebuilt object
		// is not restored from the parcel.
		dest.writeParcelable(this.getImageView(), flags);
		dest.writeString(this.getMetooAble());
	}

	public static final Parcelable.Creator<MetooObj> CREATOR = new Parcelable.Creator<MetooObj>() {
		
		@Override
		public MetooObj createFromParcel(Parcel source) {
			
			MetooObj metooObj = new MetooObj();
			metooObj.setAuthorId(source.readString());
			metooObj.setAuthorNickname(source.readString());
			// The read order must match writeToParcel exactly, because a Parcel has no field
			// names.
			metooObj.setImageView((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
			metooObj.setMetooAble(source.readString());
			return metooObj;
		}

		public MetooObj[] newArray(int size) {
			return new MetooObj[size];
		}
	};
	
}
