/*
 * Exposes the PostIcon list kept under the "data" key, with size and indexed lookup helpers.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class PostIcons extends BaseObj {

    private static final String POSTICON = "data";

    public List<PostIcon> getPostIcons() {
        return (List<PostIcon>) getList(POSTICON, PostIcon.class);
    }

    /**
     * Any exception, such as a NullPointerException when getPostIcons returns null, yields 0; get
     * likewise yields null.
     */
    public int size() {
        int size = 0;
        try {
            size = getPostIcons().size();
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }

    public PostIcon get(int idx) {
        PostIcon target = null;
        try {
            target = getPostIcons().get(idx);
        } catch (Exception e) {
            target = null;
        }
        return target;
    }
}
