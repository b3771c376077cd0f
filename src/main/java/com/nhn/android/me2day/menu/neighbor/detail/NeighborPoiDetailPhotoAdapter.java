/*
 * Shows a spot's photo posts as a grid of three photos per row, loaded page by page. loadData
 * requests the spot's posts. getPhotoData keeps only posts with a photo URL and packs them into
 * MyThemes rows. getLoadCompleteProcessData appends those rows to photoListAll and rebuilds the
 * list view from it. Scrolling to the end calls loadNextPage, which uses the last row's pub date
 * as the cursor for the next request, and updateTabInit must run before reloading the tab from the
 * start because loadData itself never clears the accumulated rows.
 */
package com.nhn.android.me2day.menu.neighbor.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.MyTheme;
import com.nhn.android.me2day.object.MyThemes;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NeighborPoiDetailPhotoAdapter extends NeighborPoiDetailBaseAdapter {
	private static Logger logger = Logger
			.getLogger(NeighborPoiDetailPhotoAdapter.class);

	/**
	 * Posts requested per page; posts without a photo are dropped afterwards, so one page yields
	 * at most 20 rows.
	 */
	public final int SCOPE_DEFAULT_PHOTO_COUNT = 60;

	public final String SCOPE_POST_DOMAIN = "me2spot";

	AutoNextMoreitemListView listView;

	Activity activity;

	String identifier;

	/**
	 * Pub date of the last page requested by loadNextPage; an empty value means no page has been
	 * requested yet, and updateTabInit resets it.
	 */
	private String isLastPubDate = "";

	/**
	 * Every row loaded so far, in load order; the list view is rebuilt from this list after each
	 * load.
	 */
	List<MyThemes> photoListAll = new ArrayList<MyThemes>();

	@Override
	public void init(Activity activity, AutoNextMoreitemListView listView,
			Spot spot) {
		this.activity = activity;
		this.listView = listView;
		// The spot number becomes the content identifier sent with every post request.
		this.identifier = String.valueOf(spot.getSpotNo());
	}

	@Override
	public AutoNextMoreitemListener getAutoNextMoreitemListener() {
		AutoNextMoreitemListener listener = new AutoNextMoreitemListener() {
			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");
				loadNextPage();
			}
		};
		return listener;
	}

	@Override
	public void loadData(String beforeDate) {
		logger.d("identifier[%s]", identifier);
		ProgressDialogHelper.show(activity, false);
		// A null beforeDate asks for the newest page; otherwise posts before that date are
		// requested.
		String url = BaseProtocol.getPostsByContent(SCOPE_POST_DOMAIN,
				identifier, null, Integer.valueOf(SCOPE_DEFAULT_PHOTO_COUNT)
						.toString(), beforeDate);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				// A null response is ignored and nothing is added.
				if (response != null) {
					ProgressDialogHelper.dismiss();
					Posts posts = response.as(Posts.class);
					getLoadCompleteProcessData(posts);
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(activity, result);
			}
		});
		jsonWorker.post();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void updateTabInit() {
		photoListAll.clear();
		listView.clearObjList();
		// Clearing the cursor lets the next scroll-end request a page even if its date matches one
		// requested before the reset.
		isLastPubDate = "";
	}

	private void getLoadCompleteProcessData(Posts posts) {
		ArrayList<MyThemes> lists = getPhotoData(posts);
		int resListSize = lists.size();
		// The photo tab never shows a trailing extra item; further pages come only from scroll-end
		// events.
		listView.setExtraItem(false);
		// A page with no photo posts leaves the list untouched and only shows a toast.
		if (resListSize == 0) {
			Utility.showToast(activity, activity.getText(R.string.neighbor_no_more).toString());
		} else {
			listView.setProcessListener(processListener);
			photoListAll.addAll(lists);
			logger.d("getLoadCompleteProcessData MENU_ID_PHOTO count[%s]",
					resListSize);
			// The view's object list is replaced with the full accumulated list rather than just
			// the new rows.
			listView.clearObjList();
			listView.addAllObjList(photoListAll);
			// runOnUiThread makes the refresh run on the UI thread, whichever thread delivered the
			// response.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listView.refreshList();
				}
			});
		}
	}

	/**
	 * Binds each grid row: each of the three photo areas opens the post behind its own cell, read
	 * from the row at click time.
	 */
	TemplateListViewProcessListener processListener = new TemplateListViewProcessListener() {
		@Override
		public void onProcessView(int position, View convertView, BaseObj obj) {
			if (obj != null) {
				View photo1 = convertView
						.findViewById(R.id.poi_detail_tab_photo1_area);
				View photo2 = convertView
						.findViewById(R.id.poi_detail_tab_photo2_area);
				View photo3 = convertView
						.findViewById(R.id.poi_detail_tab_photo3_area);

				final MyThemes myThemes = (MyThemes) obj;
				logger.d("myThemes[%s]", myThemes);
				photo1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logger.d("onViewClicked1 getPostId[%s]", myThemes.getMyTheme1().getPostId());
						startPostView(myThemes.getMyTheme1().getPostId());
					}
				});
				photo2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logger.d("onViewClicked2 getPostId[%s]", myThemes.getMyTheme2().getPostId());
						startPostView(myThemes.getMyTheme2().getPostId());
					}
				});
				photo3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logger.d("onViewClicked3 getPostId[%s]", myThemes.getMyTheme3().getPostId());
						startPostView(myThemes.getMyTheme3().getPostId());
					}
				});
			}
		}
	};

	/**
	 * Groups photo posts into rows of three, in server order. A running count from 1 gives each
	 * post its column: count % 3 is 1, 2, or 0 for the third column, and a row is added when its
	 * third cell is set. Leftover posts form a last partial row, added when its final post is
	 * placed and every full row is already in the list. Example: 7 photo posts give loopCount 2
	 * and extraSize 1; posts 1–3 and 4–6 fill two rows, and post 7 goes into column 1 of a third
	 * row that is added at once.
	 */
	private ArrayList<MyThemes> getPhotoData(Posts posts) {
		ArrayList<MyThemes> myThemeLists = new ArrayList<MyThemes>();
		List<Post> postList = posts.getPosts();
		int count = 1;
		MyThemes myThemes = new MyThemes();
		// This first pass drops posts whose media has no photo URL, so column positions count only
		// photo posts.
		List<Post> photoFilteredPostList = new ArrayList<Post>();
		for (Post post : postList) {
			Media media = post.getMedia();
			String photoUrl = media.getPhotoUrl();
			if (StringUtility.isNotNullOrEmpty(photoUrl)) {
				photoFilteredPostList.add(post);
			}
		}
		int postSize = photoFilteredPostList.size();
		int extraSize = postSize % 3;
		int loopCount = postSize / 3;
		logger.d("postSize(%s) extraSize(%s) loopCount(%s)", postSize,
				extraSize, loopCount);
		for (Post post : photoFilteredPostList) {
			Media media = post.getMedia();
			String photoUrl = media.getPhotoUrl();
			MyTheme myTheme = new MyTheme();
			myTheme.setPostId(post.getPostId());
			myTheme.setPhotoUrl(photoUrl);
			myTheme.setPubDate(post.getPubDate());
			int verticalOrder = count % 3;
			logger.d("postSize(%s) verticalOrder(%s) media.getImageUrl(%s)",
					postSize, verticalOrder, media.getPhotoUrl());
			if (verticalOrder == 1) {
				myThemes.setMyTheme1(myTheme);
				if (myThemeLists.size() == loopCount && extraSize == 1) {
					// Each row records the pub date of its last post, which loadNextPage uses as
					// the paging cursor.
					myThemes.setLastPubDate(post.getPubDate());
					myThemeLists.add(myThemes);
				}
			} else if (verticalOrder == 2) {
				myThemes.setMyTheme2(myTheme);
				if (myThemeLists.size() == loopCount && extraSize == 2) {
					myThemes.setLastPubDate(post.getPubDate());
					myThemeLists.add(myThemes);
				}
			} else if (verticalOrder == 0) {
				myThemes.setMyTheme3(myTheme);
				myThemes.setLastPubDate(post.getPubDate());
				myThemeLists.add(myThemes);
				// A fresh row object is started only after a full row is added, so a partial row
				// can only be the last one.
				myThemes = new MyThemes();
			}
			count++;
		}
		return myThemeLists;
	}

	private void startPostView(String postId) {
		Intent intent = new Intent();
		intent.setClass(activity, PostViewActivity.class);
		intent.putExtra("is_alarm_enter", true);
		// The clicked cell's post id is passed under post_id.
		intent.putExtra("post_id", postId);
		activity.startActivity(intent);
	}

	private void loadNextPage() {
		logger.d("photoListAll.size(%s)", photoListAll.size());
		MyThemes themes = photoListAll.get(photoListAll.size() - 1);
		String pubDate = themes.getLastPubDate();
		logger.d("loadNextPage lastPost.getPubDate(%s)", pubDate);
		// The next page is requested only when the last row's date differs from the one requested
		// last time, so repeated scroll-end events before new rows arrive do not resend the same
		// request. Example: rows end at date D; the first scroll-end requests posts before D, and
		// later ones are skipped until a load adds rows ending at a new date.
		if (StringUtility.isNullOrEmpty(isLastPubDate)
				|| !isLastPubDate.equals(pubDate)) {
			isLastPubDate = pubDate;
			loadData(pubDate);
		}
	}
}
