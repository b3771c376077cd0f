/*
 * Holds one band's data as keyed values in the inherited BaseObj store: strings, ints, booleans, a
 * list of PostIcon objects and a nested Leader. Each getter and setter pair reads or writes one
 * fixed key. For Parcelable transport, writeToParcel writes every field in a fixed sequence, and
 * the CREATOR reads them back in exactly that sequence. A field added to one side only, or written
 * with another type, shifts every later read. The index value comes last on both sides.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Band extends BaseObj implements Parcelable {

	/**
	 * Index is declared apart from the other keys but is handled the same way, and it is the final
	 * value in the parcel layout.
	 */
	private static final String INDEX = "index";

	private static final String URL_ID = "url_id";
	private static final String BAND_ID = "band_id";
	private static final String NICKNAME = "nickname";
	private static final String DESCRIPTION = "description";
	private static final String PUBLIC = "public";
	private static final String UNLINK_REQUESTED_AT = "unlink_requested_at";
	private static final String MEMBERCOUNT = "memberCount";
	private static final String SERIALSMSNUMBER = "serialSmsNumber";
	/**
	 * postTotalCount is kept as an int while postCurrentCount is kept as a string. The parcel code
	 * writes and reads each one with its matching type, so changing either type on one side only
	 * would misalign the stream.
	 */
	private static final String POSTTOTALCOUNT = "postTotalCount";
	private static final String POSTCURRENTCOUNT = "postCurrentCount";
	private static final String AUTO_JOIN = "auto_join";
	private static final String SITE = "site";
	private static final String ORIGIN = "origin";
	private static final String POSTICONS = "postIcons";
	private static final String LEADER = "leader";
	private static final String MEMBERSHIPS = "memberships";
	private static final String ISMEMBER = "isMember";
	private static final String ISWRITABLE = "isWritable";

	public String getUrlId() {
		return getString(URL_ID);
	}

	public void setUrlId(String urlId) {
		put(URL_ID, urlId);
	}

	public String getBandId() {
		return getString(BAND_ID);
	}

	public void setBandId(String bandId) {
		put(BAND_ID, bandId);
	}

	public String getNickname() {
		return getString(NICKNAME);
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname);
	}

	public String getDescription() {
		return getString(DESCRIPTION);
	}

	public void setDescription(String description) {
		put(DESCRIPTION, description);
	}

	public boolean getPublic() {
		return getBoolean(PUBLIC);
	}

	public void setPublic(boolean _public) {
		put(PUBLIC, _public);
	}

	public String getUnlinkRequestedAt() {
		return getString(UNLINK_REQUESTED_AT);
	}

	public void setUnlinkRequestedAt(String unlinkRequestedAt) {
		put(UNLINK_REQUESTED_AT, unlinkRequestedAt);
	}

	public int getMemberCount() {
		return getInt(MEMBERCOUNT);
	}

	public void setMemberCount(int memberCount) {
		put(MEMBERCOUNT, memberCount);
	}

	public String getSerialSmsNumber() {
		return getString(SERIALSMSNUMBER);
	}

	public void setSerialSmsNumber(String serialSmsNumber) {
		put(SERIALSMSNUMBER, serialSmsNumber);
	}

	public int getPostTotalCount() {
		return getInt(POSTTOTALCOUNT);
	}

	public void setPostTotalCount(int postTotalCount) {
		put(POSTTOTALCOUNT, postTotalCount);
	}

	public String getPostCurrentCount() {
		return getString(POSTCURRENTCOUNT);
	}

	public void setPostCurrentCount(String postCurrentCount) {
		put(POSTCURRENTCOUNT, postCurrentCount);
	}

	public String getAutoJoin() {
		return getString(AUTO_JOIN);
	}

	public void setAutoJoin(String autoJoin) {
		put(AUTO_JOIN, autoJoin);
	}

	public String getSite() {
		return getString(SITE);
	}

	public void setSite(String site) {
		put(SITE, site);
	}

	public String getOrigin() {
		return getString(ORIGIN);
	}

	public void setOrigin(String origin) {
		put(ORIGIN, origin);
	}

	/**
	 * getList is given PostIcon.class as the element type, and the result is cast to
	 * List<PostIcon> without a compile-time check.
	 */
	public List<PostIcon> getPostIcons() {
		return (List<PostIcon>) getList(POSTICONS, PostIcon.class);
	}

	public void setPostIcons(List<PostIcon> postIcons) {
		put(POSTICONS, postIcons);
	}

	/**
	 * getBaseObj is given Leader.class, so the nested leader value comes back typed as a Leader.
	 */
	public Leader getLeader() {
		return getBaseObj(LEADER, Leader.class);
	}

	public void setLeader(Leader leader) {
		put(LEADER, leader);
	}

	public String getMemberships() {
		return getString(MEMBERSHIPS);
	}

	public void setMemberships(String memberships) {
		put(MEMBERSHIPS, memberships);
	}

	public boolean getIsMember() {
		return getBoolean(ISMEMBER);
	}

	public void setIsMember(boolean isMember) {
		put(ISMEMBER, isMember);
	}

	public boolean getIsWritable() {
		return getBoolean(ISWRITABLE);
	}

	public void setIsWritable(boolean isWritable) {
		put(ISWRITABLE, isWritable);
	}

	public int getIndex() {
		return getInt(INDEX);
	}

	public void setIndex(int index) {
		put(INDEX, index);
	}

	/**
	 * Returns 0 because this object writes no file descriptors into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Band> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Band> CREATOR = new Parcelable.Creator<Band>() {
		public Band createFromParcel(Parcel source) {

			Band band = new Band();
			band.setUrlId(source.readString());
			band.setBandId(source.readString());
			band.setNickname(source.readString());
			band.setDescription(source.readString());
			// The public flag is read as an int, and any nonzero value means true.
			band.setPublic(source.readInt() == 0 ? false : true);
			band.setUnlinkRequestedAt(source.readString());
			band.setMemberCount(source.readInt());
			band.setSerialSmsNumber(source.readString());
			band.setPostTotalCount(source.readInt());
			band.setPostCurrentCount(source.readString());
			band.setAutoJoin(source.readString());
			band.setSite(source.readString());
			band.setOrigin(source.readString());
			band.setPostIcons(null);
			// A fresh list is handed to readList, which appends the parceled PostIcon entries to
			// it using PostIcon's class loader. The filled list then replaces the stored value.
			List<PostIcon> postIconList = new ArrayList<PostIcon>();
			source.readList(postIconList, PostIcon.class.getClassLoader());
			band.setPostIcons(postIconList);
			// readParcelable rebuilds the Leader with Leader's class loader. The cast matches the
			// writeParcelable call at the same position in writeToParcel.
			band.setLeader((Leader) source.readParcelable(Leader.class
					.getClassLoader()));
			band.setMemberships(source.readString());
			band.setIsMember(source.readInt() == 0 ? false : true);
			band.setIsWritable(source.readInt() == 0 ? false : true);
			band.setIndex(source.readInt());

			return band;
		}

		public Band[] newArray(int size) {
			return new Band[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getUrlId());
		dest.writeString(getBandId());
		dest.writeString(getNickname());
		dest.writeString(getDescription());
		// Booleans are written as 1 or 0, so the reader's nonzero test restores them.
		dest.writeInt(getPublic() == false ? 0 : 1);
		dest.writeString(getUnlinkRequestedAt());
		dest.writeInt(getMemberCount());
		dest.writeString(getSerialSmsNumber());
		dest.writeInt(getPostTotalCount());
		dest.writeString(getPostCurrentCount());
		dest.writeString(getAutoJoin());
		dest.writeString(getSite());
		dest.writeString(getOrigin());
		// The list and the nested Leader sit at the same positions where createFromParcel reads
		// them. writeParcelable passes the caller's flags on to the Leader.
		dest.writeList(getPostIcons());
		dest.writeParcelable(getLeader(), flags);
		dest.writeString(getMemberships());
		dest.writeInt(getIsMember() == false ? 0 : 1);
		dest.writeInt(getIsWritable() == false ? 0 : 1);
		dest.writeInt(getIndex());
	}
}
