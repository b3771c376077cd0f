/*
 * Wraps one stream entry whose payload is a post, a metoo post or a comment, each read without
 * creating an absent one. Parcelling writes all three slots every time, two of them normally null,
 * and reads them back in the same sequence so the entry's kind survives the trip.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * One stream item. It holds exactly one of "post", "metoo_post" or "comment"; callers test which
 * with contains()/get() before calling the getter. The getters do not create an absent object
 * (like MyTheme's post/metoo_post), so the parcel keeps the item's kind: the three are written as
 * nested Parcelables, null for the absent ones, and putting a null back leaves that key out.
 */
public class Stream extends BaseObj implements Parcelable {

	private static final String POST = "post";
	private static final String METOO_POST = "metoo_post";
	private static final String COMMENT = "comment";

	public Stream() {
	}

	public Post getPost() {
		// The false argument keeps an absent post absent. A caller therefore gets null rather than
		// an empty Post, and writeToParcel writes null for it.
		return getBaseObj(POST, Post.class, false);
	}

	public MetooPost getMetooPost() {
		return getBaseObj(METOO_POST, MetooPost.class, false);
	}

	public Comment getComment() {
		return getBaseObj(COMMENT, Comment.class, false);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Stream> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
		// Same order as writeToParcel.
		public Stream createFromParcel(Parcel source) {
			Stream obj = new Stream();
			// All three reads always happen, in write order, even though only one slot is normally
			// filled.
			obj.put(POST, (Post) source.readParcelable(Post.class.getClassLoader()));
			obj.put(METOO_POST, (MetooPost) source.readParcelable(MetooPost.class.getClassLoader()));
			obj.put(COMMENT, (Comment) source.readParcelable(Comment.class.getClassLoader()));
			return obj;
		}

		public Stream[] newArray(int size) {
			return new Stream[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// Writing every slot, including the null ones, keeps the reader's three fixed reads
		// aligned.
		dest.writeParcelable(getPost(), flags);
		dest.writeParcelable(getMetooPost(), flags);
		dest.writeParcelable(getComment(), flags);
	}
}
