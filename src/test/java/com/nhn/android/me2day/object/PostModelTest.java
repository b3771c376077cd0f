package com.nhn.android.me2day.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.nhn.android.m2base.object.BaseObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostModelTest {

	private static final String POST_JSON = "{\"post_id\":\"p1\",\"body\":\"hello\",\"metooCount\":\"3\","
			+ "\"commentsCount\":2,\"commentClosed\":false,"
			+ "\"author\":{\"id\":\"alice\",\"nickname\":\"Alice\"},"
			+ "\"media\":{\"photoUrl\":\"http://127.0.0.1/files/a.jpg\",\"width\":640,\"height\":480},"
			+ "\"location\":{\"name\":\"Park\",\"latitude\":37.5,\"longitude\":\"127.0\"}}";

	@Test
	public void readsPostWithAuthorMediaAndLocation() {
		Post post = BaseObj.parse(POST_JSON).as(Post.class);

		assertEquals("p1", post.getPostId());
		assertEquals("hello", post.getBody());
		// numbers sent as text and as JSON numbers both read
		assertEquals(3, post.getMetooCount());
		assertEquals(2, post.getCommentsCount());
		assertEquals("Alice", post.getAuthor().getNickname());
		assertEquals(640, post.getMedia().getWidth());
		assertEquals("http://127.0.0.1/files/a.jpg", post.getMedia().getPhotoUrl());
		assertEquals("37.5", post.getLocation().getLatitude());
		assertEquals("127.0", post.getLocation().getLongitude());
	}

	@Test
	public void parcelRoundTripKeepsNestedModels() {
		Post post = BaseObj.parse(POST_JSON).as(Post.class);

		Parcel parcel = Parcel.obtain();
		post.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Post copy = Post.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals("p1", copy.getPostId());
		assertEquals(3, copy.getMetooCount());
		assertEquals("alice", copy.getAuthor().getId());
		assertEquals(480, copy.getMedia().getHeight());
		assertEquals("Park", copy.getLocation().getName());
		assertNull(copy.getBandId());
	}
}
