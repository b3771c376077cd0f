/*
 * Holds the text fields describing one point of interest and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the inherited id and then each field as a
 * string, and CREATOR.createFromParcel reads them back into a new instance. The two sequences must
 * stay aligned one field for one field, since the parcel carries no names and a shifted order
 * would silently put values into the wrong fields. Every value, including the coordinates and the
 * post count, is kept as a String.
 */
package com.nhn.android.me2day.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

public class PoiSpotObj extends ItemObj implements Parcelable {
    /** kind : POI 종류(SHOPPING, FOOD, SIGHTSEEING,STAY, CITY, STATION, AIRPORT등) */
    private String kind;

    /** name : POI 명칭 */
    private String name;
    
    /** categoryId : POI 카테고리 ID */
    private String categoryId;
    
    /** categoryName : POI 카테고리 명칭 */
    private String categoryName;

    /** longitude : POI 경도 */
    private String longitude;

    /** latitude : POI 위도 */
    private String latitude;
    
    /** relLocation : POI 거리-방향 위치 표현 */
    private String relLocation;
    
    /** address : POI 주소 */
    private String address;
    
    /** homepage : POI 홈페이지 주소 */
    private String homepage;
    
    /** naverUrl : POI 네이버 URL 주소 */
    private String naverUrl;
    
    /** phone : POI 전화번호 */
    private String phone;
    
    /** keywords : POI 키워드 */
    private String keywords;
    
    /** postsCount : POI 포스팅 개수*/
    private String postsCount;
    
    /** description : POI 설명 */
    private String description;
 
    /** creatorUserId : 생성자 회원 ID*/
    private String creatorUserId;
    
    /** creatorNickName : 생성자 회원 명 */
    private String creatorNickName;

    /** creatorAt : 등록일 */
    private String creatorAt;

    /**
     * Has no setter logic beyond storage; it is the second-to-last value in the parcel order.
     */
    private String key;
    
    /**
     * The last value in the parcel order; the setter's parameter name differs, but it stores this
     * same field.
     */
    private String storeMe2dayId;
    
    /**
     * Accessors store and return the given reference unchanged, with no validation; null is
     * allowed and survives parceling, because Parcel.writeString and readString carry null.
     */
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Coordinates are held as text, with no parsing or range check here.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRelLocation() {
        return relLocation;
    }

    public void setRelLocation(String relLocation) {
        this.relLocation = relLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getNaverUrl() {
        return naverUrl;
    }

    public void setNaverUrl(String naverUrl) {
        this.naverUrl = naverUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Stored as a String, so no arithmetic or number format is applied here.
     */
    public String getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(String postsCount) {
        this.postsCount = postsCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(String creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public String getCreatorAt() {
        return creatorAt;
    }

    public void setCreatorAt(String creatorAt) {
        this.creatorAt = creatorAt;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStoreMe2dayId() {
        return storeMe2dayId;
    }

    public void setStoreMe2dayId(String storeMe2Id) {
        this.storeMe2dayId = storeMe2Id;
    }

    /**
     * The Parcelable framework looks up this static field, which must be named CREATOR, to rebuild
     * instances from a parcel.
     */
    public static final Parcelable.Creator<PoiSpotObj> CREATOR = new Parcelable.Creator<PoiSpotObj>() {
        @Override
        public PoiSpotObj createFromParcel(Parcel source) {
            // Starts from the no-argument constructor and fills every field through its setter,
            // beginning with the inherited id.
            PoiSpotObj p = new PoiSpotObj();

            // Reads must follow exactly the order used in writeToParcel: id, kind, name, and so on
            // through storeMe2dayId.
            p.setId(source.readString());
            p.setKind(source.readString());
            p.setName(source.readString());
            p.setCategoryId(source.readString());
            p.setCategoryName(source.readString());
            p.setLongitude(source.readString());
            p.setLatitude(source.readString());
            p.setRelLocation(source.readString());
            p.setAddress(source.readString());
            p.setHomepage(source.readString());
            p.setNaverUrl(source.readString());
            p.setPhone(source.readString());
            p.setKeywords(source.readString());
            p.setPostsCount(source.readString());
            p.setDescription(source.readString());
            p.setCreatorUserId(source.readString());
            p.setCreatorNickName(source.readString());
            p.setCreatorAt(source.readString());
            p.setKey(source.readString());
            p.setStoreMe2dayId(source.readString());

            return p;
        }

        @Override
        public PoiSpotObj[] newArray(int size) {
            return new PoiSpotObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id comes from the ItemObj base class and is written first, matching the first read
        // in createFromParcel.
        dest.writeString(getId());
        dest.writeString(getKind());
        dest.writeString(getName());
        dest.writeString(getCategoryId());
        dest.writeString(getCategoryName());
        dest.writeString(getLongitude());
        dest.writeString(getLatitude());
        dest.writeString(getRelLocation());
        dest.writeString(getAddress());
        dest.writeString(getHomepage());
        dest.writeString(getNaverUrl());
        dest.writeString(getPhone());
        dest.writeString(getKeywords());
        dest.writeString(getPostsCount());
        dest.writeString(getDescription());
        dest.writeString(getCreatorUserId());
        dest.writeString(getCreatorNickName());
        dest.writeString(getCreatorAt());
        dest.writeString(getKey());
        dest.writeString(getStoreMe2dayId());
    }
}
