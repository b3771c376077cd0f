/*
 * NearBySpot pairs a Spot with a related Post and a posted-at-local string, all stored in its
 * inherited key-value map. It parcels the two nested objects and then the string, and
 * createFromParcel reads them back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NearBySpot extends BaseObj implements Parcelable {
	
	private static final String SPOT = "spot";
	private static final String RELATEDPOST = "relatedPost";
	private static final String POSTEDATLOCAL = "postedAtLocal";
	
	
	
	public Spot getSpot() {
		return getBaseObj(SPOT, Spot.class);
	}
	
	public void setSpot(Spot spot) {
		put(SPOT, spot);
	}
	
	public Post getRelatedPost() {
		return getBaseObj(RELATEDPOST, Post.class);
	}
	
	public void setRelatedPost(Post post) {
		put(RELATEDPOST, post);
	}
	
	public String getPostedAtLocal() {
		return getString(POSTEDATLOCAL);
	}
	
	public void setPostedAtLocal(String postedAtLocal) {
		put(POSTEDATLOCAL,  postedAtLocal);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<NearBySpot> getCreator(){
		return CREATOR;
	};
	
	public static final Parcelable.Creator<NearBySpot> CREATOR = new Parcelable.Creator<NearBySpot>() {
		
		@Override
		public NearBySpot createFromParcel(Parcel source) {
			NearBySpot obj = new NearBySpot();

			// Each nested object is resolved with its own class's loader. A null Spot or Post
			// written by writeParcelable comes back as null, so callers of getSpot and
			// getRelatedPost after unmarshalling must allow for it.
			obj.setSpot((Spot) source.readParcelable(Spot.class.getClassLoader()));
			obj.setRelatedPost((Post) source.readParcelable(Post.class.getClassLoader()));
			obj.setPostedAtLocal(source.readString());
			
			
			
			return obj;
		}
		
		@Override
		public NearBySpot[] newArray(int size) {
			return new NearBySpot[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getSpot(), flags);
		dest.writeParcelable(getRelatedPost(), flags);
		dest.writeString(getPostedAtLocal());
	}
	
	
	
}
