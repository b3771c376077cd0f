/*
 * A comment record whose body and author face are stored in the inherited ItemObj text and image.
 * The author id, real name and nickname, the parent post, and the upload and dummy state flags are
 * kept as plain fields.
 */
package com.nhn.android.me2day.m1.object;

import com.nhn.android.me2day.m1.base.ItemObj;

public class CommentObj extends ItemObj {

	/**
	 * Kept apart from getBody/setBody, which use ItemObj's text. Setting one does not change the
	 * other.
	 */
	private String textBody;

	/**
	 * 포스트 원문 작성자 아이디
	 */
	private String authorId;

	/**
	 * 포스트 원문 작성자 실명
	 */
	protected String authorRealName;

	/**
	 * 포스트 원문 작성자 별명
	 */
	private String authorNickname;
	
	/**
	 * The transient modifier keeps this field out of default Java serialization.
	 */
	private transient Object viewCacheObj;
	private PostObj postObj;

	private boolean isBandPost = false;
	
	/**
	 * isUploadFail and isRequestUpload are independent flags, and nothing here keeps them
	 * consistent with each other.
	 */
	private boolean isUploadFail = false;
	private boolean isRequestUpload = false;
	
	private boolean isWriteMyMetoo = false;
	private boolean isDummyObj = false;
	
	private String originText;

	public PostObj getPostObj() {
		return postObj;
	}

	public void setPostObj(PostObj postObj) {
		this.postObj = postObj;
	}

	
	/**
	 * Same value as the inherited getText.
	 */
	public String getBody() {
		return getText();
	}

	public void setBody(String body) {
		setText(body);
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(final String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorNickname() {
		return authorNickname;
	}

	public void setAuthorNickname(final String authorNickname) {
		this.authorNickname = authorNickname;
	}

	/**
	 * Same value as the inherited getImage. setAuthorFace writes it back through setImage.
	 */
	public String getAuthorFace() {
		return getImage();
	}
	
	public String getAuthorRealName() {
		return authorRealName;
	}
	public void setAuthorRealName(final String realName) {
		this.authorRealName = realName;
	}
	
	public void setAuthorFace(String authorFace) {
		setImage(authorFace);
	}

	public boolean isBandPost() {
		return isBandPost;
	}

	public void setBandPost(boolean isBandPost) {
		this.isBandPost = isBandPost;
	}

	public boolean isWriteMyMetoo() {
		return isWriteMyMetoo;
	}

	public void setWriteMyMetoo(boolean isWriteMyMetoo) {
		this.isWriteMyMetoo = isWriteMyMetoo;
	}

	public boolean isUploadFail() {
		return isUploadFail;
	}

	public void setUploadFail(boolean isUploadFail) {
		this.isUploadFail = isUploadFail;
	}

	public boolean isRequestUpload() {
		return isRequestUpload;
	}

	public void setRequestUpload(boolean isRequestUpload) {
		this.isRequestUpload = isRequestUpload;
	}

	public boolean isDummyObj() {
		return isDummyObj;
	}

	public void setDummyObj(boolean isDummyObj) {
		this.isDummyObj = isDummyObj;
	}

	public String getOriginText() {
		return originText;
	}

	public void setOriginText(String originText) {
		this.originText = originText;
	}

	public String getTextBody() {
		return textBody;
	}

	public void setTextBody(String textBody) {
		this.textBody = textBody;
	}

}
