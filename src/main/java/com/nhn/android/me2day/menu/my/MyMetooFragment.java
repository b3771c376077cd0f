/*
 * Shows the user's metoo posts in a list that loads more as you scroll, fetching 40 posts per
 * request through JsonWorker. initUI wires the list's click and render callbacks to PostItemHelper
 * and starts the first load. Scrolling to the end calls loadNextPage, which asks for posts before
 * the last loaded post's date. Both the cached preload and the network success go through
 * onLoadStreamPosts, which merges the page into postList by direction. updatePostList then rebinds
 * the list view. postList, endOfList and isLoadFirst are shared across these steps and decide
 * merging, the extra "more" item and the empty view.
 */
package com.nhn.android.me2day.menu.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyMetooFragment extends TabMenuHomeBaseFragment {
	private static Logger logger = Logger.getLogger( MyMetooFragment.class );

	private List<Post> postList;
	private AutoNextMoreitemListView postListView;
	private View rootView;
	TopBottomMenuHiddenListener menuHiddenListener;
	private boolean isLoading = false;
	private boolean endOfList = false;
	private boolean isLoadFirst = true;

	private long lastNextPageTime = 0;
	private long lastNextPageItemCount = 0;
	private LinearLayout areaEmpty;

	private String currentTargetPostDate;
	private PostItemHelper postItemHelper;
	private String userId = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The helper reports changes back to this fragment. On update, only the metoo and comment
		// counts are copied into the existing list object at that position.
		postItemHelper = new PostItemHelper(activity, new PostItemHelper.PostItemHelperListener() {

			@Override
			public void refreshList() {
				postListView.refreshList();
				
			}

			@Override
			public void update(Post post, int position) {
				Post originalPost = (Post) postListView.getObjList().get(position);
				originalPost.setMetooCount(post.getMetooCount());
				originalPost.setCommentsCount(post.getCommentsCount());

				postListView.refreshList();
				
			}

			@Override
			public void deletePost(Post post, int position) {				
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_metoo, null);
		initUI();
		return rootView;
	}
	
	/**
	 * The list is redrawn from its current objects. No new request is made on resume.
	 */
	@Override
	public void onResume() {
		
		if(postListView != null) {
			postListView.refreshList();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		
		if(postListView != null) {
			postListView.clearViewCache();
		}
		
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(postItemHelper != null) {
			postItemHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void initUI() {
		postListView = (AutoNextMoreitemListView) rootView.findViewById(R.id.my_story_listview);
		areaEmpty = (LinearLayout) rootView.findViewById(R.id.area_empty);

		postListView.setLayoutId(R.layout.fragment_my_metoo_item);
		postListView.setEventListener(new TemplateListViewEventListener() {
			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				postItemHelper.onPostViewClicked(view, position, baseObj, false);
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				return postItemHelper.onPostViewLongClicked(view, position, baseObj);
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				postItemHelper.onPostViewItemClicked(view, position, baseObj);
			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				return postItemHelper.onPostViewLongClicked(view, position, baseObj);
			}
		});
		postListView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, View convertView, BaseObj baseObj) {
				postItemHelper.onProcessView(false, position, convertView, baseObj);
			}
		});

		postListView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {

			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");

				long current = System.currentTimeMillis();
				int itemCount = postList.size();
				// Throttles paging: a load starts only if the item count changed since the last
				// trigger or more than 3 s have passed. For example, 40 items at both triggers 1 s
				// apart skips the load. Time and count are recorded either way.
				if (lastNextPageItemCount != itemCount || current - lastNextPageTime > 3000) {
					loadNextPage();
				}

				lastNextPageItemCount = postList.size();
				lastNextPageTime = current;

			}
		});

		loadPosts(false);
	}

	/**
	 * Clears isLoadFirst so an empty page does not hide the list or show the empty area. With no
	 * posts yet, nothing is requested.
	 */
	private void loadNextPage() {
		isLoadFirst = false;
		if (postList.size() > 0) {
			loadPosts("before", postList.get(postList.size() - 1).getPubDate(), false);
		}
	}

	/**
	 * Loads the first page with no date cursor, so the response replaces postList.
	 */
	private void loadPosts(boolean skipPreload) {
		isLoadFirst = true;
		loadPosts(null, null, skipPreload);
	}

	private void onLoadStreamPosts(Posts post, List<Post> backupPostList, String direction) {
		ProgressDialogHelper.dismiss();

		logger.d("onLoadStreamPosts");

		// A null or empty direction replaces the list. "before" appends the page, and "after"
		// inserts it at the front.
		if (postList == null) {
			postList = post.getPosts();
		} else if (Utility.isNullOrEmpty(direction)) {
			postList = post.getPosts();
		} else if (direction.equals("before")) {
			// Rebuilding from the snapshot taken at request time means the preload and the success
			// response for the same request both give backup plus page. For example, 40 + 40 = 80,
			// not 120.
			if (backupPostList != null) {
				postList = new ArrayList<Post>();
				postList.addAll(backupPostList);
			}
			postList.addAll(post.getPosts());
		} else if (direction.equals("after")) {
			if (backupPostList != null) {
				postList = new ArrayList<Post>();
				postList.addAll(backupPostList);
			}
			postList.addAll(0, post.getPosts());
		}

		// A page of fewer than 40 posts is treated as the end of the list, which hides the extra
		// "more" item.
		if (post.getPosts().size() < 40) {
			endOfList = true;
		} else {
			endOfList = false;
		}

		updatePostList(postList);
	}

	private List<Stream> setViewPostList(List<Stream> allDataList ,String direction) {

		List<Stream> tempDataList = new ArrayList<Stream>();
		
		if(direction.equals("before")) {
			if(allDataList.size() >= 40 ) {
				tempDataList = allDataList.subList(0, allDataList.size()-40);
			}	
		}else if(direction.equals("after")) {
			if(allDataList.size() > 40) {
				tempDataList = allDataList.subList(40, allDataList.size()-1);
			}
		}
		
		allDataList.remove(tempDataList);
			
		return allDataList;
		
	}
	
	/**
	 * When left null, loadPosts falls back to the logged-in user's id.
	 */
	public void setUserId ( String userId ) {
		this.userId = userId;
	}

	/**
	 * "before" sends targetPostdate as the before date and "after" sends it as the to date. Any
	 * other direction sends no date.
	 */
	private void loadPosts(final String direction, String targetPostdate, final boolean skipPreload) {
		ImageTypeConstants.updateStatus();

		String beforeDate = null;
		String toDate = null;

		logger.d(">> call api in loadPosts");

		List<Post> currentPostList = null;

		if (direction != null) {
			if (direction.equals("before")) {
				beforeDate = targetPostdate;
			} else if (direction.equals("after")) {
				toDate = targetPostdate;
			}
		}

		// A copy of the current list is kept only for "before" requests with a date. It is used
		// for merging and for restoring the list on error.
		if (Utility.isNotNullOrEmpty(beforeDate) && postList != null) {
			currentPostList = new ArrayList<Post>();
			currentPostList.addAll(postList);
		}

		final List<Post> backupPostList = currentPostList;

		isLoading = true;

		if (null == userId) {
			userId = getUserPrefModel().getUserId();
		}

		logger.d(">> user id is %s", userId);

		String url = BaseProtocol.getPosts(userId, beforeDate, toDate, 40, "metoo");

		JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener() {

			@Override
			public void onPreload(BaseObj baseObj, Date cachedDate) {
				logger.d("doDeleteInvitation(), onPreload");

				// The cached response is shown only when skipPreload is false. The network success
				// is always applied.
				if (baseObj != null && !skipPreload) {
					isLoading = false;
					Posts posts = baseObj.as(Posts.class);
					onLoadStreamPosts(posts, backupPostList, direction);
				}
			}

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("doDeleteInvitation(), onSuccess");

				isLoading = false;
				if (baseObj != null) {
					Posts posts = baseObj.as(Posts.class);

					logger.d(">> response size is %s", posts.size());
					onLoadStreamPosts(posts, backupPostList, direction);
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doDeleteInvitation(), onError");

				ProgressDialogHelper.dismiss();
				isLoading = false;
				Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), result);
				// Restores the list as it was before the request. With a null backup,
				// updatePostList falls back to the current postList.
				updatePostList(backupPostList);
			}
		});

		jsonWorker.post();
	}

	
	/**
	 * A null argument means reuse postList. Each post is checked for multimedia before the view's
	 * objects are replaced.
	 */
	private void updatePostList(List<Post> newPostList) {
		if (newPostList == null) {
			newPostList = postList;
		}

		if (newPostList != null) {
			for (int i = 0; i < newPostList.size(); i++) {
				Post post = newPostList.get(i);
				postItemHelper.checkMultimedia(post);
			}
		}

		if (postListView != null) {
			postListView.clearObjList();
		}

		// An empty result replaces postList with a new empty list. On a first load, the empty area
		// shows only when the viewed id is the logged-in user's own; the list view is hidden
		// either way.
		if (newPostList == null || newPostList.size() == 0) {
			newPostList = new ArrayList<Post>();
			postList = newPostList;
			if (isLoadFirst) {
				if (userId != null && userId.equals(getUserPrefModel().getUserId())) {
					areaEmpty.setVisibility(View.VISIBLE);
				} else {
					areaEmpty.setVisibility(View.GONE);
				}
				postListView.setVisibility(View.GONE);
			}
		} else {
			areaEmpty.setVisibility(View.GONE);
			postListView.setVisibility(View.VISIBLE);
		}

		postListView.addAllObjList(newPostList);
		// The extra "more" item shows only while the last page was full.
		postListView.setExtraItem(endOfList ? false : true);

		postListView.refreshList();
	}

	private void refreshList() {
		if (postListView != null) {
			postListView.clearViewCache();
			postListView.clearObjList();
		}

		// Dropping postList makes the next response replace the list rather than merge into it.
		postList = null;

		loadPosts(false);
	}

	@Override
	public void onTabButtonRefresh() {
	}

}
