/*
 * NearbyPosts reads the list under the key posts as Post items. Its size and get catch any
 * exception, so a missing list gives size 0 and an out-of-range index gives null.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class NearbyPosts extends BaseObj {
	
	private static final String POSTS = "posts";
	
	public List<Post> getPosts() {
		return (List<Post>) getList(POSTS, Post.class);
	}

	public int size() {
		int size = 0;
		try {
			size = getPosts().size();
		} catch ( Exception e) {
			size = 0;
		}
		
		return size;
	}
	
	public Post get(int idx) {
		Post b = null;
		try {
			b = getPosts().get(idx);
		} catch (Exception e) {
			
		}

		return b;
	}

	


}
