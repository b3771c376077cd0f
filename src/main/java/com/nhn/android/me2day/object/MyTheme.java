/*
 * MyTheme stores one theme entry in its inherited key-value map: post and author ids, a metoo-post
 * flag, photo URL, publish date, type, domain, an int identifier, and a nested Post and MetooPost.
 * Its Parcel form is eight flat values followed by the two nested Parcelables. createFromParcel
 * must read in exactly the sequence writeToParcel writes, which differs from the order the
 * accessors are declared in.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.util.Logger;

public class MyTheme extends BaseObj implements Parcelable {
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(MyTheme.class);
	
	private static final String POST_ID = "post_id";
	private static final String IS_METOO_POST = "is_metoo_post";
	private static final String PHOTO_URL = "photoUrl";
	private static final String PUBDATE = "pubDate";
	private static final String AUTHOR_ID = "author_id";
	private static final String DOMAIN = "domain";
	private static final String IDENTIFIER = "identifier";
	private static final String TYPE = "type";
	private static final String POST = "post";
	private static final String METOO_POST = "metoo_post";
	
	public String getAuthorId() {
		return getString(AUTHOR_ID);
	}
	
	public void setAuthorId(String postId) {
		put(AUTHOR_ID, postId);
	}
	
	public String getPostId() {
		return getString(POST_ID);
	}
	
	public void setPostId(String postId) {
		put(POST_ID, postId);
	}
	
	public void setIsMetooPost(boolean isMetoo) {
		put(IS_METOO_POST, isMetoo);
	}
	
	public boolean isMetooPost() {
		return getBoolean(IS_METOO_POST);
	}
	
	public void setPhotoUrl(String photoUrl) {
		put(PHOTO_URL, photoUrl);
	}
	
	public String getPhotoUrl() {
		return getString(PHOTO_URL);
	}
	
	public void setPubDate(String pubDate) {
		put(PUBDATE, pubDate);
	}
	
	public String getPubDate() {
		return getString(PUBDATE);
	}
	
	
	public String getDomain() {
		return getString(DOMAIN);
	}
	
	public void setDomain(String domain) {
		put(DOMAIN, domain);
	}
	
	public void setType(String type) {
		put(TYPE, type);
	}
	
	public String getType() {
		return getString(TYPE);
	}
	
	public void setIdentifier(int identifier) {
		put(IDENTIFIER, identifier);
	}
	
	public int getIdentifier() {
		return getInt(IDENTIFIER);
	}
	
	
	/**
	 * Unlike most getBaseObj lookups in these classes, this one passes a third argument of false.
	 * writeToParcel reads the nested post through this getter, so whatever that argument changes
	 * also applies when parceling.
	 */
	public Post getPost() {
		return getBaseObj(POST, Post.class, false);
	}
	
	public void setPost(Post post) {
		put(POST, post);
	}
	
	public MetooPost getMetooPost() {
		return getBaseObj(METOO_POST, MetooPost.class, false);
	}
	
	public void setMetooPost(MetooPost metooPost) {
		put(METOO_POST, metooPost);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<MyTheme> getCreator(){
		return CREATOR;
	};
	
	public static final Parcelable.Creator<MyTheme> CREATOR = new Parcelable.Creator<MyTheme>() {
		
		@Override
		public MyTheme createFromParcel(Parcel source) {
			MyTheme obj = new MyTheme();

			obj.setPostId(source.readString());
			// The metoo flag is carried as an int, 1 for true and 0 for false, and any nonzero
			// value reads back as true.
			obj.setIsMetooPost(source.readInt() != 0);
			obj.setPhotoUrl(source.readString());
			obj.setPubDate(source.readString());
			obj.setType(source.readString());
			obj.setDomain(source.readString());
			
			// Author id comes after domain and before identifier in the parcel. This matches
			// writeToParcel rather than the field declarations, so both sides must be edited
			// together when inserting fields.
			obj.setAuthorId(source.readString());
			obj.setIdentifier(source.readInt());
			
			
			// The nested objects are read last, each with its own class loader. Since each was
			// written with writeParcelable, a Post or MetooPost written as null comes back as
			// null.
			obj.setPost((Post)source.readParcelable(Post.class.getClassLoader()));
			obj.setMetooPost((MetooPost)source.readParcelable(MetooPost.class.getClassLoader()));
			
			
			return obj;
		}
		
		@Override
		public MyTheme[] newArray(int size) {
			return new MyTheme[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		dest.writeInt(isMetooPost() ? 1 : 0);
		dest.writeString(getPhotoUrl());
		dest.writeString(getPubDate());
		dest.writeString(getType());
		dest.writeString(getDomain());
		dest.writeString(getAuthorId());
		dest.writeInt(getIdentifier());
		
		
		dest.writeParcelable(getPost(), flags);
		dest.writeParcelable(getMetooPost(), flags);
	}

}
