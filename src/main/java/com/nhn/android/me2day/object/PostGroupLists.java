/*
 * Wraps a list of PostGroupList entries stored under one key in the inherited BaseObj store and
 * parcels it as a single list. writeToParcel writes only that list. CREATOR rebuilds it into a new
 * ArrayList, so the restored object always holds a non-null list.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 포스트 그룹 리스트를 가지는 포스트그룹리스트 객체.
 */

public class PostGroupLists extends BaseObj implements Parcelable {

    private static final String POSTGROUPLIST = "postGroupList";

    public List<PostGroupList> getPostGroupList() {
        // The cast is unchecked. getList is given PostGroupList.class as the element type, and the
        // compiler cannot verify the returned list's contents.
        return (List<PostGroupList>) getList(POSTGROUPLIST, PostGroupList.class);

    }

    public void setPostGroupList(final List<PostGroupList> postGroupList) {
        put(POSTGROUPLIST, postGroupList);
    }

	/*
	 * **********************************************************************
	 * ************************************************************************ *
	 * Parcelable
	 * **********************************************************
	 * ************************* ****************************
	 * *****************************************
	 * ****************************
	 * ****************************************
	 * ********************************************
	 * *****************************************
	 */

    public static final Parcelable.Creator<PostGroupLists> CREATOR = new Parcelable.Creator<PostGroupLists>() {
        public PostGroupLists createFromParcel(final Parcel in) {
            final PostGroupLists obj = new PostGroupLists();
            // The key is cleared before the freshly filled ArrayList replaces it.
            obj.setPostGroupList(null);
            final ArrayList<PostGroupList> postGrouplist = new ArrayList<PostGroupList>();
            // Each element is resolved with PostGroupList's class loader and rebuilt through that
            // class's own CREATOR.
            in.readList(postGrouplist, PostGroupList.class.getClassLoader());
            obj.setPostGroupList(postGrouplist);
            return obj;
        }

        public PostGroupLists[] newArray(final int size) {
            return new PostGroupLists[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostGroupLists> getCreator() {
        return CREATOR;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        // The list is the only thing written. writeList passes each entry to Parcel's generic
        // value writer, which handles Parcelable elements.
        dest.writeList(getPostGroupList());
    }
}
