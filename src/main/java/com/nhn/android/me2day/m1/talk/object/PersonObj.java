/*
 * Holds a user's profile and makes it Parcelable. The nickname and face live in ItemObj's
 * inherited text and image fields, while counts and dates stay as the strings received.
 * setOriginRelationship splits a combined server value such as "friend|pin" into the relationship
 * string and the separate pin flag. isLoginUser compares the id with the stored login id.
 * writeToParcel and CREATOR share one fixed field order. autoAccept, paused, realName, birthday
 * and email are not parceled, so they return to their defaults after a round trip.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PersonObj extends ItemObj implements Parcelable {

	private static Logger logger = Logger.getLogger(PersonObj.class);

	private boolean autoAccept;

	public boolean getAutoAccept() {
		logger.d("getAutoAccept(%s)", autoAccept);
		return autoAccept;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case. null or any other text stores
	 * false.
	 */
	public void setAutoAccept(String autoAccept) {
		logger.d("setAutoAccept(%s)", autoAccept);
		this.autoAccept = Boolean.parseBoolean(autoAccept);
	}

	private boolean paused;

	public boolean getPaused() {
		return paused;
	}

	/**
	 * Same conversion as setAutoAccept: only "true", ignoring case, gives true.
	 */
	public void setPaused(String paused) {

		this.paused = Boolean.parseBoolean(paused);

	}

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Nickname is the inherited text field, so setNickname and setText write the same value.
	 */
	public String getNickname() {
		return getText();
	}

	public void setNickname(String nickname) {
		setText(nickname);
	}

	public String getFace() {
		return getImage();
	}

	public void setFace(String face) {
		setImage(face);
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String plainDescription;

	public String getPlainDescription() {
		return plainDescription;
	}

	public void setPlainDescription(String plainDescription) {
		this.plainDescription = plainDescription;
	}

	
	/**
	 * Counts and dates are kept as the raw strings. Nothing here parses or checks them as numbers
	 * or dates.
	 */
	private String friendsCount, pinMeCount, updated, registered,
			totalPosts;
	
	public String getFriendsCount() {
		return friendsCount;
	}

	public String getPinMeCount() {
		return pinMeCount;
	}
	
	public void setPinMeCount(String pinMeCount){
		this.pinMeCount = pinMeCount;
	}

	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}
	
		
	
	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getRegistered() {
		return registered;
	}

	public void setRegistered(String registered) {
		this.registered = registered;
	}

	public String getTotalPosts() {
		return totalPosts;
	}

	public void setTotalPosts(String totalPosts) {
		this.totalPosts = totalPosts;
	}

	
	private String realName, birthday;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	// me2dayhome.

	private String me2dayhome;

	public String getMe2dayHome() {
		return me2dayhome;
	}

	public void setMe2dayHome(String me2dayhome) {
		this.me2dayhome = me2dayhome;
	}

	/**
	 * Every relationship test below compares ignoring case, so "FRIEND" matches
	 * RELATIONSHIP_FRIEND. The pin and unpin values are only read as tokens by
	 * setOriginRelationship.
	 */
	public static final String RELATIONSHIP_NONE = "none";
	public static final String RELATIONSHIP_FRIEND_REQUEST = "friend_request";
	public static final String RELATIONSHIP_FRIEND_SMS = "friend_sms";
	public static final String RELATIONSHIP_FRIEND = "friend";
	public static final String RELATIONSHIP_FRIEND_PIN = "pin";
	public static final String RELATIONSHIP_FRIEND_UNPIN  = "unpin";

	public boolean isFriendshipNone() {
		return RELATIONSHIP_NONE.equalsIgnoreCase(getRelationship());
	}

	public boolean isFriendshipSms() {
		return RELATIONSHIP_FRIEND_SMS.equalsIgnoreCase(getRelationship());
	}

	/**
	 * Pin is held in its own boolean, not in the relationship string, so a user can be both
	 * "friend" and pinned.
	 */
	public boolean isFriendshipPin() {
		return isPin();
	}

	public boolean isFriendship() {
		return RELATIONSHIP_FRIEND.equalsIgnoreCase(getRelationship());
	}

	public boolean isFriendshipRequesting() {
		return RELATIONSHIP_FRIEND_REQUEST.equalsIgnoreCase(getRelationship());
	}

	// 친구 상태. (none, friend_sms, friend_request, friend)
	private String relationship = RELATIONSHIP_NONE;

	/**
	 * A null or empty relationship reads as "none", so isFriendshipNone is true then, and the
	 * parcel never gets null here.
	 */
	public String getRelationship() {
		return Utility.isNullOrEmpty(relationship) ? RELATIONSHIP_NONE
				: relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * relationship(friend, none, friend_request, friend_sms) 과
	 * pin(pin, unpin) 이 '|' 로 합쳐서 전달된다. 예). friend|pin friend|unpin
	 * 
	 * @param relationship
	 */
	public void setOriginRelationship(String relationship) {

		// Splits on "|". For example, "friend|pin" gives "friend", so relationship is friend, then
		// "pin", so pin is true. Empty tokens are skipped, so "|unpin" only clears pin and keeps
		// the old relationship. Later tokens win: "friend|none" ends as "none". A null argument
		// makes StringTokenizer throw NullPointerException.
		StringTokenizer st = new StringTokenizer(relationship, RELATIONSHIP_SEPARATOR);

		while(st.hasMoreTokens()){
			String rel = st.nextToken();
			logger.d("-----------------------> setOriginRelationship() rel (%s)", rel);
			if(rel.equalsIgnoreCase(RELATIONSHIP_FRIEND_PIN)){
				setPin(true);
			}else if(rel.equalsIgnoreCase(RELATIONSHIP_FRIEND_UNPIN)){
				setPin(false);
			}else{
				// Any token other than pin or unpin, even an unknown one, replaces the
				// relationship as given.
				setRelationship(rel);
			}
		}
	}

	// 핀. (true, false)
	private boolean pin = false;

	public boolean isPin() {
		return pin;
	}

	public void setPin(boolean pin) {
		this.pin = pin;
	}

	/**
	 * Starts empty. add appends to it, and getPostIcons returns this same list, not a copy.
	 */
	private ArrayList<PostIcon> postIcons = new ArrayList<PostIcon>();

	public void add(PostIcon postIcon) {
		postIcons.add(postIcon);
	}

	public Iterator<PostIcon> getPostIconIterator() {
		return postIcons.iterator();
	}

	public List<PostIcon> getPostIcons() {
		return postIcons;
	}

	public boolean isLoginUser() {
		String loginId = UserSharedPrefModel.get().getUserId();
		// With no stored login id the answer is false. Otherwise the login id is compared with the
		// inherited id, ignoring case.
		return Utility.isNullOrEmpty(loginId)?false:loginId.equalsIgnoreCase(getId());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 연예인 여부. 연예인 이름이 비어 있으면 연예인이 아니고, 연예인 이름이 존재하면 연예인이다.
	public boolean isCelebrity() {
		return Utility.isNotNullOrEmpty(getCelebrityName());
	}
	
	private String celebrityName;
	private String celebrityProfession;

	public String getCelebrityName() {
		return celebrityName;
	}

	public void setCelebrityName(String celebrityName) {
		this.celebrityName = celebrityName;
	}

	public String getCelebrityProfession() {
		return celebrityProfession;
	}

	public void setCelebrityProfession(String celebrityProfession) {
		this.celebrityProfession = celebrityProfession;
	}
	
	private String email;
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The field order here is the parcel format. CREATOR reads each value at the same
		// position, so any change must be made in both places.
		dest.writeString(this.getId());
		dest.writeString(this.getNickname());
		dest.writeString(this.getFace());
		dest.writeParcelable(this.getImageView(), flags);
		dest.writeString(this.getDescription());
		dest.writeString(this.getPlainDescription());
		dest.writeString(this.getFriendsCount());
		dest.writeString(this.getPinMeCount());
		dest.writeString(this.getUpdated());
		dest.writeString(this.getRegistered());
		dest.writeString(this.getTotalPosts());
		// Uses getRelationship, so an empty relationship is written as "none".
		dest.writeString(this.getRelationship());
		dest.writeString(this.getMe2dayHome());
		// Booleans are written as 1 or 0. The reader treats only 1 as true.
		dest.writeInt(isPin() ? 1 : 0);
		dest.writeInt(isChecked() ? 1 : 0);
		dest.writeString(getCelebrityName());
		dest.writeString(getCelebrityProfession());

		// The number of POST Icons.
		int size = this.postIcons.size();
		// The icon count comes first, then each icon's fields, in list order.
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			this.postIcons.get(i).writeToParcel(dest, flags);
		}

	}

	public static final Parcelable.Creator<PersonObj> CREATOR = new Parcelable.Creator<PersonObj>() {
		@Override
		public PersonObj createFromParcel(Parcel source) {
			PersonObj personObj = new PersonObj();
			personObj.setId(source.readString());
			personObj.setNickname(source.readString());
			personObj.setFace(source.readString());
			// Reads the Bitmap with Bitmap's class loader. The value comes back null when a null
			// Bitmap was written.
			personObj.setImageView((Bitmap) source.readParcelable(Bitmap.class
					.getClassLoader()));
			personObj.setDescription(source.readString());
			personObj.setPlainDescription(source.readString());
			personObj.setFriendsCount(source.readString());
			personObj.setPinMeCount(source.readString());
			personObj.setUpdated(source.readString());
			personObj.setRegistered(source.readString());
			personObj.setTotalPosts(source.readString());
			personObj.setRelationship(source.readString());
			personObj.setMe2dayHome(source.readString());
			// These two ints must stay in write order: pin first, then checked.
			personObj.setPin( source.readInt() == 1 ? true : false );
			personObj.setChecked( source.readInt() == 1 ? true : false );
			personObj.setCelebrityName(source.readString());
			personObj.setCelebrityProfession(source.readString());
			
			// post icons
			int size = source.readInt();
			for (int i = 0; i < size; i++) {
				PostIcon postIcon = new PostIcon();
				postIcon.readFromParcel(source);
				personObj.add(postIcon);
			}
			return personObj;
		}

		public PersonObj[] newArray(int size) {
			return new PersonObj[size];
		}
	};

	// 프로필 포스트 아이콘.

	public static class PostIcon implements Serializable {

		/**
		 * Only iconIndex, iconType, url, description and the Bitmap are parceled. defaultIcon is
		 * lost across a parcel round trip. The Bitmap is transient, so Java serialization drops
		 * it.
		 */
		String description;
		String iconType;
		String iconIndex;
		String url;
		String defaultIcon;
		transient Bitmap imageView;

		public String getDefaultIcon() {
			return defaultIcon;
		}

		public void setDefaultIcon(String defaultIcon) {
			this.defaultIcon = defaultIcon;
		}

		public String getIconIndex() {
			return iconIndex;
		}

		public void setIconIndex(String iconIndex) {
			this.iconIndex = iconIndex;
		}

		public String getIconType() {
			return iconType;
		}

		public void setIconType(String iconType) {
			this.iconType = iconType;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public Bitmap getImageView() {
			return imageView;
		}

		public void setImageView(Bitmap imageView) {
			this.imageView = imageView;
		}

		/**
		 * Package-private and called only by BandObj and PersonObj. It writes four strings and
		 * then the Bitmap, the exact order readFromParcel expects.
		 */
		void writeToParcel(Parcel dest, int flags) {

			dest.writeString(this.getIconIndex());
			dest.writeString(this.getIconType());
			dest.writeString(this.getUrl());
			dest.writeString(this.getDescription());
			dest.writeParcelable(this.getImageView(), flags);

		}

		void readFromParcel(Parcel source) {

			this.setIconIndex(source.readString());
			this.setIconType(source.readString());
			this.setUrl(source.readString());
			this.setDescription(source.readString());
			this.setImageView((Bitmap) source.readParcelable(Bitmap.class
					.getClassLoader()));
		}

	}

	/**
	 * The delimiter setOriginRelationship splits on. StringTokenizer treats each character of this
	 * string as a delimiter.
	 */
	private static final String RELATIONSHIP_SEPARATOR = "|";
}
