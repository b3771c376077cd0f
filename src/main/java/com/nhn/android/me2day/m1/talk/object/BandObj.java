/*
 * Holds one band's data and makes it Parcelable so it can move between Android components. Only
 * urlId, bandId, nickname, the writable flag and the post icons go into the parcel. The
 * description, public flag, member count, checked flag and leaders come back from a round trip as
 * the defaults of a new BandObj. Post icons are written and read through PersonObj.PostIcon's own
 * parcel methods. CREATOR must read in exactly the order writeToParcel writes.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BandObj extends ItemObj implements Parcelable {

	private String urlId;
	private String bandId;
	private String nickname;
	private String description;
	private boolean isPublic;
	private int memberCount;
	/**
	 * Selection state only. It is not parceled, so a rebuilt BandObj always starts unchecked.
	 */
	private boolean isChecked;
	private boolean isWritable;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Has no initial list, so addLeaders throws NullPointerException until setLeaders has supplied
	 * one.
	 */
	private List<Leader> leaders;
	/**
	 * Starts as an empty list, so addPostIcons works at once. setPostIcons keeps the caller's list
	 * itself, so later changes on either side are shared.
	 */
	private List<PersonObj.PostIcon> postIcons = new ArrayList<PersonObj.PostIcon>();


	public void setUrlId(String urlId) {
		this.urlId = urlId;
	}

	public String getUrlId() {
		return urlId;
	}

	public void setBandId(String bandId) {
		this.bandId = bandId;
	}

	public String getBandId() {
		return bandId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setPostIcons(List<PersonObj.PostIcon> postIcons) {
		this.postIcons = postIcons;
	}
	
	public void addPostIcons(PersonObj.PostIcon postIcon) {
		this.postIcons.add(postIcon);
	}

	public Iterator<PersonObj.PostIcon> getPostIconIterator() {
		return postIcons.iterator();
	}

	public List<PersonObj.PostIcon> getPostIcons() {
		return postIcons;
	}

	public void addLeaders(Leader leader) {
		this.leaders.add(leader);
	}

	public void setLeaders(List<Leader> leaders) {
		this.leaders = leaders;
	}

	public List<Leader> getLeaders() {
		return leaders;
	}

	/**
	 * Serializable, but never written to the parcel. Leaders do not survive writeToParcel and
	 * createFromParcel.
	 */
	public static class Leader implements Serializable {
		private String id;
		private String nickname;
		private String face;
		private String me2dayHome;

		public Leader() {
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getNickname() {
			return nickname;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public String getFace() {
			return face;
		}

		public void setMe2dayHome(String me2dayHome) {
			this.me2dayHome = me2dayHome;
		}

		public String getMe2dayHome() {
			return me2dayHome;
		}
	}
	
	public boolean isWritable() {
		return isWritable;
	}

	public void setWritable(boolean isWritable) {
		this.isWritable = isWritable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.getUrlId());
		dest.writeString(this.getBandId());
		dest.writeString(this.getNickname());
		// The flag travels as the text "true" or "false". The reader's Boolean.parseBoolean
		// returns true only for "true", ignoring case.
		dest.writeString(Boolean.toString(this.isWritable()));

		// The count is written before the icons so the reader knows how many PostIcon records
		// follow.
		int size = this.postIcons.size();
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			this.postIcons.get(i).writeToParcel(dest, flags);
		}

	}

	public static final Parcelable.Creator<BandObj> CREATOR = new Parcelable.Creator<BandObj>() {

		@Override
		public BandObj createFromParcel(Parcel source) {

			BandObj bandObj = new BandObj();
			bandObj.setUrlId(source.readString());
			bandObj.setBandId(source.readString());
			bandObj.setNickname(source.readString());
			// Must stay fourth, matching the write order; the three strings before it are read in
			// the same order as written.
			bandObj.setWritable(Boolean.parseBoolean(source.readString()));

			// Each icon is appended to the new object's empty default list, so the rebuilt list
			// keeps the original order.
			int size = source.readInt();
			for(int i=0;i<size;i++) {

				PersonObj.PostIcon postIcon = new PersonObj.PostIcon();
				postIcon.readFromParcel(source);

				bandObj.addPostIcons(postIcon);
			}
			return bandObj;
		}

		public BandObj[] newArray(int size) {
			return new BandObj[size];
		}
	};
}
