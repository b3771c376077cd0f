/*
 * Holds one post icon's values (index, position, type, URL, description and a default flag) under
 * string keys in the inherited BaseObj store, with typed getters and setters over those keys. The
 * Parcelable methods flatten the six values into a Parcel in a fixed order, and CREATOR rebuilds a
 * fresh object by reading them back in that same order, so both sides must change together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class PostIcon extends BaseObj implements Parcelable {

    /**
     * Key strings mix camel case and underscores and are used exactly as written; each getter and
     * its setter share one constant, so they always address the same entry.
     */
    private static final String DEFAULT = "default";
    private static final String DESCRIPTION = "description";
    private static final String ICONINDEX = "iconIndex";
    private static final String ICONTYPE = "iconType";
    private static final String ICON_POSITION = "icon_position";
    private static final String URL = "url";

    public PostIcon() {

    }

    public int getIconIndex() {
        return getInt(ICONINDEX);
    }

    public void setIconIndex(int iconIndex) {
        put(ICONINDEX, iconIndex);
    }

    public int getIconPosition() {
        return getInt(ICON_POSITION);
    }

    public void setIconPosition(int iconPosition) {
        put(ICON_POSITION, iconPosition);
    }

    public int getIconType() {
        return getInt(ICONTYPE);
    }

    public void setIconType(int iconType) {
        put(ICONTYPE, iconType);
    }

    public String getUrl() {
        return getString(URL);
    }

    public void setUrl(String url) {
        put(URL, url);
    }

    public String getDescription() {
        return getString(DESCRIPTION);
    }

    public void setDescription(String description) {
        put(DESCRIPTION, description);
    }

    public boolean getDefault() {
        return getBoolean(DEFAULT);
    }

    public void setDefault(boolean value) {
        put(DEFAULT, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostIcon> getCreator() {
        return CREATOR;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong setter.
     */
    public static final Parcelable.Creator<PostIcon> CREATOR = new Parcelable.Creator<PostIcon>() {
        public PostIcon createFromParcel(Parcel in) {
            PostIcon obj = new PostIcon();
            obj.setIconIndex(in.readInt());
            obj.setIconPosition(in.readInt());
            obj.setIconType(in.readInt());
            obj.setUrl(in.readString());
            obj.setDescription(in.readString());
            // The flag travels as an int: writeToParcel sends 1 or 0, and any nonzero value read
            // back becomes true.
            obj.setDefault(in.readInt() != 0 ? true : false);
            return obj;
        }

        public PostIcon[] newArray(int size) {
            return new PostIcon[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getIconIndex());
        dest.writeInt(getIconPosition());
        dest.writeInt(getIconType());
        dest.writeString(getUrl());
        dest.writeString(getDescription());
        dest.writeInt(getDefault() ? 1 : 0);
    }

}
