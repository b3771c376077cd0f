/*
 * Holds one page of comments on a post: post id, permalink, page number, post author id and
 * nickname, paging totals, and the list of Comment objects, all stored under string keys on
 * BaseObj. The list comes from getList typed by Comment. For Parcel transport, writeToParcel emits
 * the eight scalar fields in a fixed order followed by the list, and CREATOR reads them back in
 * that order into a new ArrayList.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Comments extends BaseObj implements Parcelable {

	private static final String POST_ID = "post_id";
	/**
	 * The keys mix snake_case (post_id) and camelCase (postPermalink, totalCount). Each string is
	 * matched exactly, so changing its case changes which entry is read.
	 */
	private static final String POSTPERMALINK = "postPermalink";
	private static final String PAGE = "page";
	private static final String POSTAUTHORID = "postAuthorId";
	private static final String POSTAUTHORNICKNAME = "postAuthorNickname";
	private static final String TOTALCOUNT = "totalCount";
	private static final String TOTALPAGE = "totalPage";
	private static final String ITEMSPERPAGE = "itemsPerPage";
	private static final String COMMENTS = "comments";

	/** post_id **/
	public String getPostId() {
		return getString(POST_ID);
	}

	public void setPostId(String postId) {
		put(POST_ID, postId);
	}

	/** postPermalink **/
	public String getPostPermalink() {
		return getString(POSTPERMALINK);
	}

	public void setPostPermalink(String postPermalink) {
		put(POSTPERMALINK, postPermalink);
	}

	/** page **/
	public int getPage() {
		return getInt(PAGE);
	}

	public void setPage(int page) {
		put(PAGE, page);
	}

	/** postAuthorId **/
	public String getPostAuthorId() {
		return getString(POSTAUTHORID);
	}

	public void setPostAuthorId(String postAuthorId) {
		put(POSTAUTHORID, postAuthorId);
	}

	/** postAuthorNickname **/
	public String getPostAuthorNickname() {
		return getString(POSTAUTHORNICKNAME);
	}

	public void setPostAuthorNickname(String postAuthorNickname) {
		put(POSTAUTHORNICKNAME, postAuthorNickname);
	}

	/** totalCount **/
	public int getTotalCount() {
		return getInt(TOTALCOUNT);
	}

	public void setTotalCount(int totalCount) {
		put(TOTALCOUNT, totalCount);
	}

	/** totalPage **/
	public int getTotalPage() {
		return getInt(TOTALPAGE);
	}

	public void setTotalPage(int totalPage) {
		put(TOTALPAGE, totalPage);
	}

	/** itemsPerPage **/
	public int getItemsPerPage() {
		return getInt(ITEMSPERPAGE);
	}

	public void setItemsPerPage(int itemsPerPage) {
		put(ITEMSPERPAGE, itemsPerPage);
	}

	/** comments **/
	public List<Comment> getComments() {
		// The cast to List<Comment> is unchecked, so element types are not verified at this point.
		return (List<Comment>) getList(COMMENTS, Comment.class);
	}

	public void setComments(List<Comment> comments) {
		put(COMMENTS, comments);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Comments> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		dest.writeString(getPostPermalink());
		dest.writeInt(getPage());
		dest.writeString(getPostAuthorId());
		dest.writeString(getPostAuthorNickname());
		dest.writeInt(getTotalCount());
		dest.writeInt(getTotalPage());
		dest.writeInt(getItemsPerPage());
		// The list goes last, after the eight scalars. writeList writes the size and then each
		// element as a value, so each element must be a type that Parcel can write.
		dest.writeList(getComments());
		
	}

	public static final Creator<Comments> CREATOR = new Creator<Comments>() {

		@SuppressWarnings("unchecked")
		@Override
		public Comments createFromParcel(Parcel source) {
			Comments obj = new Comments();
			obj.setPostId(source.readString());
			obj.setPostPermalink(source.readString());
			obj.setPage(source.readInt());
			obj.setPostAuthorId(source.readString());
			obj.setPostAuthorNickname(source.readString());
			obj.setTotalCount(source.readInt());
			obj.setTotalPage(source.readInt());
			obj.setItemsPerPage(source.readInt());
			obj.setComments(null);
			// readList adds into the list it is given, so a fresh empty ArrayList is passed in.
			// Comment's class loader resolves the element classes, and the filled list is then
			// stored through setComments.
			ArrayList<Comment> comment = new ArrayList<Comment>();
			source.readList(comment, Comment.class.getClassLoader());
			obj.setComments(comment);
			return obj;
		}

		@Override
		public Comments[] newArray(int size) {
			return new Comments[size];
		}

	};
}
