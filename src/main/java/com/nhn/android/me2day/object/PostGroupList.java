/*
 * Describes one post group entry: its group number and category number, its name, the icon URLs
 * for display and for writing, a nested CategoryInfo, a default-icon flag and a checked flag.
 * Values sit in the inherited BaseObj store. The Parcelable pair writeToParcel and CREATOR carries
 * them in a fixed order that differs from the order the keys are declared, with both flags last as
 * 1/0 ints.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * 포스트 그룹 정보를 가지는 포스트 객체
 */

public class PostGroupList extends BaseObj implements Parcelable {

    /**
     * Key for a flag read with getBoolean through isDefaultIcon. It is the final value in the
     * Parcel.
     */
    private static final String IS_DEFAULT_ICON = "isDefaultIcon";

    private static final String POST_ICONURL = "postIconUrl";

    private static final String POST_WRITE_ICONURL = "postWriteIconUrl";

    /**
     * Post stores a post's group number under the same postGroupNo key name, which lets the two be
     * compared.
     */
    private static final String POST_GROUP_NO = "postGroupNo";

    private static final String POST_CATEGORY_NO = "postCategoryNo";

    private static final String POST_GROUP_NAME = "postGroupName";

    private static final String CATEGORY_INFO = "categoryInfo";

    // 체크(켜짐/꺼짐) 여부
    private static final String IS_CHECKED = "is_checked";

    /**
     * The boolean accessors use the is/set naming, unlike the get/set naming of the other fields.
     */
    public boolean isDefaultIcon() {
        return getBoolean(IS_DEFAULT_ICON);
    }

    public void setDefaultIcon(final boolean isDefaultIcon) {
        put(IS_DEFAULT_ICON, isDefaultIcon);
    }

    public boolean isChecked() {
        return getBoolean(IS_CHECKED);
    }

    public void setChecked(final boolean isChecked) {
        put(IS_CHECKED, isChecked);
    }

    public String getPostIconUrl() {
        return getString(POST_ICONURL);
    }

    public void setPostIconUrl(final String postIconUrl) {
        put(POST_ICONURL, postIconUrl);
    }

    public String getPostWriteIconUrl() {
        return getString(POST_WRITE_ICONURL);
    }

    public void setPostWriteIconUrl(final String postWriteIconUrl) {
        put(POST_WRITE_ICONURL, postWriteIconUrl);
    }

    public int getPostGroupNo() {
        return getInt(POST_GROUP_NO);
    }

    public void setPostGroupNo(final int postGroupNo) {
        put(POST_GROUP_NO, postGroupNo);
    }

    public int getPostCategoryNo() {
        return getInt(POST_CATEGORY_NO);
    }

    public void setPostCategoryNo(final int postCategoryNo) {
        put(POST_CATEGORY_NO, postCategoryNo);
    }

    public String getPostGroupName() {
        return getString(POST_GROUP_NAME);
    }

    public void setPostGroupName(final String postGroupName) {
        put(POST_GROUP_NAME, postGroupName);
    }

    public CategoryInfo getCategoryInfo() {
        // The category info comes from getBaseObj as a CategoryInfo. It is written with
        // writeParcelable, so that type must be Parcelable.
        return getBaseObj(CATEGORY_INFO, CategoryInfo.class);
    }

    public void setCategoryInfo(final CategoryInfo categoryInfo) {
        put(CATEGORY_INFO, categoryInfo);
    }

	/*
	 * ********************************************************************
	 * **************************************************************** *
	 * Parcelable
	 * **********************************************************
	 * ****************************** ***************************
	 * ******************************************
	 * ************************************
	 * *******************************************
	 * *****************************************
	 */

    public static final Parcelable.Creator<PostGroupList> CREATOR = new Parcelable.Creator<PostGroupList>() {
        // Reads icon URL, write icon URL, group number, category number, group name, category
        // info, and then the checked and default-icon flags, in the same order writeToParcel uses.
        public PostGroupList createFromParcel(final Parcel in) {
            final PostGroupList obj = new PostGroupList();
            obj.setPostIconUrl(in.readString());
            obj.setPostWriteIconUrl(in.readString());
            obj.setPostGroupNo(in.readInt());
            obj.setPostCategoryNo(in.readInt());
            obj.setPostGroupName(in.readString());
            obj.setCategoryInfo((CategoryInfo) in.readParcelable(CategoryInfo.class.getClassLoader()));
            // The checked state follows, encoded as 1 or 0. Any nonzero int reads as
            // true.
            obj.setChecked(in.readInt() != 0);
            // The default-icon flag is the final value and uses the same 1/0 encoding as the
            // checked flag.
            obj.setDefaultIcon(in.readInt() != 0);
            return obj;
        }

        // Lets the framework allocate typed arrays. Every element starts as null.
        public PostGroupList[] newArray(final int size) {
            return new PostGroupList[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostGroupList> getCreator() {
        return CREATOR;
    }

    /**
     * Mirrors createFromParcel. Because the checked flag is written before the default-icon flag,
     * changing the order on only one side would swap the two values: a checked entry without the
     * default icon would restore as unchecked with the default icon.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getPostIconUrl());
        dest.writeString(getPostWriteIconUrl());
        dest.writeInt(getPostGroupNo());
        dest.writeInt(getPostCategoryNo());
        dest.writeString(getPostGroupName());
        dest.writeParcelable(getCategoryInfo(), flags);
        dest.writeInt(isChecked() ? 1 : 0);
        dest.writeInt(isDefaultIcon() ? 1 : 0);
    }
}
