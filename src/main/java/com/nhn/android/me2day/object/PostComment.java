/*
 * Holds one page of a post's comments together with its paging data: the post id and permalink,
 * the post author's id and nickname, the current page, the total count, the total pages, the items
 * per page, and the Comment list itself. Values live in the inherited BaseObj store under fixed
 * keys. The object is a Parcelable whose writeToParcel and CREATOR must list the fields in the
 * same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 댓글 정보를 가지는 포스트코멘트 객체.
 */

public class PostComment extends BaseObj implements Parcelable {

    /**
     * post id
     */
    private static final String POST_ID = "post_id";

    /**
     * 포스트 사용자 아이디
     */
    private static final String POSTAUTHORID = "postAuthorId";

    /**
     * 포스트 페이지
     */
    private static final String PAGE = "page";

    /**
     * 포스트 퍼머링크
     */
    private static final String POSTPERMALINK = "postPermalink";

    /**
     * 포스트 닉네임
     */
    private static final String POSTAUTHORNICKNAME = "postAuthorNickname";

    /**
     * 한 항목당 아이템 갯수
     */
    private static final String ITEMSPERPAGE = "itemsPerPage";
    /**
     * 결과가 몇 페이지가 되는지
     */
    private static final String TOTALPAGE = "totalPage";
    /**
     * 댓글 목록
     */
    private static final String COMMENTS = "comments";

    /**
     * 토탈카운트
     */
    private static final String TOTALCOUNT = "totalCount";

    public String getPostId() {
        return getString(POST_ID);
    }

    public void setPostId(final String postId) {
        put(POST_ID, postId);
    }

    public String getPostPermalink() {
        return getString(POSTPERMALINK);
    }

    public void setPostPermalink(final String postPermalink) {
        put(POSTPERMALINK, postPermalink);
    }

    public int getPage() {
        // The page number is an int. It is parcelled third, between the permalink and the author
        // id, rather than in the order the keys are declared.
        return getInt(PAGE);
    }

    public void setPage(final int page) {
        put(PAGE, page);
    }

    public String getPostAuthorId() {
        return getString(POSTAUTHORID);
    }

    public void setPostAuthorId(final String postAuthorId) {
        put(POSTAUTHORID, postAuthorId);
    }

    public String getPostAuthorNickname() {
        return getString(POSTAUTHORNICKNAME);
    }

    public void setPostAuthorNickname(final String postAuthorNickname) {
        put(POSTAUTHORNICKNAME, postAuthorNickname);
    }

    /**
     * @return
     * @category 토탈 카운트
     */
    public int getTotalCount() {
        // The paging ints are stored exactly as given. Nothing here checks that the total pages
        // agree with the total count and the items per page.
        return getInt(TOTALCOUNT);
    }

    /**
     * @param totalCount
     * @category 토탈 카운트
     */
    public void setTotalCount(final int totalCount) {
        put(TOTALCOUNT, totalCount);
    }

    /**
     * @return
     * @category 페이지
     */
    public int getTotalPage() {
        return getInt(TOTALPAGE);
    }

    /**
     * @param totalPage
     * @category 페이지
     */
    public void setTotalPage(final int totalPage) {
        put(TOTALPAGE, totalPage);
    }

    public int getItemsPerPage() {
        return getInt(ITEMSPERPAGE);
    }

    public void setItemsPerPage(final int itemsPerPage) {
        put(ITEMSPERPAGE, itemsPerPage);
    }

    public List<Comment> getComments() {
        // The cast is unchecked. getList is given Comment.class as the element type, and the
        // compiler cannot verify what the returned list holds.
        return (List<Comment>) getList(COMMENTS, Comment.class);
    }

    public void setComments(final List<Comment> comments) {
        put(COMMENTS, comments);
    }

	/*
	 * **********************************************************************
	 * ************************************************************************ *
	 * Parcelable
	 * **********************************************************
	 * ************************* ****************************
	 * *****************************************
	 * ****************************
	 * ****************************************
	 * ********************************************
	 * *****************************************
	 */

    public static final Parcelable.Creator<PostComment> CREATOR = new Parcelable.Creator<PostComment>() {
        // Reads back in writeToParcel's order: two strings, the int page, the two author strings,
        // three paging ints, then the comment list. A mismatch in kind or position corrupts every
        // later field.
        public PostComment createFromParcel(final Parcel in) {
            final PostComment obj = new PostComment();
            obj.setPostId(in.readString());
            obj.setPostPermalink(in.readString());
            obj.setPage(in.readInt());
            obj.setPostAuthorId(in.readString());
            obj.setPostAuthorNickname(in.readString());
            obj.setTotalCount(in.readInt());
            obj.setTotalPage(in.readInt());
            obj.setItemsPerPage(in.readInt());
            // The comments key is cleared first. A fresh ArrayList filled by readList then
            // replaces it, so the restored object always holds a non-null list.
            obj.setComments(null);
            final ArrayList<Comment> comments = new ArrayList<Comment>();
            in.readList(comments, Comment.class.getClassLoader());
            obj.setComments(comments);

            return obj;
        }

        // Lets the framework allocate typed arrays. Every element starts as null.
        public PostComment[] newArray(final int size) {
            return new PostComment[size];
        }
    };

    /**
     * Returns 0 because nothing here is a file descriptor or another special object.
     */
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostComment> getCreator() {
        return CREATOR;
    }

    /**
     * Writes the same sequence createFromParcel reads, with the comment list last. writeList
     * requires each Comment to be a value Parcel can write.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getPostId());
        dest.writeString(getPostPermalink());
        dest.writeInt(getPage());
        dest.writeString(getPostAuthorId());
        dest.writeString(getPostAuthorNickname());
        dest.writeInt(getTotalCount());
        dest.writeInt(getTotalPage());
        dest.writeInt(getItemsPerPage());

        dest.writeList(getComments());
    }
}
