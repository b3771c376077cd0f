/*
 * Shows a spot's posts as a paged stream of full post items. loadData fetches ten posts at a time
 * before a pub-date cursor. getStreamData prepares each post's body and media flags, and
 * getLoadCompleteProcessHelper appends the posts to postListAll and hands rendering and item
 * events to PostItemHelper. Scroll-end events call loadNextPage, throttled by item count and time,
 * and the helper's callbacks either patch the shown post or reload from the first page, with init
 * running first because it creates the helper that every later step uses.
 */
package com.nhn.android.me2day.menu.neighbor.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NeighborPoiDetailPostAdapter extends NeighborPoiDetailBaseAdapter {
	private static Logger logger = Logger
			.getLogger(NeighborPoiDetailPostAdapter.class);

	/**
	 * Page size; a response with at least this many posts is taken to mean more may follow.
	 */
	public final int SCOPE_DEFAULT_POST_COUNT = 10;

	public final String SCOPE_POST_DOMAIN = "me2spot";

	AutoNextMoreitemListView listView;

	Activity activity;

	String identifier;

	private PostItemHelper postItemHelper;

	/**
	 * All posts loaded since the last first-page load, in order; the list view is rebuilt from
	 * this list.
	 */
	List<Post> postListAll = new ArrayList<Post>();

	@Override
	public void init(Activity activity, AutoNextMoreitemListView listView,
			Spot spot) {
		this.activity = activity;
		this.listView = listView;
		this.identifier = String.valueOf(spot.getSpotNo());
		logger.d("loadData identifier[%s] requestCount[%s] ", identifier, SCOPE_DEFAULT_POST_COUNT);

		postItemHelper = new PostItemHelper(activity,
				new PostItemHelper.PostItemHelperListener() {

					@Override
					public void update(Post post,
							int position) {
						// The position indexes the list view's object list, which holds the same
						// posts as postListAll after each load, so the shown post is updated in
						// place with the new counts and tags.
						Post originalPost = (Post) listView.getObjList().get(
								position);
						originalPost.setMetooCount(post.getMetooCount());
						originalPost.setCommentsCount(post.getCommentsCount());
						originalPost.setTagText(post.getTagText());
						logger.d("post.getMetooCount(%s) post.getCommentsCount(%s) ", post.getMetooCount(), post.getCommentsCount());
						String userId = UserSharedPrefModel.get().getUserId();
						// For the user's own post with more than two media items in the first two
						// positions, data is reloaded from the first page instead of only redrawn.
						if (originalPost.getAuthor().equals(userId)
								&& originalPost.getMultimedia().size() > 2
								&& position <= 1) {
							loadData(null);
						} else {
							listView.refreshList();
						}
					}

					@Override
					public void refreshList() {
						listView.refreshList();
					}

					@Override
					public void deletePost(Post post, int position) {
						// A deletion reloads from the first page.
						loadData(null);
					}
				});
	}

	@Override
	public void loadData(String beforeDate) {
		ProgressDialogHelper.show(activity, false);
		// A first-page load starts from an empty list.
		if (beforeDate == null) {
			postListAll.clear();
		}
		// A null beforeDate asks for the newest posts; otherwise the last loaded post's pub date
		// fetches the posts older than it.
		String url = BaseProtocol.getPostsByContent(SCOPE_POST_DOMAIN,
				identifier, null, Integer.valueOf(SCOPE_DEFAULT_POST_COUNT)
						.toString(), beforeDate);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				// A null response is ignored and the list is not rebuilt.
				if (response != null) {
					ProgressDialogHelper.dismiss();
					Posts posts = response.as(Posts.class);
					getLoadCompleteProcessHelper(posts);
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
		// Activity results are passed on unchanged to the helper.
		this.postItemHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateTabInit() {
		postListAll.clear();
		// Unlike loadData(null), this clears the list without fetching.
		listView.clearObjList();
	}

	/**
	 * Post count and time of the previous scroll-end event, used to drop repeated events.
	 */
	private long lastNextPageItemCount = 0;
	private long lastNextPageTime = 0;

	@Override
	public AutoNextMoreitemListener getAutoNextMoreitemListener() {
		AutoNextMoreitemListener listener = new AutoNextMoreitemListener() {
			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");

				long current = System.currentTimeMillis();
				int itemCount = postListAll.size();
				logger.d("lastNextPageItemCount[%s] itemCount[%s] currentM[%s] ",
						lastNextPageItemCount, itemCount, (current - lastNextPageTime));
				// A page is requested when posts were added since the last scroll-end or more than
				// 3000 ms have passed. Example: two events 1000 ms apart with the count still 20
				// give one request. Both fields are updated on every event, so events less than 3
				// s apart keep being skipped while the count stays the same.
				if (lastNextPageItemCount != itemCount || (current - lastNextPageTime) > 3000) {
					loadNextPage();
				}

				lastNextPageItemCount = postListAll.size();
				lastNextPageTime = current;
			}
		};
		return listener;
	}

	private void getLoadCompleteProcessHelper(Posts posts) {
		List<Post> lists = getStreamData(posts);
		int resListSize = lists.size();
		logger.d("getLoadCompleteProcessData resListSize[%s]", resListSize);
		// A full page shows the extra item at the list end; a shorter page hides it, since the
		// stream has likely ended.
		if (resListSize >= SCOPE_DEFAULT_POST_COUNT) {
			logger.d("loadSpotList(), listView.setExtraItem(true)");
			listView.setExtraItem(true);
		} else {
			listView.setExtraItem(false);
		}
		// Each new post goes through the helper before it joins the shown list.
		for (Post post : lists) {
			postItemHelper.checkPostItem(post);
		}
		postListAll.addAll(lists);

		// The whole accumulated list replaces the view's objects, so earlier pages stay shown.
		listView.clearObjList();
		listView.addAllObjList(postListAll);
		// Event and process listeners are set again on every load, and both delegate to the same
		// helper.
		listView.setEventListener(postItemHelper.getTemplateListViewEventListener());
		listView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, View convertView, BaseObj data) {
		        logger.d("##### onProcessView position[%s]", position);
				postItemHelper.onProcessView(position, convertView, data);
			}
		});
		// runOnUiThread makes the refresh run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.refreshList();
			}
		});
	}

	// 밴드 글 본문 앞에 밴드명을 붙이고, 멀티미디어 타입별 플래그를 설정
	private List<Post> getStreamData(Posts posts) {
		// The posts are changed in place and the same list is returned. The raw body is saved as
		// the origin body before prefixing, and a null origin body marks a post not yet prefixed,
		// so each post is prefixed only once. Example: band "Hiking" and body "hi" become "Hiking
		// : hi". With several me2photo items, the last one's URL is the one left under
		// multiPhotoUrl.
		List<Post> postList = posts.getPosts();
		for (Post post : postList) {
			if (post.getOriginBody() == null && post.getBandName() != null) {
				post.setOriginBody(post.getBody());
				String band = new StringBuilder(String.valueOf(post.getBandName())).append(" : ").toString();
				StringBuffer bandPost = new StringBuffer();
				bandPost.append(band);
				bandPost.append(post.getBody());
				post.setBody(bandPost.toString());
			}

			List<Multimedia> multiMedia = post.getMultimedia();
			if (multiMedia != null) {
				for (int i = 0; i < multiMedia.size(); i++) {
					Multimedia obj = multiMedia.get(i);
					post.put("has_" + obj.getType(), true);
					logger.d("multiMedia obj.getType(%s)", obj.getType());
					if (obj.getType().equals("me2photo")) {
						post.put("multiPhotoUrl", obj.getPhotoUrl());
					}
				}
			}
		}
		return postList;
	}

	private void loadNextPage() {
		// With no posts loaded there is no cursor, so nothing is requested.
		if (postListAll.size() > 0) {
			Post lastPost = postListAll.get(postListAll.size() - 1);
			String pubDate = lastPost.getPubDate();
			logger.d("loadNextPage lastPost.getPubDate(%s)", pubDate);
			loadData(pubDate);
		}
	}
}
