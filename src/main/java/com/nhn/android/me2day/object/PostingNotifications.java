/*
 * Keeps a list of PostingNotification objects under the "notifications" key and moves it through a
 * Parcel as one list: writeToParcel writes it with writeList, and CREATOR reads it back with
 * readList into a new ArrayList.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class PostingNotifications extends BaseObj implements Parcelable {
    private static final String NOTIFICATIONS = "notifications";

    public PostingNotifications() {
    }

    public List<PostingNotification> getNotifications() {
        return (List<PostingNotification>) getList(NOTIFICATIONS, PostingNotification.class);
    }

    public void setNotifications(List<PostingNotification> notifications) {
        put(NOTIFICATIONS, notifications);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostingNotifications> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<PostingNotifications> CREATOR = new Parcelable.Creator<PostingNotifications>() {
        public PostingNotifications createFromParcel(Parcel in) {
            PostingNotifications obj = new PostingNotifications();
            obj.setNotifications(null);
            List<PostingNotification> notifications = new ArrayList<PostingNotification>();
            // Passing the PostingNotification class loader lets readList resolve the element class
            // while unflattening each entry; readList fills the new list in place, and that list
            // is then stored on the object.
            in.readList(notifications, PostingNotification.class.getClassLoader());
            obj.setNotifications(notifications);
            return obj;
        }

        public PostingNotifications[] newArray(int size) {
            return new PostingNotifications[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getNotifications());
    }
}
