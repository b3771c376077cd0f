/*
 * Gives typed access to a comment's fields, which are held in the BaseObj map under the string
 * keys below. The comment moves across a Parcel field by field. writeToParcel reads each value
 * through the getters, and CREATOR refills a new Comment through the setters and put in the same
 * sequence. A field added to one side must be added to the other at the same position, or every
 * later read shifts.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * A comment on a post: id, body (with link markup), plain text body, date, writer and an optional
 * sticker. In the notification centre stream a comment also carries the post it belongs to
 * (post_info). The parcel order is commentId, body, textBody, pubDate, author, sticker, post_info.
 */
public class Comment extends BaseObj implements Parcelable {

	/**
	 * These keys are shared by the getters, the setters and the parcel reader, so each must match
	 * the name used in the parsed data.
	 */
	private static final String COMMENT_ID = "commentId";
	private static final String BODY = "body";
	private static final String TEXTBODY = "textBody";
	private static final String PUBDATE = "pubDate";
	private static final String AUTHOR = "author";
	private static final String STICKER = "sticker";
	private static final String POST_INFO = "post_info";

	public Comment() {
	}

	public String getCommentId() {
		return getString(COMMENT_ID);
	}

	public void setCommentId(String commentId) {
		put(COMMENT_ID, commentId);
	}

	public String getBody() {
		return getString(BODY);
	}

	public void setBody(String body) {
		put(BODY, body);
	}

	public String getTextBody() {
		return getString(TEXTBODY);
	}

	public void setTextBody(String textBody) {
		put(TEXTBODY, textBody);
	}

	public String getPubDate() {
		return getString(PUBDATE);
	}

	public void setPubDate(String pubDate) {
		put(PUBDATE, pubDate);
	}

	public Author getAuthor() {
		return getBaseObj(AUTHOR, Author.class);
	}

	public void setAuthor(Author author) {
		put(AUTHOR, author);
	}

	public Sticker getSticker() {
		return getBaseObj(STICKER, Sticker.class);
	}

	public void setSticker(Sticker sticker) {
		put(STICKER, sticker);
	}

	/**
	 * 댓글이 달린 포스트 (알림센터)
	 */
	public PostInfo getPostInfo() {
		// There is no setter for this field. The parcel reader stores it with put directly.
		return getBaseObj(POST_INFO, PostInfo.class);
	}

	/**
	 * Zero means the parcel holds no special objects such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Static access to the same CREATOR instance that the platform looks up by field name.
	 */
	public static Parcelable.Creator<Comment> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		// Same order as writeToParcel; nested objects are read with their own class loaders.
		public Comment createFromParcel(Parcel source) {
			Comment obj = new Comment();
			obj.setCommentId(source.readString());
			obj.setBody(source.readString());
			obj.setTextBody(source.readString());
			obj.setPubDate(source.readString());
			// Each nested object is read with its own class's loader, and a null written for an
			// absent author or sticker comes back as null.
			obj.setAuthor((Author) source.readParcelable(Author.class.getClassLoader()));
			obj.setSticker((Sticker) source.readParcelable(Sticker.class.getClassLoader()));
			// put is used here because the class has no setPostInfo.
			obj.put(POST_INFO, (PostInfo) source.readParcelable(PostInfo.class.getClassLoader()));
			return obj;
		}

		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCommentId());
		dest.writeString(getBody());
		dest.writeString(getTextBody());
		dest.writeString(getPubDate());
		dest.writeParcelable(getAuthor(), flags);
		dest.writeParcelable(getSticker(), flags);
		dest.writeParcelable(getPostInfo(), flags);
	}
}
