/*
 * Bundles what a post detail needs: the Post itself, its notice configuration, whether the post
 * can be metooed, the Metoos list and the Comments list, all kept in the inherited BaseObj store.
 * As a Parcelable it writes the four nested objects with writeParcelable and the metooable flag as
 * a 1/0 int. CREATOR reads them back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * 상세 된 포스트 정보를 가지는 포스트디테일 객체.
 */

public class PostDetails extends BaseObj implements Parcelable {

    /**
     * post 객체를 가짐.
     */
    private static final String POST = "post";
    /**
     * 수신설정 객체를 가짐.
     */
    private static final String NOTICE_CONFIGS = "notice_configs";
    /**
     * metooable
     */
    private static final String METOOABLE = "metooable";
    /**
     * 미투 객체를 가진다
     */
    private static final String METOOS = "metoos";
    /**
     * 댓글 객체를 가진다
     */
    private static final String COMMENTS = "comments";

    public Post getPost() {
        // The nested Post comes from getBaseObj with Post.class, so it has Post's own accessors
        // and Parcel form.
        return getBaseObj(POST, Post.class);
    }

    public void setPost(final Post post) {
        put(POST, post);
    }

    public NoticeConfigs getNoticeConfigs() {
        return getBaseObj(NOTICE_CONFIGS, NoticeConfigs.class);
    }

    public void setNoticeConfigs(final NoticeConfigs noticeConfigs) {
        put(NOTICE_CONFIGS, noticeConfigs);
    }

    /**
     * @return
     * @category metooable 여부
     */
    public boolean getMetooable() {
        // Read through getBoolean. In the Parcel it sits between the notice configs and the metoos
        // as a 1/0 int.
        return getBoolean(METOOABLE);
    }

    /**
     * @param metooable
     * @category metooable 여부
     */
    public void setMetooable(final boolean metooable) {
        put(METOOABLE, metooable);
    }

    /**
     * @return
     * @category 미투 목록
     */
    public Metoos getMetoos() {
        return getBaseObj(METOOS, Metoos.class);
    }

    /**
     * @param metoos
     * @category 미투 목록
     */
    public void setMetoos(final Metoos metoos) {
        put(METOOS, metoos);
    }

    /**
     * @return
     * @category 댓글 목록
     */
    public Comments getComments() {
        return getBaseObj(COMMENTS, Comments.class);
    }

    /**
     * @param comments
     * @category 댓글 목록
     */
    public void setComments(final Comments comments) {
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

    public static final Parcelable.Creator<PostDetails> CREATOR = new Parcelable.Creator<PostDetails>() {
        // Reads the post, the notice configs, the metooable int, then the metoos and the comments,
        // matching writeToParcel. Each nested object uses its own class loader and comes back null
        // if null was written.
        public PostDetails createFromParcel(final Parcel in) {
            final PostDetails obj = new PostDetails();
            obj.setPost((Post) in.readParcelable(Post.class.getClassLoader()));
            obj.setNoticeConfigs((NoticeConfigs) in.readParcelable(NoticeConfigs.class.getClassLoader()));
            // Any nonzero int restores as true, mirroring the 1/0 that writeToParcel emits.
            obj.setMetooable(in.readInt() != 0);
            obj.setMetoos((Metoos) in.readParcelable(Metoos.class.getClassLoader()));
            obj.setComments((Comments) in.readParcelable(Comments.class.getClassLoader()));
            return obj;
        }

        // Lets the framework allocate typed arrays, with every element null.
        public PostDetails[] newArray(final int size) {
            return new PostDetails[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostDetails> getCreator() {
        return CREATOR;
    }

    /**
     * Each nested object is written with the caller's flags passed on, so its own writeToParcel
     * sees the same flags.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(getPost(), flags);
        dest.writeParcelable(getNoticeConfigs(), flags);
        dest.writeInt(getMetooable() ? 1 : 0);
        dest.writeParcelable(getMetoos(), flags);
        dest.writeParcelable(getComments(), flags);
    }
}
