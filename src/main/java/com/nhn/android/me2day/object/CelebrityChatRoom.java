/*
 * Holds one celebrity chat room entry as fields stored under string keys on BaseObj, each getter
 * and setter pair reading or writing a single key through the inherited getString, getInt,
 * getBoolean, getBaseObj and put. Two fields are nested objects, a ChattingRoom and a
 * CelebrityUser, fetched by class. As a Parcelable, writeToParcel emits every field in a fixed
 * order and CREATOR builds a fresh instance by reading them back in that same order, so the two
 * lists must always be changed together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class CelebrityChatRoom extends BaseObj implements Parcelable {
	
	/**
	 * Each constant is the key a field is stored under; its getter and setter use the same
	 * constant, so changing a value here changes which entry both of them see.
	 */
	private static final String ADMIN_USER_ID = "admin_user_id";
	private static final String STATUS = "status";
	private static final String APPLY_END_AT = "apply_end_at";
	private static final String READY_DESCRIPTION = "ready_description";
	private static final String IS_APPLIABLE = "is_appliable";
	private static final String APPLY_START_AT = "apply_start_at";
	private static final String RELATED_ENCODED_POST_ID = "related_encoded_post_id";
	private static final String BANNER_IMAGE_URL_KO = "banner_image_url_ko";
	private static final String KIND = "kind";
	private static final String CHATTING_ROOM = "chatting_room";
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String SUB_DESCRIPTION = "sub_description";
	private static final String DISPLAY_YN = "display_yn";
	private static final String ORDER = "order";
	private static final String SELECTION_MEMBER_COUNT = "selection_member_count";
	private static final String DESCRIPTION = "description";
	private static final String CELEBRITY_USER = "celebrity_user";
	private static final String BANNER_IMAGE_URL_EN = "banner_image_url_en";
	private static final String USER = "user";
	private static final String SELECTION_MEMBER_TEXT = "selection_member_text";
	private static final String MAX_MEMBER_COUNT = "max_member_count";
	
	
	
	
	
	
	/** admin_user_id **/
	public String getAdminUserId() {
		return getString(ADMIN_USER_ID);
	}
	
	public void setAdminUserId(String adminUserId) {
		put(ADMIN_USER_ID, adminUserId);
	}
	
	
	
	
	/** status **/
	public int getStatus() {
		return getInt(STATUS);
	}
	
	public void setStatus(int status) {
		put(STATUS, status);
	}
	
	
	
	
	
	/** apply_end_at **/
	public String getApplyEndAt() {
		return getString(APPLY_END_AT);
	}
	
	public void setApplyEndAt(String applyEndAt) {
		put(APPLY_END_AT, applyEndAt);
	}
	
	
	
	
	/** ready_description **/
	public String getReadyDescription() {
		return getString(READY_DESCRIPTION);
	}
	
	public void setReadyDescription(String readyDescription) {
		put(READY_DESCRIPTION, readyDescription);
	}
	
	
	
	
	
	/** is_appliable **/
	public boolean getIsAppliable() {
		// Kept as a boolean in the map, but it crosses a Parcel as an int (see writeToParcel).
		return getBoolean(IS_APPLIABLE);
	}
	
	public void setIsAppliable(boolean isAppliable) {
		put(IS_APPLIABLE, isAppliable);
	}
	
	
	
	
	/** apply_start_at **/
	public String getApplyStartAt() {
		return getString(APPLY_START_AT);
	}
	
	public void setApplyStartAt(String applyStartAt) {
		put(APPLY_START_AT, applyStartAt);
	}
	
	
	
	
	/** related_encoded_post_id **/
	public String getRelatedEncodedPostId() {
		return getString(RELATED_ENCODED_POST_ID);
	}
	
	public void setRelatedEncodedPostId(String relatedEncodedPostId) {
		put(RELATED_ENCODED_POST_ID, relatedEncodedPostId);
	}
	
	
	
	
	
	/** banner_image_url_ko **/
	public String getBannerImageUrlKo() {
		return getString(BANNER_IMAGE_URL_KO);
	}
	
	public void setBannerImageUrlKo(String bannerImageUrlKo) {
		put(BANNER_IMAGE_URL_KO, bannerImageUrlKo);
	}
	
	
	
	
	/** kind **/
	public String getKind() {
		return getString(KIND);
	}
	
	public void setKind(String kind) {
		put(KIND, kind);
	}
	
	
	
	
	
	/** chatting_room **/
	public ChattingRoom getChattingRoom() {
		// The nested room is looked up under chatting_room and returned as a ChattingRoom by
		// passing that class to getBaseObj.
		return getBaseObj(CHATTING_ROOM, ChattingRoom.class);
	}
	
	public void setChattingRoom(ChattingRoom chattingRoom) {
		put(CHATTING_ROOM, chattingRoom);
	}
	
	
	
	
	
	/** id **/
	public String getId() {
		return getString(ID);
	}
	
	public void setId(String id) {
		put(ID, id);
	}
	
	
	
	
	
	/** title **/
	public String getTitle() {
		return getString(TITLE);
	}
	
	public void setTitle(String title) {
		put(TITLE, title);
	}
	
	
	
	
	
	/** sub_description **/
	public String getSubDescription() {
		return getString(SUB_DESCRIPTION);
	}
	
	public void setSubDescription(String subDescription) {
		put(SUB_DESCRIPTION, subDescription);
	}
	
	
	
	
	/** display_yn **/
	public int getDisplayYn() {
		return getInt(DISPLAY_YN);
	}
	
	public void setDisplayYn(int displayYn) {
		put(DISPLAY_YN, displayYn);
	}
	
	
	
	
	/** order **/
	public int getOrder() {
		return getInt(ORDER);
	}
	
	public void setOrder(int order) {
		put(ORDER, order);
	}
	
	
	
	
	/** selection_member_count **/
	public int getSelectionMemberCount() {
		return getInt(SELECTION_MEMBER_COUNT);
	}
	
	public void setSelectionMemberCount(int selectionMemberCount) {
		put(SELECTION_MEMBER_COUNT, selectionMemberCount);
	}
	
	
	
	
	
	/** description **/
	public String getDescription() {
		return getString(DESCRIPTION);
	}
	
	public void setDescription(String description) {
		put(DESCRIPTION, description);
	}
	
	
	
	
	
	/** celebrity_user **/
	public CelebrityUser getCelebrityUser() {
		// The nested celebrity is looked up the same way as the chatting room, typed by
		// CelebrityUser.class.
		return getBaseObj(CELEBRITY_USER, CelebrityUser.class);
	}
	
	public void setCelebrityUser(CelebrityUser celebrityUser) {
		put(CELEBRITY_USER, celebrityUser);
	}
	
	
	
	
	
	/** banner_image_url_en **/
	public String getBannerImageUrlEn() {
		return getString(BANNER_IMAGE_URL_EN);
	}
	
	public void setBannerImageUrlEn(String bannerImageUrlEn) {
		put(BANNER_IMAGE_URL_EN, bannerImageUrlEn);
	}
	
	
	
	
	
	/** user **/
	public String getUser() {
		return getString(USER);
	}
	
	public void setUser(String user) {
		put(USER, user);
	}
	
	
	
	
	
	/** selection_member_text **/
	public String getSelectionMemberText() {
		return getString(SELECTION_MEMBER_TEXT);
	}
	
	public void setSelectionMemberText(String selectionMemberText) {
		put(SELECTION_MEMBER_TEXT, selectionMemberText);
	}
	
	
	
	
	/** max_member_count **/
	public int getMaxMemberCount() {
		return getInt(MAX_MEMBER_COUNT);
	}
	
	public void setMaxMemberCount(int maxMemberCount) {
		put(MAX_MEMBER_COUNT, maxMemberCount);
	}
	
	
	
	
	
	
    @Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}
	
	/**
	 * Static accessor for the same CREATOR instance that the Parcelable machinery finds through
	 * the public static CREATOR field.
	 */
	public static Parcelable.Creator<CelebrityChatRoom> getCreator() {
		return CREATOR;
	};

	/**
	 * A Parcel carries no keys, so position alone identifies each value. If a field is added after
	 * getMaxMemberCount here without a matching read at the end of createFromParcel, every later
	 * value in the stream goes out of step.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAdminUserId());
		dest.writeInt(getStatus());
		dest.writeString(getApplyEndAt());
		dest.writeString(getReadyDescription());
		// The boolean is written as an int: true becomes 1 and false becomes 0. createFromParcel
		// turns any non-zero value back into true.
		dest.writeInt((getIsAppliable() ? 1 : 0));
		dest.writeString(getApplyStartAt());
		dest.writeString(getRelatedEncodedPostId());
		dest.writeString(getBannerImageUrlKo());
		dest.writeString(getKind());
		// writeParcelable records the class name before the object's own fields, so readParcelable
		// can pick ChattingRoom's CREATOR. A null room crosses as null.
		dest.writeParcelable(getChattingRoom(), flags);
		dest.writeString(getId());
		dest.writeString(getTitle());
		dest.writeString(getSubDescription());
		dest.writeInt(getDisplayYn());
		dest.writeInt(getOrder());
		dest.writeInt(getSelectionMemberCount());
		dest.writeString(getDescription());
		dest.writeParcelable(getCelebrityUser(), flags);
		dest.writeString(getBannerImageUrlEn());
		dest.writeString(getUser());
		dest.writeString(getSelectionMemberText());
		dest.writeInt(getMaxMemberCount());
	}
	
	/**
	 * Rebuilds an instance from a Parcel produced by writeToParcel. The 22 reads follow the 22
	 * writes one for one.
	 */
	public static final Creator<CelebrityChatRoom> CREATOR = new Creator<CelebrityChatRoom>() {

		@Override
		public CelebrityChatRoom createFromParcel(Parcel source) {
			// The object starts empty and is filled through the setters, so each value lands under
			// the key its getter reads.
			CelebrityChatRoom obj = new CelebrityChatRoom();
			obj.setAdminUserId(source.readString());
			obj.setStatus(source.readInt());
			obj.setApplyEndAt(source.readString());
			obj.setReadyDescription(source.readString());
			// This reverses the 1/0 encoding: 1 gives true and 0 gives false.
			obj.setIsAppliable(source.readInt() != 0);
			obj.setApplyStartAt(source.readString());
			obj.setRelatedEncodedPostId(source.readString());
			obj.setBannerImageUrlKo(source.readString());
			obj.setKind(source.readString());
			// The loader that loaded ChattingRoom resolves the class name stored in the parcel.
			// The cast matches what writeToParcel placed at this position.
			obj.setChattingRoom((ChattingRoom) source.readParcelable(ChattingRoom.class.getClassLoader()));
			obj.setId(source.readString());
			obj.setTitle(source.readString());
			obj.setSubDescription(source.readString());
			obj.setDisplayYn(source.readInt());
			obj.setOrder(source.readInt());
			obj.setSelectionMemberCount(source.readInt());
			obj.setDescription(source.readString());
			obj.setCelebrityUser((CelebrityUser) source.readParcelable(CelebrityUser.class.getClassLoader()));
			obj.setBannerImageUrlEn(source.readString());
			obj.setUser(source.readString());
			obj.setSelectionMemberText(source.readString());
			obj.setMaxMemberCount(source.readInt());
			return obj;
		}

		// Parcel uses this when reading typed arrays. It returns an array of nulls of the
		// requested length.
		@Override
		public CelebrityChatRoom[] newArray(int size) {
			return new CelebrityChatRoom[size];
		}
		
	};
	

}
