/*
 * Turns a PeopleToday entry into flat keyed values for a list row, then applies those values to
 * the row's views. The set methods run on the data, one per content kind. They pick the first
 * post, resize its photo URL to a thumbnail and store it as "post1". They set "has_<contentType>"
 * style flags, and most of them drop the raw "posts" list. The update methods later read those
 * keys back from the same PeopleToday and adjust views that are found by id. Photo height is
 * shared through multiPhotoHeight: setCalViewHeight stores it from a callback, and
 * setImageViewParam applies it only when it is positive.
 */
package com.nhn.android.me2day.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.EllipsizingTextView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.people.PeopleFragmentConstants;
import com.nhn.android.me2day.object.CelebrityChatRoom;
import com.nhn.android.me2day.object.EventBanner;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.PeopleToday;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Profile;
import com.nhn.android.me2day.object.RelatedCelebrities;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.listener.CalculateHeightListener;

import java.util.List;

public class PeopleMenuHelper {
	private static Logger logger = Logger.getLogger(PeopleMenuHelper.class);
	
	public static void setPhotoPost(Context context, PeopleToday today) {
		// The flag key is built from the content type, e.g. a type "photo" stores "has_photo" =
		// true; the raw posts list is kept here, unlike the other set methods.
		today.put("has_" + today.getContentType(), true);
		setTodayPhoto(today, today.getPosts());
	}
	
	public static void setKeywordPost(Context context, PeopleToday today) {
		List<Post> postList = today.getPosts();
		// With no posts, nothing but the removal of "posts" happens, so no "post1" or "has_" flag
		// is stored.
		if (postList != null && postList.size() > 0) {
			Post post = postList.get(0);
			today.setPost(post);
			today.put("has_" + today.getContentType(), true);
			// The photo URL is rewritten in place on the post's Media, so later reads of
			// post.getMedia().getPhotoUrl() see the thumbnail URL.
			String photoUrl = ImageHelper.getThumbnailUrl(post.getMedia().getPhotoUrl(), ImageTypeConstants.DEFAULT_PHOTO_SIZE);
			post.getMedia().setPhotoUrl(photoUrl);
			today.put("post1", post);
			// Stores the row's photo height from the media's width and height for later use by
			// setImageViewParam.
			setCalViewHeight(today, post.getMedia());
		}
		today.remove("posts");
	}
	
	public static void setReviewPost(Context context, PeopleToday today) {
		List<Post> postList = today.getPosts();
		if (postList != null && postList.size() > 0) {
			Post post = postList.get(0);
			today.setPost(post);

			List<Multimedia> multiList = post.getMultimedia();
			for (Multimedia multimedia : multiList) {
				// The first multimedia entry with a matching type fills the media keys; once
				// "mediaType_type" is set, every later entry is skipped by this check.
				if (Utility.isNullOrEmpty(today.getString("mediaType_type"))) {
					String mediaType = multimedia.getType();
					// Only these four type strings fill the media keys; e.g. entries of types
					// "photo" then "me2book" leave the first unused and take the second's
					// identifier, image and title.
					if (mediaType.equals("me2movie") || mediaType.equals("music_album") 
							|| mediaType.equals("me2music") || mediaType.equals("me2book")) {
						today.put("media_identifier", multimedia.getIdentifier());
						today.put("mediaType_type", mediaType);
						today.put("mediaType_type_url", multimedia.getImageUrl());

						String title = multimedia.getTitle();
						if (title != null) {
							today.put("content_title", title);
						}
						
						String photoUrl = ImageHelper.getThumbnailUrl(post.getMedia().getPhotoUrl(), ImageTypeConstants.DEFAULT_PHOTO_SIZE);
						post.getMedia().setPhotoUrl(photoUrl);
						today.put("post1", post);
						today.put("fromWho", "by " + multimedia.getAuthor());
					}
					// This flag is set for every entry examined while "mediaType_type" is still
					// empty, even one whose type did not match.
					today.put("has_" + today.getContentType(), true);
				}
			}
		}
		today.remove("posts");
	}
	
	public static void setCelebrityPost(Context context, PeopleToday today) {
		Post post = null;
		List<Post> postList = today.getPosts();
		// The post stays null when the list is empty or missing, and the steps below dereference
		// it, so at least one post is required.
		if (postList != null && postList.size() > 0) {
			post = postList.get(0);
			today.setPost(post);
		}
		
		RelatedCelebrities celebritys = today.getRelatedCelebrities();
		// The loop below reads exactly six profiles, so the list must hold at least six entries.
		List<Profile> profiles = celebritys.getProfiles();
		
		String photoUrl = ImageHelper.getThumbnailUrl(post.getMedia().getPhotoUrl(), ImageTypeConstants.DEFAULT_PHOTO_SIZE);
		post.getMedia().setPhotoUrl(photoUrl);
		today.put("post1", post);
		today.put("has_" + today.getContentType(), true);
		// The title is the people_relative_metoo string resource with the post author's name
		// filled into its format placeholder.
		today.put("relative_celebrity_title", String.format(context.getResources().getString(R.string.people_relative_metoo), post.getAuthor().getName()));

		// Fills indexed keys 0 to 5, e.g. "celebrityPost_thumb0" and "celebrityPost_category0",
		// one set per profile.
		for (int i = 0; i < 6; i++) {
			String face = profiles.get(i).getFace();
			String key_thumb = "celebrityPost_thumb" + i;
			today.put(key_thumb, face);

			String key_nickname = "celebrityPost_nickname" + i;
			String key_category = "celebrityPost_category" + i;
			
			String string_nickname = profiles.get(i).getName();
			logger.d("transNickname before = %s", string_nickname);
			// The name is split at its first space into category and nickname, e.g. "Actor Kim"
			// gives index 5, category "Actor" and nickname "Kim".
			int end_index = string_nickname.indexOf(" ");
			logger.d("transNickname index = %s", end_index);
			String string_category = string_nickname;
			// With no space, or a leading space (index 0), the whole name becomes the category and
			// no nickname key is stored for that index.
			if (end_index > 0) {
				string_category = string_nickname.substring(0, end_index);
				logger.d("transNickname category = %s", string_category);
				string_nickname = string_nickname.substring(end_index + 1, string_nickname.length());
				logger.d("transNickname name = %s", string_nickname);
				today.put(key_nickname, string_nickname);
			}
			
			today.put(key_category, string_category);
		}
		setCalViewHeight(today, post.getMedia());
		today.remove("posts");
	}
	
	public static void setEventBanner(Context context, PeopleToday today) {
		EventBanner eventBanner = today.getEventBanner();
		// A null banner skips the flags, but "eventBanner1" is still stored, as null.
		if (eventBanner != null) {
			if (eventBanner.getType().equalsIgnoreCase("image")) {
				today.put("has_full_eventBanner", true);
				// Prefers getImageUrl and falls back to getImageUrlForAndroid only when the first
				// is null or empty.
				if (Utility.isNullOrEmpty(eventBanner.getImageUrl())) {
					today.put("eventBannerImageUrl", eventBanner.getImageUrlForAndroid());
				} else {
					today.put("eventBannerImageUrl", eventBanner.getImageUrl());
				}
			}
		}
		today.put("eventBanner1", eventBanner);
		today.remove("posts");
	}

	public static void setMainEventBanner(Context context, PeopleToday today) {
		EventBanner eventBanner = today.getEventBanner();
		// getType is compared case-insensitively. "image" and "image_button" both mark a full-size
		// banner, and the latter also sets "has_image_button". Any other type only sets
		// "has_eventBanner". The banner must be non-null here.
		if (eventBanner.getType().equalsIgnoreCase("image")) {
			today.put("has_full_eventBanner", true);
			
			if (Utility.isNullOrEmpty(eventBanner.getImageUrl())) {
				today.put("eventBannerImageUrl", eventBanner.getImageUrlForAndroid());
			} else {
				today.put("eventBannerImageUrl", eventBanner.getImageUrl());
			}
		} else if (eventBanner.getType().equalsIgnoreCase("image_button")) {
			today.put("has_full_eventBanner", true);
			today.put("has_image_button", true);
			
			if (Utility.isNullOrEmpty(eventBanner.getImageUrl())) {
				today.put("eventBannerImageUrl", eventBanner.getImageUrlForAndroid());
			} else {
				today.put("eventBannerImageUrl", eventBanner.getImageUrl());
			}
		} else {
			today.put("has_eventBanner", true);
		}

		today.put("eventBanner1", eventBanner);
		today.remove("posts");
	}

	public static void setCelebrityChatRoom(Context context, PeopleToday today) {
		CelebrityChatRoom celebrityChatRoom = today.getCelebrityChatRoom();

		// This flag is always set, and the flags below add to it; the "posts" entry is not removed
		// by this method.
		today.put("has_celebrity_chatting", true);

		if (Utility.isNotNullOrEmpty(celebrityChatRoom.getBannerImageUrlKo())) {
			logger.d("celebrityChatRoom getBannerImageUrlKo(%s)", celebrityChatRoom.getBannerImageUrlKo());
			today.put("has_full_eventBanner", true);
			today.put("eventBannerImageUrl", celebrityChatRoom.getBannerImageUrlKo());
		}

		if (Utility.isNotNullOrEmpty(celebrityChatRoom.getRelatedEncodedPostId())) {
			today.put("has_post_id", true);
		}

		// Status 1, 2 and 3 each set one flag; any other status value sets none of the three.
		if (celebrityChatRoom.getStatus() == 1) {
			today.put("has_apply_chatting", true);
		} else if (celebrityChatRoom.getStatus() == 2) {
			today.put("has_ready_chatting", true);
		} else if (celebrityChatRoom.getStatus() == 3) {
			today.put("has_ongoing_chatting", true);
		}
	}
	
	public static void updateReviewPost(View v, PeopleToday today, Object obj) {
		// obj must be a non-null Boolean; it decides whether the media cover and thumbnail are
		// resized at all.
		boolean isReview = (Boolean)obj;
		Object objType = today.get("mediaType_type");
		Object objUrl = today.get("mediaType_type_url");

		// Needs "mediaType_type", which only setReviewPost stores when a matching multimedia entry
		// exists.
		if (isReview && objType != null) {
			String mediaType = (String)objType;
			String mediaUrl = "";
			if (objUrl != null) {
				mediaUrl = (String)objUrl;
			}

			logger.d("mediaType[%s] isReview mediaUrl[%s]", mediaType, mediaUrl);

			ImageView coverImageView = (ImageView)v.findViewById(R.id.my_theme_photo_cover);
			UrlImageView thumbnailMediaView = (UrlImageView)v.findViewById(R.id.reviewPost_bottom_photo);
			RelativeLayout.LayoutParams thumbnailViewParam = (RelativeLayout.LayoutParams)thumbnailMediaView.getLayoutParams();
			ViewGroup.LayoutParams coverImageViewParam = coverImageView.getLayoutParams();

        	thumbnailMediaView.setUrl(mediaUrl);
			// A book whose image URL starts with the comic thumbnail host gets the COMIC cover and
			// sizes; every other book gets the BOOK ones.
			if (PeopleFragmentConstants.ThemeType.BOOK.getMediaTypeName().equals(mediaType)) {
				if (mediaUrl != null && mediaUrl.startsWith("http://thumb.comic.naver.net")) {
					// Each branch applies the same steps: cover drawable, thumbnail size from the
					// ThemeType's image dimensions with FIT_XY scaling, then cover size from its
					// layout dimensions.
					coverImageView.setBackgroundResource(R.drawable.cover_people_contents_cartton_l_02);
					
					thumbnailViewParam.width = PeopleFragmentConstants.ThemeType.COMIC.getImageWidth();
					thumbnailViewParam.height = PeopleFragmentConstants.ThemeType.COMIC.getImageHeight();
					thumbnailMediaView.setLayoutParams(thumbnailViewParam);
					thumbnailMediaView.setScaleType(ImageView.ScaleType.FIT_XY);
	        		
					coverImageViewParam.width = PeopleFragmentConstants.ThemeType.COMIC.getLayoutWidth();
					coverImageViewParam.height = PeopleFragmentConstants.ThemeType.COMIC.getLayoutHeight();
	        		coverImageView.setLayoutParams(coverImageViewParam);
				} else {
					coverImageView.setBackgroundResource(R.drawable.cover_people_contents_book_l_02);

					thumbnailViewParam.width = PeopleFragmentConstants.ThemeType.BOOK.getImageWidth();
					thumbnailViewParam.height = PeopleFragmentConstants.ThemeType.BOOK.getImageHeight();
					thumbnailMediaView.setLayoutParams(thumbnailViewParam);
					thumbnailMediaView.setScaleType(ImageView.ScaleType.FIT_XY);
	        		
					coverImageViewParam.width = PeopleFragmentConstants.ThemeType.BOOK.getLayoutWidth();
					coverImageViewParam.height = PeopleFragmentConstants.ThemeType.BOOK.getLayoutHeight();
	        		coverImageView.setLayoutParams(coverImageViewParam);
				}
			} else if (PeopleFragmentConstants.ThemeType.MOVIE.getMediaTypeName().equals(mediaType)) {
				coverImageView.setBackgroundResource(R.drawable.cover_people_contents_movie_l);
				
				thumbnailViewParam.width = PeopleFragmentConstants.ThemeType.MOVIE.getImageWidth();
				thumbnailViewParam.height = PeopleFragmentConstants.ThemeType.MOVIE.getImageHeight();
				thumbnailMediaView.setLayoutParams(thumbnailViewParam);
				thumbnailMediaView.setScaleType(ImageView.ScaleType.FIT_XY);
        		
				coverImageViewParam.width = PeopleFragmentConstants.ThemeType.MOVIE.getLayoutWidth();
				coverImageViewParam.height = PeopleFragmentConstants.ThemeType.MOVIE.getLayoutHeight();
        		coverImageView.setLayoutParams(coverImageViewParam);
			} else if (PeopleFragmentConstants.ThemeType.MUSIC.getMediaTypeName().equals(mediaType)) {
				coverImageView.setBackgroundResource(R.drawable.cover_people_contents_music_l);
				
				thumbnailViewParam.width = PeopleFragmentConstants.ThemeType.MUSIC.getImageWidth();
				thumbnailViewParam.height = PeopleFragmentConstants.ThemeType.MUSIC.getImageHeight();
				thumbnailMediaView.setLayoutParams(thumbnailViewParam);
				thumbnailMediaView.setScaleType(ImageView.ScaleType.FIT_XY);
        		
				coverImageViewParam.width = PeopleFragmentConstants.ThemeType.MUSIC.getLayoutWidth();
				coverImageViewParam.height = PeopleFragmentConstants.ThemeType.MUSIC.getLayoutHeight();
        		coverImageView.setLayoutParams(coverImageViewParam);
			}
		}
		
		// The body is looked up under the dotted key "post1.body", tied to the "post1" entry
		// stored by the set methods.
		Object body = today.get("post1.body");
		if (body != null) {
			TextView textView = (TextView)v.findViewById(R.id.reviewPost_text_body);
			String text = (String)body;
			PostStringUtility.setMe2dayLinkHTML(textView, text, true);
		}
		
		Object titleObj = today.get("content_title");
		// A stored title limits the header text view to one line; without one, the view is left as
		// it was.
		if (titleObj != null) {
			EllipsizingTextView textView = (EllipsizingTextView)v.findViewById(R.id.reviewPost_top_layout_txt);
			textView.setMaxLines(1);			
		}
	}
	
	private static void setReviewPostCover(int resId, UrlImageView imageView, ImageView coverImageView) {
		
	}
	
	public static void updateCelebrityPost(View v, PeopleToday today) {
		UrlImageView photo = (UrlImageView)v.findViewById(R.id.celebrityPost_photo);
		// The photo view may be absent from the layout, so it is null-checked before its height is
		// applied.
		if (photo != null) { 
			Object photoUrl = today.get("post1.media.photoUrl");
			if (photoUrl != null) {
				setImageViewParam(today, photo);
			}
		}
		
		Object body = today.get("post1.body");
		if (body != null) {
			TextView textView = (TextView)v.findViewById(R.id.celebrityPost_text_body);
			String text = (String)body;
			PostStringUtility.setMe2dayLinkHTML(textView, text, true);
		}
		Object titleObj = today.get("post1.author.name");
		if (titleObj != null) {
			EllipsizingTextView textView = (EllipsizingTextView)v.findViewById(R.id.celebrityPost_top_layout_txt);
			textView.setMaxLines(1);			
		}
	}
	
	public static void updateKeywordPost(View v, PeopleToday today) {
		UrlImageView photo = (UrlImageView)v.findViewById(R.id.keywordPostNormal_photo);
		if (photo != null) {
			Object photoUrl = today.get("post1.media.photoUrl");
			if (photoUrl != null) {
				setImageViewParam(today, photo);
			}
		}
		
		Object body = today.get("post1.body");
		if (body != null) {
			TextView textView = (TextView)v.findViewById(R.id.keywordPostNormal_text_body);
			String text = (String)body;
			PostStringUtility.setMe2dayLinkHTML(textView, text, true);
		}
		
		Object titleObj = today.get("keyword");
		if (titleObj != null) {
			EllipsizingTextView textView = (EllipsizingTextView)v.findViewById(R.id.keywordPostNormal_top_layout_txt);
			textView.setMaxLines(1);
			// The keyword header is shown as a quote in addition to being limited to one line.
			textView.setQuote(true);
		}
	}
	
	public static void updateEventBanner(View v, PeopleToday today) {
		// Only the banner's post body is applied here; image and flag keys set by setEventBanner
		// are not read.
		Object body = today.get("eventBanner1.post.body");
		if (body != null) {
			TextView textView = (TextView)v.findViewById(R.id.eventBanner_text_body);
			String text = (String)body;
			PostStringUtility.setMe2dayLinkHTML(textView, text, true);
		}
	}
	
	private static void setImageViewParam(PeopleToday today, UrlImageView imageView) {
		int viewHeight = today.getMultiPhotoHeight();
		// A zero or negative height, for example before any height has been stored, leaves the
		// view's existing layout params in place.
		if (viewHeight > 0) {
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
		}
	}

	private static void setTodayPhoto(final PeopleToday day, List<Post> posts) {
    	int i = 0;
    	// Only the first four posts map to "photoUrl1" through "photoUrl4", each resized with the
    	// "w358" size argument; further posts are read but stored nowhere.
    	for (Post post : posts) {
    		Media media = post.getMedia();
    		String photoUrlSeq = media.getPhotoUrl();
    		if (i == 0) {
    			String photoUrl = ImageHelper.getThumbnailUrl(photoUrlSeq.toString(), "w358");
    			day.put("photoUrl1", photoUrl);
    		} else if (i == 1) {
    			String photoUrl = ImageHelper.getThumbnailUrl(photoUrlSeq.toString(), "w358");
    			day.put("photoUrl2", photoUrl);
    		} else if (i == 2) {
    			String photoUrl = ImageHelper.getThumbnailUrl(photoUrlSeq.toString(), "w358");
    			day.put("photoUrl3", photoUrl);
    		} else if (i == 3) {
    			String photoUrl = ImageHelper.getThumbnailUrl(photoUrlSeq.toString(), "w358");
    			day.put("photoUrl4", photoUrl);
    		}
    		
    		i++;
    	}
    }
	
	private static void setCalViewHeight(final PeopleToday day, Media media) {
		// The height is delivered through the listener, which writes it into the same PeopleToday
		// that setImageViewParam reads.
		Me2dayUIUtility.calViewHeight(new CalculateHeightListener() {
			@Override
			public void calculateHeight(int height) {
				day.setMultiPhotoHeight(height);
			}
		}, media.getWidth(), media.getHeight());
	}
}
