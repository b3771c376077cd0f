/*
 * Pairs a RelatedCelebrityList with a Post, each kept as a nested object under its own key. Both
 * are parceled by delegating to their own Parcelable code. writeToParcel writes the celebrity list
 * first and the post second, and createFromParcel reads them in that order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class HotReview extends BaseObj implements Parcelable{

	private static final String	RELATEDCELEBRITYLIST	= "relatedCelebrityList";
	public RelatedCelebrityList getRelatedCelebrityList() { return getBaseObj(RELATEDCELEBRITYLIST, RelatedCelebrityList.class); } 
	public void setRelatedCelebrityList(RelatedCelebrityList v) { put(RELATEDCELEBRITYLIST, v); }

	private static final String	POST	= "post";
	public Post getPost() { return getBaseObj(POST, Post.class); } 
	public void setPost(Post v) { put(POST, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<HotReview> CREATOR = new Creator<HotReview>(){

		@Override
		public HotReview createFromParcel(Parcel source) {
			HotReview object = new HotReview();
			// Each nested value is rebuilt with its own class's loader. A null written for either
			// comes back as null rather than as an empty object.
			object.setRelatedCelebrityList( (RelatedCelebrityList) source.readParcelable(RelatedCelebrityList.class.getClassLoader()));
			object.setPost( (Post) source.readParcelable(Post.class.getClassLoader()));
			return object;
		}
		
		@Override
		public HotReview[] newArray(int size) { return new HotReview[size]; }
	};
	
	public static Parcelable.Creator<HotReview> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getRelatedCelebrityList(), flags);
		dest.writeParcelable(getPost(), flags);
	}
}
