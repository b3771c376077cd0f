/*
 * Exposes the Post list kept under the "data" key, with size and indexed lookup helpers.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class Posts extends BaseObj {

    private static final String POSTS = "data";

    public Posts() {

    }

    public List<Post> getPosts() {
        return (List<Post>) getList(POSTS, Post.class);
    }

    public int size() {
        int size = 0;
        try {
            size = getPosts().size();
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }

    /**
     * Any exception, such as a NullPointerException when getPosts returns null, makes this return
     * null; size does the same with 0.
     */
    public Post get(int idx) {
        Post target = null;
        try {
            target = getPosts().get(idx);
        } catch (Exception e) {
            target = null;
        }
        return target;
    }
}
