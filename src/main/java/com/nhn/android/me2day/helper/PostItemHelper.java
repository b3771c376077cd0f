/*
 * Handles the per-row behavior of a post list: it fills row views from Post, MetooPost and Comment
 * objects, routes clicks and long clicks to screens, dialogs and server calls, and reports results
 * back through PostItemHelperListener. Clicks enter through the lazily built
 * TemplateListViewEventListener, which dispatches by view id to onPostViewItemClicked or
 * onPostViewClicked. Most paths end either in opening PostViewActivity with request code 203 or in
 * a JsonWorker request. Me-too actions run as a check request followed by either doMeToo or a
 * confirm dialog that leads to cancelMeToo. onProcessView reads the multiPhotoUrl and
 * has_multiPhoto keys and the multi-photo height that checkPostItem writes through
 * checkMultimedia, so a Post must pass through checkPostItem first for its photo to show.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.Comment;
import com.nhn.android.me2day.object.ExtraListItem;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.MetooPost;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.OriginPost;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.template.TemplateDataParser;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.IGetPostList;
import com.nhn.android.me2day.util.KakaoLink;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.listener.CalculateHeightListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PostItemHelper {
	private static Logger logger = Logger.getLogger(PostItemHelper.class);

	/**
	 * Receives refreshList, deletePost and update; it may be null, and every call site checks
	 * before using it.
	 */
	private PostItemHelperListener postItemHelperListener;
	private Activity activity;
	private TemplateListViewEventListener listviewEventListener;
	/**
	 * Holds the last toast PopupWindow kept by a me-too result, so the next result can dismiss it
	 * before showing its own.
	 */
	private PopupWindow popupWindow;
	/**
	 * Title and URL entries of the post last long-pressed, alternating, with the title at 2k and
	 * the URL at 2k+1; the context-menu click handlers read URLs from here, and each long press
	 * overwrites it.
	 */
	protected String[] selectedPostLinkList;
	/**
	 * Set only by the four-argument constructor; when true, every body click sends a stat request.
	 */
	private boolean fromStreamList = false;

	/**
	 * Optional; used only to call loadNextPage when an ExtraListItem row is clicked, and
	 * null-checked there.
	 */
	private IGetPostList getPostListListener;

	public PostItemHelper(Activity activity,
			PostItemHelperListener postItemHelperListener) {
		this.activity = activity;
		this.postItemHelperListener = postItemHelperListener;
	}

	public PostItemHelper(Activity activity,
			IGetPostList getPostListListener,
			PostItemHelperListener postItemHelperListener) {
		this.activity = activity;
		this.getPostListListener = getPostListListener;
		this.postItemHelperListener = postItemHelperListener;
	}

	public PostItemHelper(Activity activity,
			IGetPostList getPostListListener,
			PostItemHelperListener postItemHelperListener, boolean fromStreamList) {
		this.activity = activity;
		this.getPostListListener = getPostListListener;
		this.postItemHelperListener = postItemHelperListener;
		this.fromStreamList = fromStreamList;
	}

	/**
	 * True when the view is one of the origin-post areas, nicknames or icons in either the plain
	 * or the me-too row layout; callers use it to route the click toward onOriginPostViewClicked.
	 */
	public boolean checkOriginPost(View area) {
		return area.getId() == R.id.area_view_origin_post
				|| area.getId() == R.id.area_me2post_view_origin_post
				|| area.getId() == R.id.origin_post_author_nickname
				|| area.getId() == R.id.origin_postme2post_author_nickname
				|| area.getId() == R.id.origin_post_icon
				|| area.getId() == R.id.origin_me2post_icon;

	}

	/**
	 * Builds the listener once and returns the same instance afterwards. Item clicks on
	 * origin-post views go to onPostViewItemClicked, and all other item clicks go to
	 * onPostViewClicked with fromMyStory false. View clicks always go to onPostViewItemClicked.
	 * Both long-click kinds return onPostViewLongClicked's result, so a true value consumes the
	 * event.
	 */
	public TemplateListViewEventListener getTemplateListViewEventListener() {
		if (listviewEventListener == null) {
			listviewEventListener = new TemplateListViewEventListener() {
				@Override
				public void onItemClicked(View v, int itemPosition, BaseObj obj) {
					if (checkOriginPost(v)) {
						onPostViewItemClicked(v, itemPosition, obj);
					} else {
						onPostViewClicked(v, itemPosition, obj, false);
					}
				}

				@Override
				public boolean onItemLongClicked(View v, int pos, BaseObj obj) {
					return onPostViewLongClicked(v, pos, obj);

				}

				@Override
				public void onViewClicked(View v, int itemPosition, BaseObj obj) {
					onPostViewItemClicked(v, itemPosition, obj);
				}

				@Override
				public boolean onViewLongClicked(View v, int pos, BaseObj obj) {
					return onPostViewLongClicked(v, pos, obj);
				}
			};
		}
		return listviewEventListener;
	}

	/**
	 * Same binding with isBandMenu false, so band posts show their prefixed body.
	 */
	public void onProcessView(int position, View view, BaseObj obj) {
		onProcessView(false, position, view, obj);
	}

	/**
	 * Binds one row. A Comment gets its body and sticker. Anything else gets post and me-too post
	 * bodies, tag and comment-button visibility, and photo thumbnails. Views are looked up by id;
	 * postBody, metooPostBody and commentBody are null-checked before their branches run, so a
	 * layout lacking one of them simply skips that part.
	 */
	public void onProcessView(boolean isBandMenu, int position, View view,
			BaseObj obj) {
		TextView postBody = (TextView) view
				.findViewById(R.id.stream_story_body);
		RelativeLayout btnPostComment = (RelativeLayout) view
				.findViewById(R.id.area_stream_story_comment);
		RelativeLayout btnMe2PostComment = (RelativeLayout) view
				.findViewById(R.id.me2post_area_stream_story_comment);
		TextView metooPostBody = (TextView) view
				.findViewById(R.id.me2post_me2_stream_stroy_body);

		TextView commentBody = (TextView) view
				.findViewById(R.id.comment_me2_stream_stroy_body);

		// All three typed views of the object are taken up front; the branch below is chosen by
		// instanceof Comment, not by which of these is non-null.
		Post basePost = obj.as(Post.class);
		Comment comment = obj.as(Comment.class);
		MetooPost metooPost = obj.as(MetooPost.class);

		if (obj instanceof Comment) {
			if (comment != null) {
				TextView longBody = (TextView) view
						.findViewById(R.id.comment_me2_stream_long_body);

				// The short and the long body views get the same linked HTML; the plain-text
				// length then decides which one is visible.
				if (!TextUtils.isEmpty(comment.getBody())) {
					PostStringUtility.setMe2dayLinkHTML(commentBody,
							comment.getBody(), true);
					PostStringUtility.setMe2dayLinkHTML(longBody,
							comment.getBody(), true);

					if (commentBody != null) {
						String bodyText = PostStringUtility
								.getPlainText(commentBody.getText().toString());
						// More than 25 plain characters shows the long view. A 30-character body
						// hides commentBody and shows longBody, while a 25-character body keeps
						// the short one.
						if (bodyText.length() > 25) {
							longBody.setVisibility(View.VISIBLE);
							commentBody.setVisibility(View.GONE);
						} else {
							longBody.setVisibility(View.GONE);
							commentBody.setVisibility(View.VISIBLE);
						}
					}

				}

				// The sticker size is the server's width and height divided by 1.5, taken as dp
				// and converted to pixels, so a 150 by 90 sticker becomes 100 by 60 dp. The URL is
				// passed through TemplateDataParser with the sticker_url key before loading.
				if (StringUtility.isNotNullOrEmpty(comment.getSticker()
						.getImageUrl())) {
					UrlImageView stickerImg = (UrlImageView) view
							.findViewById(R.id.visitor_sticker);
					if (stickerImg != null) {
						stickerImg.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(int) ScreenUtility
										.getPixelFromDP(comment.getSticker()
												.getImageWidth() / 1.5f),
								(int) ScreenUtility
										.getPixelFromDP(comment.getSticker()
												.getImageHeight() / 1.5f));

						stickerImg.setLayoutParams(params);
						stickerImg.setUrl((String) new TemplateDataParser()
								.parse(activity, "sticker_url", comment
										.getSticker().getImageUrl()));

					}
				}

			}
		} else

		{
			if (postBody != null && basePost != null) {
				TextView tag = (TextView) view
						.findViewById(R.id.stream_stroy_tag);

				// A tag text that is null, empty, or a single space hides the tag row.
				if (Utility.isNullOrEmpty(basePost.getTagText())
						|| basePost.getTagText().equals(" ")) {
					tag.setVisibility(View.GONE);
				} else {
					tag.setVisibility(View.VISIBLE);
				}

				// A post with comments closed hides its comment button.
				if (basePost.getCommentClosed()) {
					btnPostComment.setVisibility(View.GONE);
				} else {
					btnPostComment.setVisibility(View.VISIBLE);
				}

				// The band menu shows originBody, the body saved by checkPostItem before the band
				// prefix was added. Elsewhere the prefixed body is passed, along with the band
				// name when there is one.
				if (isBandMenu) {
					PostStringUtility.setMe2dayLinkHTML(postBody,
							basePost.getOriginBody(), true);

				} else {

					if (basePost.getBandName() != null) {
						PostStringUtility.setMe2dayLinkHTML(postBody,
								basePost.getBody(), true,
								basePost.getBandName());
					} else {
						PostStringUtility.setMe2dayLinkHTML(postBody,
								basePost.getBody(), true);
					}
				}

			}

			// A me-too row applies the same tag and comment-button rules to its wrapped Post,
			// using the me2post view ids.
			if (metooPost != null && metooPostBody != null) {
				TextView tag = (TextView) view
						.findViewById(R.id.me2post_stream_stroy_tag);

				if (Utility.isNullOrEmpty(metooPost.getPost().getTagText())
						|| metooPost.getPost().getTagText().equals(" ")) {
					tag.setVisibility(View.GONE);
				} else {
					tag.setVisibility(View.VISIBLE);
				}

				if (metooPost.getPost().getCommentClosed()) {
					btnMe2PostComment.setVisibility(View.GONE);

				} else {
					btnMe2PostComment.setVisibility(View.VISIBLE);
				}

				PostStringUtility.setMe2dayLinkHTML(metooPostBody, metooPost
						.getPost().getBody(), true);
			}

			// Only posts that checkMultimedia gave a multiPhotoUrl get a photo. When
			// has_multiPhoto is false, the thumbnail at the max-height request size goes into the
			// single-photo view. When it is true, the default-size thumbnail goes into the
			// multi-photo view sized to the computed height, and nothing loads while that height
			// is still 0 or less.
			if (basePost != null && basePost.getString("multiPhotoUrl") != null) {
				UrlImageView multiPhotoView = (UrlImageView) view
						.findViewById(R.id.stream_stroy_multiphoto);

				UrlImageView singlePhotoView = (UrlImageView) view
						.findViewById(R.id.stream_stroy_singlephoto);

				int height = basePost.getMultiPhotoHeight();

				if (!basePost.getBoolean("has_multiPhoto")) {
					singlePhotoView.setUrl(ImageHelper.getThumbnailUrl(
							basePost.getString("multiPhotoUrl"),
							ImageTypeConstants.PHOTO_MAX_HEIGHT_REQUEST_SIZE));

				} else if (height > 0) {
					multiPhotoView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, height));
					multiPhotoView.setUrl(ImageHelper.getThumbnailUrl(
							basePost.getString("multiPhotoUrl"),
							ImageTypeConstants.DEFAULT_PHOTO_SIZE));

				}

			}

			// Same photo rules for the wrapped post of a me-too row, with the me2post view ids.
			if (metooPost != null
					&& metooPost.getPost().getString("multiPhotoUrl") != null) {
				UrlImageView multiPhotoView = (UrlImageView) view
						.findViewById(R.id.stream_me2post_stroy_multiphoto);

				UrlImageView singlePhotoView = (UrlImageView) view
						.findViewById(R.id.me2post_stream_stroy_photo);
				int height = metooPost.getPost().getMultiPhotoHeight();

				if (!metooPost.getPost().getBoolean("has_multiPhoto")) {
					singlePhotoView
							.setUrl(ImageHelper
									.getThumbnailUrl(metooPost.getPost()
											.getString("multiPhotoUrl"),
											ImageTypeConstants.PHOTO_MAX_HEIGHT_REQUEST_SIZE));
				} else if (height > 0) {
					multiPhotoView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, height));
					multiPhotoView.setUrl(ImageHelper.getThumbnailUrl(metooPost
							.getPost().getString("multiPhotoUrl"),
							ImageTypeConstants.DEFAULT_PHOTO_SIZE));
				}

			}
		}
	}

	/**
	 * Prepares a post before display. When it has a band name and no saved originBody, the plain
	 * body is saved as originBody and the body becomes the band name, a space, a colon, a space,
	 * then the body, so band Foo with body hi gives "Foo : hi". Once originBody is set, a second
	 * call does not add the prefix again. It then derives the media flags through checkMultimedia.
	 */
	public void checkPostItem(Post basePost) {
		if (basePost.getOriginBody() == null && basePost.getBandName() != null) {
			basePost.setOriginBody(basePost.getBody());
			String band = basePost.getBandName() + " : ";
			StringBuffer bandPost = new StringBuffer();
			bandPost.append(band);
			bandPost.append(basePost.getBody());
			basePost.setBody(bandPost.toString());
		}

		checkMultimedia(basePost);
	}

	/**
	 * Handles clicks on views inside a row, by view id. Comment areas open the post view scrolled
	 * to the last comment. Me-too areas start checkMetooable, and video covers play the media
	 * source. Origin-post views open the origin post, profile photos open the author's home, and
	 * any other view opens the post view normally.
	 */
	public void onPostViewItemClicked(View area, int pos, BaseObj obj) {
		logger.d("onItemClicked(%s)", area.getId());

		// ExtraListItem objects stop here, so this path never reaches the loadNextPage branch of
		// onPostViewBodyClicked.
		if (obj instanceof ExtraListItem) {
			return;
		}

		int vId = area.getId();

		if (vId == R.id.area_stream_story_comment
				|| vId == R.id.me2post_area_stream_story_comment
				|| vId == R.id.area_my_story_comment) {
			onPostViewBodyClicked(area, obj, pos, true);

		} else if (vId == R.id.area_stream_story_me2
				|| vId == R.id.me2post_area_stream_story_me2
				|| vId == R.id.area_my_story_me2) {
			checkMetooable(obj);
		} else if (vId == R.id.stream_stroy_me2video_cover
				|| vId == R.id.me2post_stream_stroy_me2video_cover) {
			if (obj instanceof Post) {
				Post basePost = obj.as(Post.class);
				Me2dayApplication.playVideo(basePost.getMedia().getSource(),
						activity);

			} else if (obj instanceof MetooPost) {
				MetooPost basePost = obj.as(MetooPost.class);
				Me2dayApplication.playVideo(basePost.getPost().getMedia()
						.getSource(), activity);

			}

		} else {
			if (checkOriginPost(area)) {
				if (obj instanceof Post) {
					Post basePost = obj.as(Post.class);
					onOriginPostViewClicked(basePost);

				} else if (obj instanceof MetooPost) {
					MetooPost basePost = obj.as(MetooPost.class);
					onOriginPostViewClicked(basePost.getPost());
				}

			} else if (vId == R.id.stream_story_profile_photo) {
				// Each profile-photo id is paired with the type its layout shows: a plain row's
				// photo with Post, a me-too row's photo with the wrapped Post's author, a comment
				// row's photo with Comment.
				Author author = ((Post) obj).getAuthor();
				RedirectUtility.goMe2dayHome(activity, author.getId(),
						author.getNickname());
			} else if (vId == R.id.me2post_stream_story_profile_photo) {
				Author author = ((MetooPost) obj).getPost().getAuthor();
				RedirectUtility.goMe2dayHome(activity, author.getId(),
						author.getNickname());
			} else if (vId == R.id.comment_stream_story_profile_photo) {
				Author author = ((Comment) obj).getAuthor();
				RedirectUtility.goMe2dayHome(activity, author.getId(),
						author.getNickname());
			} else {
				onPostViewBodyClicked(area, obj, pos, false);

			}
		}

	}

	/**
	 * Opens the origin post by its id only, with request code 203, so any result comes back
	 * through onActivityResult.
	 */
	public void onOriginPostViewClicked(Post post) {
		Intent intent = new Intent(activity, PostViewActivity.class);
		intent.putExtra("post_id", post.getOriginPost().getPostId());
		activity.startActivityForResult(intent, 203);
	}

	/**
	 * Click routing for my-story layouts. Me-too icons, video views and origin-post views are
	 * matched by id, and every other view opens the post view with fromMyStory passed along.
	 */
	public void onPostViewClicked(View area, int pos, BaseObj obj,
			boolean fromMyStory) {
		switch (area.getId()) {
		case R.id.area_my_story_me2:
		case R.id.my_story_none_me2icon:
		case R.id.my_story_me2icon:
			checkMetooable(obj);

			break;
		case R.id.my_photo_me2video_wrap:
		case R.id.my_photo_me2video:
		case R.id.my_photo_me2video_cover:
			if (obj instanceof Post) {
				Post basePost = obj.as(Post.class);
				Me2dayApplication.playVideo(basePost.getMedia().getSource(),
						activity);
			}
			break;

		case R.id.area_view_origin_post:
		case R.id.origin_post_author_nickname:
			if (obj instanceof Post) {
				Post basePost = obj.as(Post.class);
				onOriginPostViewClicked(basePost);
			}
			break;
		default:
			onPostViewBodyClicked(area, obj, pos, false, fromMyStory);
			break;
		}
	}

	/**
	 * Same as the five-argument form with fromMyStory false.
	 */
	public void onPostViewBodyClicked(View area, BaseObj obj, int pos,
			boolean doWriteComment) {
		onPostViewBodyClicked(area, obj, pos, doWriteComment, false);
	}

	/**
	 * Opens PostViewActivity with the object parcelled under post_obj and its list position, so an
	 * edit or delete result can be matched back to the row. A Comment always opens with the
	 * keyboard shown, scrolled to the last comment, with auto recall on. Posts open without the
	 * keyboard and scroll to the last comment only when doWriteComment is true. Only the Post
	 * branch passes from_my_story. An ExtraListItem opens nothing and asks getPostListListener for
	 * the next page.
	 */
	public void onPostViewBodyClicked(View area, BaseObj obj, int pos,
			boolean doWriteComment, boolean fromMyStory) {

		// The stat request is sent before any type check, so when fromStreamList is set it also
		// fires for ExtraListItem clicks.
		if (fromStreamList) {
			AppStatManager.sendRequest(341);
		}

		Intent intent = new Intent(activity, PostViewActivity.class);

		if (obj instanceof Post) {
			intent.putExtra("post_obj",
					(Parcelable) obj.as(Post.class));
			intent.putExtra("position", pos);
			intent.putExtra("is_show_keyboard", false);
			intent.putExtra("is_move_last_comment",
					doWriteComment);
			intent.putExtra("is_set_auto_recall_id", false);
			intent.putExtra("from_my_story", fromMyStory);
			activity.startActivityForResult(intent,
					203);
		} else if (obj instanceof MetooPost) {
			intent.putExtra("post_obj",
					(Parcelable) obj.as(MetooPost.class));
			intent.putExtra("position", pos);
			intent.putExtra("is_show_keyboard", false);
			intent.putExtra("is_move_last_comment",
					doWriteComment);
			intent.putExtra("is_set_auto_recall_id", false);
			activity.startActivityForResult(intent,
					203);
		} else if (obj instanceof Comment) {
			intent.putExtra("post_obj",
					(Parcelable) obj.as(Comment.class));
			intent.putExtra("position", pos);
			intent.putExtra("is_show_keyboard", true);
			intent.putExtra("is_move_last_comment", true);
			intent.putExtra("is_set_auto_recall_id", true);
			activity.startActivityForResult(intent,
					203);

		} else if (obj instanceof ExtraListItem) {
			if (getPostListListener != null) {
				getPostListListener.loadNextPage();
			}

		}
	}

	/**
	 * Returns true, consuming the long press, only for Post and MetooPost; a me-too row builds the
	 * menu from its wrapped Post. Other types return false and show nothing.
	 */
	public boolean onPostViewLongClicked(View v, int pos, final BaseObj obj) {
		logger.d(">> onpostviewlongclick id is %s", v);
		String loginId = UserSharedPrefModel.get().getUserId();

		boolean isOnLongClicked = false;
		if (obj instanceof Post) {
			isOnLongClicked = true;

			onSelectLongClickPostObj(((Post) obj), pos);

		} else if (obj instanceof MetooPost) {
			isOnLongClicked = true;
			onSelectLongClickPostObj(((MetooPost) obj).getPost(), pos);
		}
		return isOnLongClicked;
	}

	/**
	 * Builds and shows the context menu for a post. The items are the fixed string-array entries,
	 * then an origin-post entry when the origin post has a non-blank body, then one link entry per
	 * title found in the body. Which array is used depends on whether the logged-in user wrote the
	 * post and whether it belongs to a band. The click handlers for the four cases turn the tapped
	 * index back into a link number with matching offsets.
	 */
	private void onSelectLongClickPostObj(final Post postObj, final int pos) {

		final Context context = activity;
		String loginId = UserSharedPrefModel.get().getUserId();
		int addItemNum = 0;
		String pingbackBody = null;
		boolean isPingbackExist = false;

		String[] linkList;

		if (postObj.getOriginPost() != null) {
			pingbackBody = postObj.getOriginPost().getBody();
		}

		// pairs of (title, url)
		linkList = Me2dayUIUtility.getLinkHTMLElement(postObj.getBody(), context);
		// An origin body made only of whitespace adds no menu entry.
		if (Utility.isNotNullOrEmpty(pingbackBody)
				&& pingbackBody.trim().length() > 0) {
			isPingbackExist = true;
			addItemNum++;
		}
		// linkList holds title and URL alternately, so half its length is the number of links:
		// four entries add two items.
		addItemNum = addItemNum + linkList.length / 2;

		Dialog popupDlg = null;
		String[] items = null;
		String[] defItems = null;
		// Comparing the author id with the stored login id selects the menus for the user's own
		// posts, whose handlers include delete.
		if (postObj.getAuthor().getId().equals(loginId)) {
			if (Utility.isNotNullOrEmpty(postObj.getBandId())) {
				defItems = activity.getResources().getStringArray(
						R.array.my_band_post_context_menu);
			} else {
				defItems = activity.getResources().getStringArray(
						R.array.my_post_context_menu);
			}

			// Defaults are copied first and i is left at defItems.length, so the origin entry and
			// the link entries continue right after them.
			if (addItemNum > 0) {
				int i = 0;
				if (defItems != null) {
					items = new String[defItems.length + addItemNum];
					for (i = 0; i < defItems.length; i++) {
						items[i] = defItems[i];
					}
				} else {
					items = new String[addItemNum];
				}
				if (isPingbackExist) {
					items[i++] = activity.getString(R.string.origin_post_view);
				}
				for (int j = 0; j < linkList.length / 2; j++) {
					items[i++] = String.format("%s %s",
							activity.getString(R.string.link_tag),
							linkList[j * 2]);
				}
			} else {
				if (defItems != null)
					items = defItems;
			}

			popupDlg = new AlertDialog.Builder(context).setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface popupDlg, int i) {
							// Own band post: 0 copies the permalink and 1 deletes. With an origin
							// body, 2 opens it and links start at 3 (offset -3); without one,
							// links start at 2 (offset -2).
							if (Utility.isNotNullOrEmpty(postObj.getBandId())) {
								// link items follow the fixed menu entries and the optional origin post entry
								int linkListOffset = -3;
								switch (i) {
								case 0:
									doCopyPermerlink(postObj);
									break;
								case 1:
									doDeletePost(postObj, pos);
									break;
								default:
									OriginPost pingbackPost = postObj
											.getOriginPost();
									if (i == 2 && pingbackPost != null
											&& pingbackPost.getBody() != null) {
										onOriginPostViewClicked(postObj);
										break;
									} else {
										if (pingbackPost == null
												|| pingbackPost.getBody() == null)
											linkListOffset = -2;
										logger.d("linklist get i is %s", (i + linkListOffset) * 2 + 1);
										// Link k's URL sits at k*2+1. With offset -3 and i equal
										// to 4, k is 1 and the URL is read from index 3.
										String content = selectedPostLinkList[(i + linkListOffset) * 2 + 1];
										Me2dayUIUtility.openUrl(activity, content);
										break;
									}
								}
							} else {
								// Own non-band post: 0 shares, 1 copies and 2 deletes. With an
								// origin body, 3 opens it and links start at 4 (offset -4);
								// otherwise links start at 3 (offset -3). With an origin post and
								// two links there are six items, and tapping 5 reads index
								// (5-4)*2+1 = 3, the second URL.
								int linkListOffset = -3;
								
								
								switch (i) {
								case 0:
									doShareVia(postObj);
									break;

								case 1:
									doCopyPermerlink(postObj);
									break;
								case 2:
									doDeletePost(postObj, pos);
									break;
								default:
									OriginPost pingbackPost = postObj
											.getOriginPost();
									if (i == 3 && pingbackPost != null
											&& pingbackPost.getBody() != null) {
										onOriginPostViewClicked(postObj);
										break;
									} else {
										if (pingbackPost != null
												&& pingbackPost.getBody() != null)
											linkListOffset = -4;
										logger.d("linklist get i is %s", (i + linkListOffset) * 2 + 1);
										
										String content = selectedPostLinkList[(i + linkListOffset) * 2 + 1];
										Me2dayUIUtility.openUrl(activity, content);
										break;
									}
								}
							}
						}

					}).create();

		} else {
			if (Utility.isNotNullOrEmpty(postObj.getBandId())) {
				defItems = activity.getResources().getStringArray(
						R.array.band_post_context_menu);
			} else {
				defItems = activity.getResources().getStringArray(
						R.array.post_context_menu);
			}

			// Same item layout for another user's post; the handlers below have no delete case.
			if (addItemNum > 0) {
				items = new String[defItems.length + addItemNum];
				int i = 0;
				for (i = 0; i < defItems.length; i++) {
					items[i] = defItems[i];
				}
				if (isPingbackExist) {
					items[i++] = activity.getString(R.string.origin_post_view);
				}

				for (int j = 0; j < linkList.length / 2; j++) {
					items[i++] = String.format("%s %s",
							activity.getString(R.string.link_tag),
							linkList[j * 2]);
				}
			} else {
				items = defItems;
			}

			popupDlg = new AlertDialog.Builder(context).setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface popupDlg, int i) {
							// Another user's band post: 0 copies the permalink. With an origin
							// body, 1 opens it and links start at 2 (offset -2); otherwise links
							// start at 1 (offset -1).
							if (Utility.isNotNullOrEmpty(postObj.getBandId())) {
								int linkListOffset = -2;

								switch (i) {
								case 0:
									doCopyPermerlink(postObj);
									break;
								default:

									OriginPost pingbackPost = postObj
											.getOriginPost();
									if (i == 1 && pingbackPost != null
											&& pingbackPost.getBody() != null) {
										onOriginPostViewClicked(postObj);
										break;
									} else {

										if (pingbackPost == null
												|| pingbackPost.getBody() == null)
											linkListOffset = -1;

										String content = selectedPostLinkList[(i + linkListOffset) * 2 + 1];
										Me2dayUIUtility.openUrl(activity, content);
										break;

									}
								}
							} else {
								// Another user's non-band post: 0 shares and 1 copies. With an
								// origin body, 2 opens it and links start at 3 (offset -3);
								// otherwise links start at 2 (offset -2).
								int linkListOffset = -2;
								switch (i) {
								case 0:
									doShareVia(postObj);
									break;
								case 1:
									doCopyPermerlink(postObj);
									break;

								default:
									OriginPost pingbackPost = postObj
											.getOriginPost();
									if (i == 2 && pingbackPost != null
											&& pingbackPost.getBody() != null) {
										onOriginPostViewClicked(postObj);
										break;
									} else {
										if (pingbackPost != null
												&& pingbackPost.getBody() != null)
											linkListOffset = -3;
										String content = selectedPostLinkList[(i + linkListOffset) * 2 + 1];
										Me2dayUIUtility.openUrl(activity, content);
										break;
									}
								}
							}
						}
					}).create();
		}

		// Consumes the search key so it does nothing while the menu is open; every other key keeps
		// its default handling.
		popupDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				return false;
			}
		});

		if (popupDlg != null) {
			popupDlg.setCanceledOnTouchOutside(true);
			// Gives the dialog window a transparent background, and a touch outside closes the
			// menu.
			popupDlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			popupDlg.show();
		}

		// The click handlers read this field, not the local array. It is assigned right after
		// show(), before any tap can be handled, since taps arrive later as separate UI events.
		selectedPostLinkList = linkList;
	}

	/**
	 * Results from PostViewActivity are told apart by resultCode, not requestCode. 1024 carries an
	 * edited Post and its position and becomes update. 1000 carries a deleted Post and becomes
	 * deletePost. The position defaults to -1 when missing, and non-Post objects are ignored in
	 * both cases.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case 1024:

			BaseObj obj = (BaseObj) data
					.getParcelableExtra("post_obj");
			if (obj instanceof Post) {
				Post post = (Post) obj;
				int position = data.getIntExtra("position", -1);
				boolean modifyTag = data.getBooleanExtra("modifyTag", false);
				if (postItemHelperListener != null) {
					postItemHelperListener.update(post, position);
				}
			}
			break;

		case 1000:
			BaseObj deletedObj = (BaseObj) data
					.getParcelableExtra("post_obj");

			if (deletedObj instanceof Post) {
				Post post = (Post) deletedObj;
				int position = data.getIntExtra("position", -1);
				if (postItemHelperListener != null) {
					postItemHelperListener.deletePost(post, position);
				}
			}

			break;

		case 1023:
			String bandID = data.getStringExtra("band_id");
			break;
		}

	}

	/**
	 * A Post gives its own id, a MetooPost gives the id of its wrapped post, and anything else
	 * gives null.
	 */
	public String getPostId(BaseObj obj) {
		String postId = null;
		if (obj instanceof Post) {
			postId = ((Post) obj).getPostId();

		} else if (obj instanceof MetooPost) {
			postId = ((MetooPost) obj).getPost().getPostId();

		}
		return postId;
	}

	/**
	 * Needs a login; without one it opens the login screen with request code 212. A successful
	 * check goes on to doMeToo. Any error response, whatever its code, shows the dialog that
	 * offers cancelMeToo.
	 */
	public void checkMetooable(final BaseObj obj) {
		if (AppInfoUtility.isLogin()) {
			final String postId = getPostId(obj);
			String url = BaseProtocol.checkMetooable(postId);
			JsonWorker checkMetooableWorker = new JsonWorker(url,

			new JsonListener() {
				@Override
				public void onSuccess(BaseObj response) {
					doMeToo(obj);
				}

				@Override
				public void onError(int errCode, ApiResponse response) {
					showCancelDialog(obj);
				}
			});
			checkMetooableWorker.post();
		} else {
			// goLoginActivity
			Intent intent = new Intent();
			RedirectUtility
					.LoginActivity(activity, intent, 212);
		}
	}

	/**
	 * Same flow keyed by a bare post id, so the follow-up calls have no list object whose count
	 * they could update.
	 */
	public void checkMetooable(final String postId) {
		if (AppInfoUtility.isLogin()) {
			String url = BaseProtocol.checkMetooable(postId);
			JsonWorker checkMetooableWorker = new JsonWorker(url,

			new JsonListener() {
				@Override
				public void onSuccess(BaseObj obj) {
					doMeToo(postId);
				}

				@Override
				public void onError(int errCode, ApiResponse response) {
					showCancelDialog(postId);
				}
			});
			checkMetooableWorker.post();
		} else {
			// goLoginActivity
			Intent intent = new Intent();
			RedirectUtility
					.LoginActivity(activity, intent, 212);
		}
	}

	/**
	 * The confirm callback dismisses the dialog and then calls cancelMeToo for the object; the
	 * cancel callback does nothing itself. An exception from show() is logged and not thrown.
	 */
	public void showCancelDialog(final BaseObj obj) {

		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(
				activity, R.style.Theme_menu_dialog);
		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {

			@Override
			public void onClickConfirm() {
				notifyDialog.dismiss();
				cancelMeToo(obj);

			}

			@Override
			public void onClickCancel() {
			}

		});
		notifyDialog.setTitle(activity.getResources().getString(
				R.string.confirm));
		notifyDialog.setBody(activity.getResources().getString(
				R.string.cancel_metoo));
		notifyDialog.setLeftBtnText(activity.getResources().getString(
				R.string.no));
		notifyDialog.setRightBtnText(activity.getResources().getString(
				R.string.yes));
		try {
			notifyDialog.show();
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Same confirm dialog for a bare post id, leading to the id-only cancelMeToo.
	 */
	public void showCancelDialog(final String postId) {

		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(
				activity, R.style.Theme_menu_dialog);
		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {

			@Override
			public void onClickConfirm() {
				notifyDialog.dismiss();
				cancelMeToo(postId);

			}

			@Override
			public void onClickCancel() {
			}

		});
		notifyDialog.setTitle(activity.getResources().getString(
				R.string.confirm));
		notifyDialog.setBody(activity.getResources().getString(
				R.string.cancel_metoo));
		notifyDialog.setLeftBtnText(activity.getResources().getString(
				R.string.no));
		notifyDialog.setRightBtnText(activity.getResources().getString(
				R.string.yes));

		try {
			notifyDialog.show();
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Posts the me-too request. On success, the count on the list's own object is raised by one in
	 * place, the list is refreshed, and the response's description text is shown as a toast.
	 * Errors show the server error toast.
	 */
	public void doMeToo(final BaseObj obj) {
		// 좋아요 버튼을 눌렀을 때

		final String postId = getPostId(obj);

		String url = BaseProtocol.metoo(postId);
		JsonWorker jsonWorker = new JsonWorker(url,

		new JsonListener() {
			@Override
			public void onSuccess(BaseObj responObj) {

				logger.d("J.doe doMeToo(%s), onSuccess", responObj);

				if (obj instanceof Post) {
					Post basePost = (Post) obj;
					int meTooCount = basePost.getMetooCount() + 1;
					basePost.setMetooCount(meTooCount);
				} else if (obj instanceof MetooPost) {
					Post basePost = ((MetooPost) obj).getPost();
					int meTooCount = basePost.getMetooCount() + 1;
					basePost.setMetooCount(meTooCount);
				}

				// refreshList goes through runOnUiThread, so the list is redrawn on the UI thread
				// whichever thread runs the callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (postItemHelperListener != null) {
							postItemHelperListener.refreshList();
						}
					}
				});

				// MT 요청을 보냇을때 팝업을 보여준다.
				
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// The returned PopupWindow is kept so the next result can close it first and only
				// one toast is visible.
				popupWindow = Me2dayUIUtility.showToast(activity,
						R.drawable.icon_detail_alert_me2, responObj.getString("description"));
			}

			@Override
			public void onError(int errCode, ApiResponse errorString) {
				logger.d("J.doe doMeToo(%s), onError", errorString);
				Utility.showResponseErrorToast(activity, errorString);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Mirror of doMeToo: on success the count on the list object drops by one, the list refreshes,
	 * and the description text is shown.
	 */
	public void cancelMeToo(final BaseObj obj) {
		// 좋아요 취소 버튼을 눌렀을 때

		final String postId = getPostId(obj);

		String url = BaseProtocol.cancelMetoo(postId);
		JsonWorker jsonWorker = new JsonWorker(url,

		new JsonListener() {
			@Override
			public void onSuccess(BaseObj responseObj) {

				logger.d("J.doe cancelMeToo(%s), onSuccess", responseObj);

				if (obj instanceof Post) {
					Post basePost = (Post) obj;
					int meTooCount = basePost.getMetooCount() - 1;
					basePost.setMetooCount(meTooCount);
				} else if (obj instanceof MetooPost) {
					Post basePost = ((MetooPost) obj).getPost();
					int meTooCount = basePost.getMetooCount() - 1;
					basePost.setMetooCount(meTooCount);
				}

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (postItemHelperListener != null) {
							postItemHelperListener.refreshList();
						}
					}
				});
				
				
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				Me2dayUIUtility.showToast(activity,
						R.drawable.icon_detail_alert_me2, responseObj.getString("description"));

			}

			@Override
			public void onError(int errCode, ApiResponse errorString) {
				logger.d("J.doe cancelMeToo(%s), onError", errorString);
				Utility.showResponseErrorToast(activity, errorString);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Id-only variant: there is no count change and no list refresh, only the description toast or
	 * the error toast.
	 */
	public void doMeToo(final String postId) {
		// 좋아요 버튼을 눌렀을 때

		String url = BaseProtocol.metoo(postId);
		JsonWorker jsonWorker = new JsonWorker(url,

		new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null ;
				}
				
				
				popupWindow = Me2dayUIUtility.showToast(activity,
						R.drawable.icon_detail_alert_me2, response.getString("description"));

			}

			@Override
			public void onError(int errCode, ApiResponse errorString) {
				logger.d("J.doe doMeToo(%s), onError", errorString);
				Utility.showResponseErrorToast(activity, errorString);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Id-only cancel: it closes any stored toast and shows the description; nothing in the list
	 * changes.
	 */
	public void cancelMeToo(final String postId) {
		// 좋아요 취소 버튼을 눌렀을 때

		String url = BaseProtocol.cancelMetoo(postId);
		JsonWorker jsonWorker = new JsonWorker(url,

		new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {

				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null ;
				}

				Me2dayUIUtility.showToast(activity,
						R.drawable.icon_detail_alert_me2, response.getString("description"));

			}

			@Override
			public void onError(int errCode, ApiResponse errorString) {
				logger.d("J.doe cancelMeToo(%s), onError", errorString);
				Utility.showResponseErrorToast(activity, errorString);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Derives display flags on the post from its media and multimedia list, storing them as keys
	 * that onProcessView reads. A me2cast media sets has_me2cast. Each multimedia entry sets has_
	 * plus its type, except that me2photo entries are only counted and only the first movie, book
	 * or album sets has_content with its title.
	 */
	public void checkMultimedia(final Post post) {
		int photoCount = 0;
		int height = 0;
		int width = 0;

		// An error while reading the media is printed and ignored, so the multimedia pass still
		// runs.
		try {
			Media media = post.getMedia();
			if (media != null && media.getType() != null
					&& media.getType().equals("me2cast")) {
				post.put("has_me2cast", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<Multimedia> multimediaList = post.getMultimedia();
		if (multimediaList != null) {
			int attachedContentCount = 0;
			for (int i = 0; i < multimediaList.size(); i++) {
				Multimedia obj = multimediaList.get(i);
				logger.d(">> obj.gettype is %s", obj.getType());
				// A me2photoThumb entry supplies the thumbnail URL and the width and height used
				// for the layout decision below; a later one overwrites an earlier one.
				if (obj.getType().equals("me2photoThumb")) {
					post.put("has_" + obj.getType(), true);
					post.put("multiPhotoUrl", obj.getPhotoUrl());
					width = obj.getWidth();
					height = obj.getHeight();
				} else if (obj.getType().equals("me2photo")) {
					photoCount++;
				} else if (obj.getType().equals("me2movie")
						|| obj.getType().equals("me2book")
						|| obj.getType().equals("music_album")) {
					if (attachedContentCount == 0) {
						post.put("has_content", obj.getTitle());
						post.put("has_" + obj.getType(), true);
					}
					attachedContentCount++;
				} else {
					post.put("has_" + obj.getType(), true);
				}
			}
			// has_content_count is the number of attachments beyond the first: three attachments
			// store 2, and one stores nothing.
			if (attachedContentCount > 1) {
				post.put("has_content_count", attachedContentCount - 1);
			}
			// More than one me2photo always uses the multi-photo view. Otherwise the thumbnail
			// ratio decides: 600 wide by 900 high gives 1.5, which is at most 2.0, so the
			// multi-photo view is used, while 400 by 1000 gives 2.5 and falls to the single view.
			// With no thumbnail both values are 0, 0/0 is NaN, the comparison is false, and
			// has_multiPhoto is false.
			if (photoCount > 1) {
				post.put("has_multiPhoto", true);
				// calViewHeight reports its result through the callback, which stores it as the
				// multi-photo height; onProcessView loads the multi-photo view only when that
				// height is above 0.
				Me2dayUIUtility.calViewHeight(
						new CalculateHeightListener() {
							@Override
							public void calculateHeight(int height) {
								post.setMultiPhotoHeight(height);
							}
						}, width, height);

			} else if ((float) height / width <= 2.0) {
				post.put("has_multiPhoto", true);
				Me2dayUIUtility.calViewHeight(
						new CalculateHeightListener() {
							@Override
							public void calculateHeight(int height) {
								post.setMultiPhotoHeight(height);
							}
						}, width, height);
			} else {
				post.put("has_multiPhoto", false);
			}
		}
	}

	/**
	 * Builds a share chooser with one ACTION_SEND text intent per app that can receive plain text,
	 * skipping this app's own package. Most targets get the quoted body and the permalink as
	 * EXTRA_TEXT. The one specially matched package instead gets data from a link object built
	 * from the permalink, app id, version, app name and per-platform install and execute entries,
	 * and it is added only when that link reports it is available.
	 */
	private void doShareVia(Post mPost) {
		logger.d("doShareVia()");
		if (mPost == null && activity == null) {
			return;
		}

		try {
			String currentVersionString = Me2dayUIUtility.getProgramVersion(activity);

			UserSharedPrefModel sharedUserModel = UserSharedPrefModel.get();

			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			List<ResolveInfo> resInfo = activity.getPackageManager()
					.queryIntentActivities(shareIntent, 0);
			// When no app can receive plain text, nothing is shown.
			if (!resInfo.isEmpty()) {
				for (ResolveInfo resolveInfo : resInfo) {
					String packageName = resolveInfo.activityInfo.packageName;
					Intent targetedShareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					targetedShareIntent.setPackage(packageName);
					targetedShareIntent.setType("text/plain");

					String strMessage = null;

					if (packageName.equals("com.kakao.talk")) {
						strMessage = String.format("\"%s\"",
								Html.fromHtml(mPost.getBody()), true);

						String strURL = mPost.getPlink();
						String strAppId = activity.getPackageName();
						String strAppVer = currentVersionString;
						String strAppName = activity.getResources().getString(
								R.string.metoo_login);
						String strInstallUrl_android = "market://details?id="
								+ activity.getPackageName();
						String strInstallUrl_iphone = "http://itunes.apple.com/kr/app/id322934412?mt=8";

						try {
							ArrayList< Map<String, String> > arrMetaInfo = new ArrayList< Map<String, String> >();

							Uri uri = Uri.parse( mPost.getPlink() );
							
							Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
							metaInfoAndroid.put("os", "android");
							metaInfoAndroid.put("installurl", strInstallUrl_android);
							// Both platform entries use an execute URL made of the app's view
							// scheme followed by the permalink's last path segment.
							metaInfoAndroid.put("executeurl", "me2day://view/" + uri.getLastPathSegment());
							arrMetaInfo.add(metaInfoAndroid);

							Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
							metaInfoIOS.put("os", "ios");
							metaInfoIOS.put("installurl", strInstallUrl_iphone);
							metaInfoIOS.put("executeurl", "me2day://view/" + uri.getLastPathSegment());
							arrMetaInfo.add(metaInfoIOS);

							KakaoLink link = new KakaoLink(activity, strURL,
									strAppId, strAppVer, strMessage, strAppName,
									arrMetaInfo, "UTF-8");
							if (link.isAvailable()) {
								targetedShareIntent.setData(link.getData());
								targetedShareIntents.add(targetedShareIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!packageName.equals(activity.getPackageName())) {
						strMessage = String.format("\"%s\" - %s",
								Html.fromHtml(mPost.getBody()),
								mPost.getPlink());
						targetedShareIntent.putExtra(
								android.content.Intent.EXTRA_TEXT, strMessage);
						targetedShareIntents.add(targetedShareIntent);
					}
				}

				// The first collected intent becomes the chooser's main target and the rest go in
				// as EXTRA_INITIAL_INTENTS, so every kept target is offered.
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0),
						activity.getString(R.string.share_via));
				chooserIntent.putExtra(
						Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents
								.toArray(new Parcelable[] {}));
				activity.startActivity(chooserIntent);
			}
		} catch (Exception e) {
			// Any failure while building or starting the chooser shows the permalink error toast.
			e.printStackTrace();
			Utility.showToast( activity, activity.getString(R.string.message_copy_permerlink_error));
		}
	}

	/**
	 * Copies the permalink as plain text, using the older text ClipboardManager before Honeycomb
	 * and ClipData afterwards. It then shows a non-cancelable message dialog closed only by its
	 * confirm button. Any failure shows the error toast.
	 */
	private void doCopyPermerlink(Post mPost) {
		logger.d("doCopyPermerlink()");
		if (mPost == null && activity == null) {
			return;
		}
		try {
			int sdk = Build.VERSION.SDK_INT;
			if (sdk < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(mPost.getPlink());
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData
						.newPlainText("label", mPost.getPlink());
				clipboard.setPrimaryClip(clip);
			}
			String strMessage = activity.getResources().getString( R.string.copy_permerlink_message );
			String strConfirm = activity.getResources().getString( R.string.confirm );
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(strConfirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showToast( activity, activity.getString(R.string.message_copy_permerlink_error));
		}
	}

	/**
	 * Shows a progress dialog and posts the delete request; the progress dialog is dismissed on
	 * both outcomes. On success the listener's deletePost is called only when a response object
	 * arrived, and on error the server error toast appears.
	 */
	private void doDeletePost(final Post mPost, final int position) {
		logger.d("doDeletePost()");

		String message = activity.getText(R.string.deleting).toString();
		ProgressDialogHelper.show(activity, message);

		String url = BaseProtocol.deletePost(mPost.getPostId());
		JsonWorker jsonWorker = new JsonWorker(url,

		new JsonListener() {
			@Override
			public void onSuccess(BaseObj obj) {
				logger.d("doDeletePost(), onSuccess");
				ProgressDialogHelper.dismiss();

				if (obj != null) {
					if (postItemHelperListener != null) {
						postItemHelperListener.deletePost(mPost, position);
					}
				}
			}

			@Override
			public void onError(int errCode, ApiResponse errorString) {
				logger.d("doDeletePost(), onError");
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(activity, errorString);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Callbacks for the screen that owns the list: refreshList after a me-too count change,
	 * deletePost after a delete here or a delete result from the post view, and update after an
	 * edit result.
	 */
	public interface PostItemHelperListener {
		public void refreshList();

		public void deletePost(Post post, int position);

		public void update(Post post, int position);
	}
}
