/*
 * Holds one place record as key/value entries in the BaseObj store. Each getter and setter reads
 * or writes one fixed string key, such as "spot_id" or "latitude". The owner and coupon are nested
 * objects fetched by class through getBaseObj. Longitude and latitude go through this class's own
 * getDouble, which accepts either a Double or a numeric String. The record is also a Parcelable:
 * writeToParcel emits every property through its getter in one fixed sequence, and
 * CREATOR.createFromParcel reads them back through the setters in that same sequence, so the two
 * lists must stay aligned.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Spot extends BaseObj implements Parcelable {

	/**
	 * Each constant is the store key for one property. Changing a value changes which entry both
	 * the getter and the setter see, so the pair stays consistent but no longer matches data
	 * already stored under the old key.
	 */
	private static final String SPOT_ID = "spot_id";
	private static final String KIND = "kind";
	private static final String NAME = "name";
	private static final String OWNER = "owner";
	private static final String CATEGORY_ID = "category_id";
	private static final String CATEGORY_NAME = "category_name";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String REL_LOCATION = "rel_location";
	private static final String ADDRESS = "address";
	private static final String HOMEPAGE = "homepage";
	private static final String NAVER_URL = "naver_url";
	private static final String PHONE= "phone";
	private static final String KEYWORDS = "keywords";
	private static final String POSTS_COUNT = "posts_count";
	private static final String DESCRIPTION = "description";
	private static final String SPOT_NO = "spot_no";
	private static final String CREATOR_USER_ID = "creator_user_id";
	private static final String CREATOR_NICKNAME = "creator_nickname";
	private static final String CREATED_AT = "created_at";
	private static final String KEY = "key";
	private static final String CREATOR_ID = "creator_id";
	private static final String IMAGE_URL = "image_url";
	private static final String WINGSPOON_ID = "wingspoon_id";
	private static final String WINGSPOON_POINT = "wingspoon_point";
	private static final String WINGSPOON_COMMENT_COUNT = "wingspoon_comment_count";
	private static final String STORE_ME2DAY_ID = "store_me2day_id";
	private static final String COUPON = "coupon";
	
	public Spot() {
	}
	
	public String getSpotId() {
		return getString(SPOT_ID);
	}
	public void setSpotId(String spotID) {
		put(SPOT_ID, spotID);
	}
	
	public String getKind() {
		return getString(KIND);
	}
	public void setKind(String kind) {
		put(KIND, kind);
	}
	
	public String getName() {
		return getString(NAME);
	}
	public void setName(String name) {
		put(NAME, name);
	}
	
	/**
	 * Returns the nested entry under "owner" typed as Owner. In createFromParcel it is filled from
	 * readParcelable, so it is null there whenever a null owner was written.
	 */
	public Owner getOwner() {
		return getBaseObj(OWNER, Owner.class);
	}
	public void setOwner(Owner owner) {
		put(OWNER, owner);
	}
	
	public String getCategoryId() {
		return getString(CATEGORY_ID);
	}
	public void setCategoryId(String categoryId) {
		put(CATEGORY_ID, categoryId);
	}
	
	public String getCategoryName() {
		return getString(CATEGORY_NAME);
	}
	public void setCategoryName(String categoryName) {
		put(CATEGORY_NAME, categoryName);
	}
	
	/**
	 * Goes through this class's getDouble with a default of 0.0, so a missing or unparseable value
	 * reads as 0.0 instead of failing on unboxing.
	 */
	public double getLongitude() {
		return getDouble(LONGITUDE);
	}
	public void setLongitude(double longitude) {
		put(LONGITUDE, longitude);
	}
	
	public double getLatitude() {
		return getDouble(LATITUDE);
	}
	public void setLatitude(double latitude) {
		put(LATITUDE, latitude);
	}
	
	public int getRelLocation() {
		return getInt(REL_LOCATION);
	}
	public void setRelLocation(int relLocation) {
		put(REL_LOCATION, relLocation);
	}
	
	public String getAddress() {
		return getString(ADDRESS);
	}
	public void setAddress(String address) {
		put(ADDRESS, address);
	}
	
	public String getHomepage() {
		return getString(HOMEPAGE);
	}
	public void setHomepage(String homepage) {
		put(HOMEPAGE, homepage);
	}
	
	public String getNaverUrl() {
		return getString(NAVER_URL);
	}
	public void setNaverUrl(String naverUrl) {
		put(NAVER_URL, naverUrl);
	}
	
	public String getPhone() {
		return getString(PHONE);
	}
	public void setPhone(String phone) {
		put(PHONE, phone);
	}
	
	public String getKeywords() {
		return getString(KEYWORDS);
	}
	public void setKeywords(String keywords) {
		put(KEYWORDS, keywords);
	}
	
	public int getPostsCount() {
		return getInt(POSTS_COUNT);
	}
	public void setPostsCount(int postsCount) {
		put(POSTS_COUNT, postsCount);
	}
	
	public String getDescription() {
		return getString(DESCRIPTION);
	}
	public void setDescription(String description) {
		put(DESCRIPTION, description);
	}
	
	public int getSpotNo() {
		return getInt(SPOT_NO);
	}
	public void setSpotNo(int spotNo) {
		put(SPOT_NO, spotNo);
	}
	
	public String getCreatorUserId() {
		return getString(CREATOR_USER_ID);
	}
	public void setCreatorUserId(String creatorUserId) {
		put(CREATOR_USER_ID, creatorUserId);
	}
	
	public String getCreatorNickname() {
		return getString(CREATOR_NICKNAME);
	}
	public void setCreatorNickname(String creatorNickname) {
		put(CREATOR_NICKNAME, creatorNickname);
	}
	
	public String getCreatedAt() {
		return getString(CREATED_AT);
	}
	public void setCreatedAt(String createdAt) {
		put(CREATED_AT, createdAt);
	}
	
	public String getKey() {
		return getString(KEY);
	}
	public void setKey(String key) {
		put(KEY, key);
	}
	
	public String getCreatorId() {
		return getString(CREATOR_ID);
	}
	public void setCreatorId(String creatorId) {
		put(CREATOR_ID, creatorId);
	}
	
	public String getImageUrl() {
		return getString(IMAGE_URL);
	}
	public void setImageUrl(String imageUrl) {
		put(IMAGE_URL, imageUrl);
	}
	
	public String getWingspoonId() {
		return getString(WINGSPOON_ID);
	}
	public void setWingspoonId(String wingspoonId) {
		put(WINGSPOON_ID, wingspoonId);
	}
	
	/**
	 * The point and comment count are kept as Strings both here and in the parcel, unlike
	 * postsCount, which is an int.
	 */
	public String getWingspoonPoint() {
		return getString(WINGSPOON_POINT);
	}
	public void setWingspoonPoint(String wingspoonPoint) {
		put(WINGSPOON_POINT, wingspoonPoint);
	}
	
	public String getWingspoonCommentCount() {
		return getString(WINGSPOON_COMMENT_COUNT);
	}
	public void setWingspoonCommentCount(String wingspoonCommentCount) {
		put(WINGSPOON_COMMENT_COUNT, wingspoonCommentCount);
	}
	
	public String getStoreMe2dayId() {
		return getString(STORE_ME2DAY_ID);
	}
	public void setStoreMe2dayId(String storeMe2dayId) {
		put(STORE_ME2DAY_ID, storeMe2dayId);
	}
	
	public Coupon getCoupon() {
		return getBaseObj(COUPON, Coupon.class);
	}
	public void setCoupon(Coupon coupon) {
		put(COUPON, coupon);
	}

	/**
	 * The 0.0 default is never null, which lets getLongitude and getLatitude unbox the result
	 * directly.
	 */
	public Double getDouble(String key) {
		return getDouble(key, 0d);
	}
	
	/**
	 * Returns a stored Double as is and parses a stored String: "37.5" gives 37.5. An absent key,
	 * a String like "abc" that fails to parse, or a value of any other type all fall through to
	 * defValue.
	 */
	public Double getDouble(String key, Double defValue) {
		if (contains(key)) {
			Object obj = get(key);
			if (obj instanceof Double) {
				return (Double) obj;
			}
			if (obj instanceof String) {
				// A parse failure is caught so that a malformed value falls back to defValue
				// instead of throwing.
				try {
					return Double.parseDouble((String) obj);
				} catch (Exception e) {
				}
			}
		}
		return defValue;
	}
	
	/**
	 * No file descriptors or other special objects are written, so the content flags are 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Exposes the CREATOR field that Parcel looks up when rebuilding a Spot.
	 */
	public static Parcelable.Creator<Spot> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<Spot> CREATOR = new Parcelable.Creator<Spot>() {
		// Reads the fields in exactly the order writeToParcel wrote them. The parcel holds no
		// field names, so reordering, adding or removing a read on only one side shifts every
		// later value into the wrong property.
		public Spot createFromParcel(Parcel in) {
			Spot obj = new Spot();
			obj.setSpotId(in.readString());
			obj.setKind(in.readString());
			obj.setName(in.readString());
			// Owner's class loader is passed so that Parcel can locate the nested object's class
			// when reading it back.
			obj.setOwner((Owner)in.readParcelable(Owner.class.getClassLoader()));
			obj.setCategoryId(in.readString());
			obj.setCategoryName(in.readString());
			obj.setLongitude(in.readDouble());
			obj.setLatitude(in.readDouble());
			obj.setRelLocation(in.readInt());
			obj.setAddress(in.readString());
			obj.setHomepage(in.readString());
			obj.setNaverUrl(in.readString());
			obj.setPhone(in.readString());
			obj.setKeywords(in.readString());
			obj.setPostsCount(in.readInt());
			obj.setDescription(in.readString());
			// The coupon sits between the description and the spot number on both the read and the
			// write side, not next to the owner.
			obj.setCoupon((Coupon)in.readParcelable(Coupon.class.getClassLoader()));
			obj.setSpotNo(in.readInt());
			obj.setCreatorUserId(in.readString());
			obj.setCreatorNickname(in.readString());
			obj.setCreatedAt(in.readString());
			obj.setKey(in.readString());
			obj.setCreatorId(in.readString());
			obj.setImageUrl(in.readString());
			obj.setWingspoonId(in.readString());
			obj.setWingspoonPoint(in.readString());
			obj.setWingspoonCommentCount(in.readString());
			obj.setStoreMe2dayId(in.readString());
			return obj;
		}

		public Spot[] newArray(int size) {
			return new Spot[size];
		}
	};

	/**
	 * Writes every property through its getter in the sequence createFromParcel expects. Longitude
	 * and latitude are written as 0.0 when they are absent or unparseable, because they go through
	 * getDouble.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getSpotId());
		dest.writeString(getKind());
		dest.writeString(getName());
		// The same flags are passed on, so the nested owner is written under the same context as
		// this object.
		dest.writeParcelable(getOwner(), flags);
		dest.writeString(getCategoryId());
		dest.writeString(getCategoryName());
		dest.writeDouble(getLongitude());
		dest.writeDouble(getLatitude());
		dest.writeInt(getRelLocation());
		dest.writeString(getAddress());
		dest.writeString(getHomepage());
		dest.writeString(getNaverUrl());
		dest.writeString(getPhone());
		dest.writeString(getKeywords());
		dest.writeInt(getPostsCount());
		dest.writeString(getDescription());
		dest.writeParcelable(getCoupon(), flags);
		dest.writeInt(getSpotNo());
		dest.writeString(getCreatorUserId());
		dest.writeString(getCreatorNickname());
		dest.writeString(getCreatedAt());
		dest.writeString(getKey());
		dest.writeString(getCreatorId());
		dest.writeString(getImageUrl());
		dest.writeString(getWingspoonId());
		dest.writeString(getWingspoonPoint());
		dest.writeString(getWingspoonCommentCount());
		dest.writeString(getStoreMe2dayId());
	}
}
