/*
 * Holds a list of Profile objects under the "profiles" key and moves it through a Parcel as one
 * list, written by writeList and read back by readList into a new ArrayList.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class RelatedCelebrities extends BaseObj implements Parcelable {
    private static final String PROFILES = "profiles";

    public RelatedCelebrities() {
    }

    public List<Profile> getProfiles() {
        return (List<Profile>) getList(PROFILES, Profile.class);
    }

    public void setProfiles(List<Profile> profiles) {
        put(PROFILES, profiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<RelatedCelebrities> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<RelatedCelebrities> CREATOR = new Parcelable.Creator<RelatedCelebrities>() {
        public RelatedCelebrities createFromParcel(Parcel in) {
            RelatedCelebrities obj = new RelatedCelebrities();
            obj.setProfiles(null);
            List<Profile> profiles = new ArrayList<Profile>();
            // Passing Profile's class loader lets readList resolve the element class while
            // unflattening; the list is filled in place and then stored on the object, replacing
            // the null set just before.
            in.readList(profiles, Profile.class.getClassLoader());
            obj.setProfiles(profiles);
            return obj;
        }

        public RelatedCelebrities[] newArray(int size) {
            return new RelatedCelebrities[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getProfiles());
    }
}
