/*
 * Models one item as key-value entries: a content type, a posts list, a single post, nested
 * banner, chat room and related-celebrity objects, a keyword, a title, a total count and a
 * per-item view height. writeToParcel and createFromParcel agree on seven slots in fixed order:
 * content type, posts, banner, chat room, keyword, total count, related celebrities. Post, content
 * title and view height are not among them, so a copy rebuilt from a parcel has none of those set.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class PeopleToday extends BaseObj implements android.os.Parcelable {
	
    private static final String CONTENTTYPE = "contentType";        //String
    /**
     * POSTS holds a list while POST holds a single Post; they are separate keys, and setting one
     * does not fill the other.
     */
    private static final String POSTS = "posts";        //List<Post>
    private static final String POST = "post";        //Post
    private static final String EVENTBANNER = "eventBanner";        //EventBanner
    private static final String CELEBRITY_CHATROOM = "celebrityChatRoom";        //CelebrityChatRoom
    private static final String KEYWORD = "keyword";        //String
    private static final String CONTENT_TITLE = "content_title";        //String
    private static final String TOTALCOUNT = "totalCount";        //int
    private static final String RELATEDCELEBRITIES = "relatedCelebrities";        //RelatedCelebrities
    
    // 각 PeopleToday에 대해 각각의 멀티 이미지 View 높이 값을 가질 수 있도록 하기 위해 사용됨
    private static final String VIEW_HEIGHT = "view_height";
	
	public String getContentType() {
		return getString(CONTENTTYPE);
	}
	public void setContentType(String aData) {
		put(CONTENTTYPE, aData);
	}
	
	public List<Post> getPosts() {
		return getList(POSTS, Post.class);
	}
	public void setPosts(List<Post> aData) {
		put(POSTS, aData);
	}
	
	public Post getPost() {
		return getBaseObj(POST, Post.class);
	}
	public void setPost(Post aData) {
		put(POST, aData);
	}
	
	public EventBanner getEventBanner() {
		return getBaseObj(EVENTBANNER, EventBanner.class);
	}
	public void setEventBanner(EventBanner aData) {
		put(EVENTBANNER, aData);
	}
	
	public CelebrityChatRoom getCelebrityChatRoom() {
		return getBaseObj(CELEBRITY_CHATROOM, CelebrityChatRoom.class);
	}
	public void setCelebrityChatRoom(CelebrityChatRoom aData) {
		put(CELEBRITY_CHATROOM, aData);
	}
	
	public String getKeyword() {
		return getString(KEYWORD);
	}
	public void setKeyword(String aData) {
		put(KEYWORD, aData);
	}
	
	public String getContentTitle() {
		return getString(CONTENT_TITLE);
	}
	public void setContentTitle(String aData) {
		put(CONTENT_TITLE, aData);
	}
	
	public int getTotalCount() {
		return getInt(TOTALCOUNT);
	}
    public void setTotalCount(int aData) {
        put(TOTALCOUNT, aData);
    }
	
	public int getMultiPhotoHeight() {
	    return getInt(VIEW_HEIGHT);
	}
    public void setMultiPhotoHeight(int aData) {
        put(VIEW_HEIGHT, aData);
    }
	
	public RelatedCelebrities getRelatedCelebrities() {
		return getBaseObj(RELATEDCELEBRITIES, RelatedCelebrities.class);
	}
	public void setRelatedCelebrities(RelatedCelebrities aData) {
		put(RELATEDCELEBRITIES, aData);
	}
	
	
	/**
	 * Zero: nothing in the parcel is declared as a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<PeopleToday> CREATOR = new Parcelable.Creator<PeopleToday>() {
		public PeopleToday createFromParcel(Parcel source) {
			PeopleToday aData = new PeopleToday();
			
			aData.setContentType(source.readString());
			aData.setPosts(null);
			// Posts are read into a fresh ArrayList using Post's class loader so each element can
			// be rebuilt as a Post, then stored under the posts key.
			ArrayList<Post> _posts = new ArrayList<Post>();
			source.readList(_posts, Post.class.getClassLoader());
			aData.setPosts(_posts);
			aData.setEventBanner((EventBanner)source.readParcelable(EventBanner.class.getClassLoader()));
			aData.setCelebrityChatRoom((CelebrityChatRoom)source.readParcelable(CelebrityChatRoom.class.getClassLoader()));
			aData.setKeyword(source.readString());
			// totalCount returns as a plain int in the sixth slot, right after the keyword string.
			aData.setTotalCount(source.readInt());
			aData.setRelatedCelebrities((RelatedCelebrities)source.readParcelable(RelatedCelebrities.class.getClassLoader()));
			
			return aData;
		}
		public PeopleToday[] newArray(int size) {
		  return new PeopleToday[size];
		}
	};

	public static Parcelable.Creator<PeopleToday> getCreator() {
		return CREATOR;
	}
	
	/**
	 * The order here defines the parcel layout; a new field must be added at the same position in
	 * createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getContentType());
		// writeList tags each element with its type, so readList on the other side can restore
		// Post objects.
		dest.writeList(getPosts());
		dest.writeParcelable(getEventBanner(), flags);
		dest.writeParcelable(getCelebrityChatRoom(), flags);
		dest.writeString(getKeyword());
		dest.writeInt(getTotalCount());
		dest.writeParcelable(getRelatedCelebrities(), flags);
	}
}
