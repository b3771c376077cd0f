/*
 * Wraps the list of BlogPost entries under the key blogPosts and parcels it as one list, written
 * with writeList and read back with readList.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class BlogPosts extends BaseObj implements Parcelable {

	private static final String BLOGPOSTS = "blogPosts";

	@SuppressWarnings("unchecked")
	public List<BlogPost> getBlogPosts() {
		return (List<BlogPost>) getList(BLOGPOSTS, BlogPost.class);
	}

	public void setBlogPosts(List<BlogPost> blogPosts) {
		put(BLOGPOSTS, blogPosts);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<BlogPosts> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<BlogPosts> CREATOR = new Parcelable.Creator<BlogPosts>() {
		public BlogPosts createFromParcel(Parcel source) {
			BlogPosts blogPosts = new BlogPosts();

			blogPosts.setBlogPosts(null);
			// readList fills this new list in place, using BlogPost's class loader to rebuild each
			// element. The filled list then replaces the stored value.
			List<BlogPost> blogPostList = new ArrayList<BlogPost>();
			source.readList(blogPostList, BlogPost.class.getClassLoader());
			blogPosts.setBlogPosts(blogPostList);

			return blogPosts;
		}

		public BlogPosts[] newArray(int size) {
			return new BlogPosts[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// The list is written as one value so the single readList in createFromParcel consumes all
		// of it.
		dest.writeList(getBlogPosts());
	}

}
