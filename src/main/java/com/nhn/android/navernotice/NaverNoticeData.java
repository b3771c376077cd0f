/*
 * Holds one notice record: the text setters store strings as given, while setSeq and setType turn
 * their text into ints. The record can travel between Android components as a Parcelable, and can
 * also go through Java serialization. writeToParcel and CREATOR must handle the fields in the same
 * order, so a new field has to be added to both at the same position. validNotice has no text
 * setter and is set only as a boolean.
 */
package com.nhn.android.navernotice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Every field is an int, a String or a boolean, so default Java serialization covers the whole
 * object without custom code.
 */
public class NaverNoticeData implements Parcelable, Serializable {

    private int seq;            // 공지사항 번호
    private int type;            // 1 : 일반, 2 : 업데이트, 3 : 이벤트팝업, 4 : 이벤트링크
    private String closeOPT;    // 0 : 다시보지않기
    private String provide;        // 제공사
    private String title;
    private String content;
    private String body;
    private String linkURL;
    private String updateVersion;
    private String required; // 필수 업데이트 여부
    private String updateVersionName;
    private String osVersion;
    private String language;
    private String expsStartDate;
    private String expsEndDate;
    private String expsStartTime;
    private String expsEndTime;
    // 공지 유효 여부.
    private boolean validNotice; 

    public String getCloseOPT() {
        return this.closeOPT;
    }

    public String getRequired() {
        return this.required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    /**
     * This stores the value that getCloseOPT returns, even though its name differs from the
     * getter's.
     */
    public void setCloseOp(String code) {
        this.closeOPT = code;
    }

    public String getProvide() {
        return this.provide;
    }

    public void setProvide(String code) {
        this.provide = code;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, an empty string or text like "12a",
     * and seq then keeps its old value. For example, "7" becomes 7.
     */
    public void setSeq(String seq) {
        this.seq = Integer.parseInt(seq);
    }

    public int getSeq() {
        return this.seq;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * This parses the text the same way as setSeq. A value such as "3" becomes 3, which has the
     * same value as NaverNoticeDefine.NOTICE_TYPE_EVENTPOPUP.
     */
    public void setType(String type) {
        this.type = Integer.parseInt(type);
    }

    public int getType() {
        return this.type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public String getLinkURL() {
        return this.linkURL;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateVersion() {
        return this.updateVersion;
    }

    public void setUpdateVersionName(String updateVersionName) {
        this.updateVersionName = updateVersionName;
    }

    public String getUpdateVersionName() {
        return this.updateVersionName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setExpsStartDate(String expsStartDate) {
        this.expsStartDate = expsStartDate;
    }

    public String getExpsStartDate() {
        return this.expsStartDate;
    }

    public void setExpsEndDate(String expsEndDate) {
        this.expsEndDate = expsEndDate;
    }

    public String getExpsEndDate() {
        return this.expsEndDate;
    }

    public void setExpsStartTime(String expsStartTime) {
        this.expsStartTime = expsStartTime;
    }

    public String getExpsStartTime() {
        return this.expsStartTime;
    }

    public void setExpsEndTime(String expsEndTime) {
        this.expsEndTime = expsEndTime;
    }

    public String getExpsEndTime() {
        return this.expsEndTime;
    }
    
    /**
     * validNotice has no text form, so callers pass a boolean directly.
     */
    public void setValidNotice(boolean valid) {
        validNotice = valid;
    }
    
    public boolean getValidNotice(){
        return validNotice;
    }

    /**
     * The Parcel holds no file descriptors, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order is two ints, then fifteen strings from closeOPT to expsEndTime, then the boolean.
     * createFromParcel reads in exactly this order, so reordering either side shifts every later
     * field. writeString accepts null strings.
     */
    public void writeToParcel(Parcel data, int flags) {
        data.writeInt(seq);
        data.writeInt(type);
        data.writeString(closeOPT);
        data.writeString(provide);
        data.writeString(title);
        data.writeString(content);
        data.writeString(body);
        data.writeString(linkURL);
        data.writeString(updateVersion);
        data.writeString(required);
        data.writeString(updateVersionName);
        data.writeString(osVersion);
        data.writeString(language);
        data.writeString(expsStartDate);
        data.writeString(expsEndDate);
        data.writeString(expsStartTime);
        data.writeString(expsEndTime);
        // The boolean is boxed to Boolean and written with a type tag, which readValue uses on the
        // read side to give back a Boolean.
        data.writeValue(validNotice);
    }

    /**
     * Android looks up a public static field with this exact name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<NaverNoticeData> CREATOR = new Parcelable.Creator<NaverNoticeData>() {
        public NaverNoticeData createFromParcel(Parcel source) {
            NaverNoticeData retObj = new NaverNoticeData();
            retObj.seq = source.readInt();
            retObj.type = source.readInt();
            retObj.closeOPT = source.readString();
            retObj.provide = source.readString();
            retObj.title = source.readString();
            retObj.content = source.readString();
            retObj.body = source.readString();
            retObj.linkURL = source.readString();
            retObj.updateVersion = source.readString();
            retObj.required = source.readString();
            retObj.updateVersionName = source.readString();
            retObj.osVersion = source.readString();
            retObj.language = source.readString();
            retObj.expsStartDate = source.readString();
            retObj.expsEndDate = source.readString();
            retObj.expsStartTime = source.readString();
            retObj.expsEndTime = source.readString();
            // readValue returns Object, so the value is cast to Boolean and then unboxed into the
            // primitive field.
            retObj.validNotice = (Boolean)source.readValue(null);
            return retObj;
        }

        public NaverNoticeData[] newArray(int size) {
            return new NaverNoticeData[size];
        }
    };

    /**
     * Only seq is shown, so a notice numbered 7 prints as "Seq: 7".
     */
    public String toString() {
        return "Seq: " + seq;
    }

}
