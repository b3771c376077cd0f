/*
 * Shows a user's posts, fetched from the posts API with the "mentioned" filter and 40 per request,
 * in an auto-paging list. loadPosts builds the request and may snapshot the current list. It hands
 * the preload or final reply to onLoadStreamPosts, which merges it into postList by direction and
 * sets endOfList, and updatePostList then rebuilds the list view from postList. PostItemHelper
 * renders each Post row and reports count changes back through its listener, and scroll-end events
 * reach loadNextPage only through a time and size throttle.
 */
package com.nhn.android.me2day.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.util.IGetPostList;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecalledListActivity extends Me2dayBaseActivity implements
		IGetPostList {
	public static Logger logger = Logger
			.getLogger(RecalledListActivity.class);
	private String userId;
	private PostItemHelper postItemHelper;
	private ProfileHelper profileHelper;
	private ImageButton imgBack;

	private AutoNextMoreitemListView postListView;
	private List<Post> postList;
	private boolean isLoading = false;
	/**
	 * Set by onLoadStreamPosts; while false, updatePostList keeps the trailing extra item in the
	 * list.
	 */
	private boolean endOfList = false;
	/**
	 * Time of the last onScrollEnd and the list size minus one at that moment, used to drop
	 * repeated scroll-end events.
	 */
	private long lastNextPageTime = 0;
	private long lastNextPageItemCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recalled_list);
		userId = getIntent().getStringExtra("user_id");
		profileHelper = new ProfileHelper(this, userId);
		postItemHelper = new PostItemHelper(RecalledListActivity.this,
				RecalledListActivity.this, new PostItemHelper.PostItemHelperListener() {

					@Override
					public void refreshList() {
						postListView.refreshList();
					}

					@Override
					public void update(Post post, int position) {
						// Copies only the metoo and comment counts onto the row object already
						// held at that position, so the list keeps its own Post instances.
						Post originalPost = (Post) postListView.getObjList().get(
								position);
						originalPost.setMetooCount(post.getMetooCount());
						originalPost.setCommentsCount(post.getCommentsCount());
						postListView.refreshList();
					}

					@Override
					public void deletePost(Post post, int position) {

					}
				});
		initUI();
	}
	
	@Override
	public void onResume() {
		// refreshList redraws the rows when the screen returns, and onPause clears the cached row
		// views while it is hidden.
		if (postListView != null) {
			postListView.refreshList();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (postListView != null) {
			postListView.clearViewCache();
		}
		super.onPause();
	}

	@Override
	public void initUI() {

		imgBack = (ImageButton) findViewById(R.id.imgBack);

		postListView = (AutoNextMoreitemListView) findViewById(R.id.recalled_post_listview);
		postListView.setLayoutId(R.layout.item_recalled_listview);
		postListView.setEventListener(postItemHelper
				.getTemplateListViewEventListener());
		postListView.setProcessListener(new TemplateListViewProcessListener() {

			@Override
			public void onProcessView(int position, View rowView, BaseObj obj) {

				if (obj instanceof Post) {
					postItemHelper.onProcessView(false, position, rowView, obj);
				}
			}
		});
		postListView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");

				long current = System.currentTimeMillis();
				int itemCount = postList.size() - 1;
				// Calls loadNextPage when the size changed or more than 3000 ms passed. With 41
				// posts (itemCount 40) and a last recorded count of 40, a second event 1200 ms
				// later is dropped, and one 3500 ms later goes through.
				if (lastNextPageItemCount != itemCount
						|| current - lastNextPageTime > 3000) {
					loadNextPage();
				}
				// Both values are updated even when the call was dropped, so events under 3000 ms
				// apart with no size change keep being dropped.
				lastNextPageItemCount = postList.size() - 1;
				lastNextPageTime = current;
			}

		});

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The first load runs after all listeners are set, with preload allowed so a cached reply
		// can show first.
		loadPosts(false);
	}

	public void onPostViewItemClicked(View view, BaseObj obj) {
		
	}

	protected boolean onPostViewLongClicked(View view, BaseObj obj) {
		return false;
	}

	@Override
	public void refreshList() {
		
	}

	@Override
	public void loadNextPage() {
		
	}

	@Override
	public void loadPosts(boolean skipPreload) {
		// A null direction and date fetch the newest page, which onLoadStreamPosts uses to replace
		// postList.
		loadPosts(null, null, skipPreload);
	}

	@Override
	public void loadPosts(final String direction, String targetPostdate,
			final boolean skipPreload) {
		ImageTypeConstants.updateStatus();
		
		String beforeDate = null;
		String toDate = null;
		ProgressDialogHelper.show(RecalledListActivity.this);
		logger.d(">> call api in loadPosts");

		List<Post> currentPostList = null;
		if (direction != null) {
			// "before" sends targetPostdate as beforeDate and "after" sends it as toDate; any
			// other value sends neither.
			if (direction.equals("before"))
				beforeDate = targetPostdate;
			else if (direction.equals("after"))
				toDate = targetPostdate;
		}
		
		// Only a "before" request snapshots postList, so its merge and its error path start from
		// the list as it was when the request was made.
		if (Utility.isNotNullOrEmpty(beforeDate) && postList != null) {
			currentPostList = new ArrayList<Post>();
			currentPostList.addAll(postList);
		}
		final List<Post> backupPostList = currentPostList;
		
		isLoading = true;

		logger.d(">> user id is %s", userId);
		String url = BaseProtocol.getPosts(userId, beforeDate, toDate,
				40, "mentioned");
		JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener() {

			@Override
			public void onPreload(BaseObj result, Date cacheTime) {
				logger.d("doDeleteInvitation(), onPreload");
				// A preload result is merged the same way as the final one, so with skipPreload
				// false the list may be built twice for one request.
				if (result != null && !skipPreload) {
					isLoading = false;
					Posts posts = result.as(Posts.class);
					onLoadStreamPosts(posts, backupPostList, direction);
				}
			}

			@Override
			public void onSuccess(BaseObj result) {
				logger.d("doDeleteInvitation(), onSuccess");
				isLoading = false;
				if (result != null) {
					Posts posts = result.as(Posts.class);
					logger.d(">> response size is %s", posts.size());
					onLoadStreamPosts(posts, backupPostList, direction);
				}
			}

			@Override
			public void onError(int errorCode, ApiResponse result) {
				logger.d("doDeleteInvitation(), onError");
				ProgressDialogHelper.dismiss();
				isLoading = false;

				result.getDescription();
				result.getMessage();
				// With a null backup, updatePostList falls back to the current postList, so the
				// screen is redrawn unchanged.
				updatePostList(backupPostList);
			}
		});
		jsonWorker.post();
	}

	private void updatePostList(List<Post> newPostList) {
		ProgressDialogHelper.dismiss();
		if (newPostList == null) {
			newPostList = postList;
		}
		if (newPostList != null) {
			for (int i = 0; i < newPostList.size(); i++) {
				Post post = newPostList.get(i);
				postItemHelper.checkMultimedia(post);
			}
		}

		postListView.clearObjList();
		// An empty or missing list hides the view and leaves postList as a new empty list rather
		// than null.
		if (newPostList == null || newPostList.size() == 0) {
			newPostList = new ArrayList<Post>();
			postList = newPostList;
			postListView.setVisibility(View.GONE);
		} else {
			postListView.setVisibility(View.VISIBLE);
		}
		postListView.addAllObjList(newPostList);
		// The extra item stays while more pages may exist.
		postListView.setExtraItem(!endOfList);
		postListView.refreshList();
	}

	private void onLoadStreamPosts(final Posts post,
			List<Post> backupPostList, String direction) {
		ProgressDialogHelper.dismiss();
		logger.d("onLoadStreamPosts");
		// With no list yet or no direction, the reply replaces the list. "before" appends the
		// reply to the snapshot, and "after" puts it at the front.
		if (postList == null) {
			postList = post.getPosts();
		} else if (Utility.isNullOrEmpty(direction)) {
			postList = post.getPosts();
		} else if (direction.equals("before")) {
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

		// Fewer than 40 posts in the merged list, or in a "before" page reply, marks the end, so
		// a short later page ends the list.
		if (postList.size() < 40 || ("before".equals(direction) && post.getPosts().size() < 40)) {
			// An initial load of 25 posts gives size 25, so the end is set. Forty existing posts
			// plus a "before" reply of 12 gives 52, but the reply is under 40, so the end is still
			// set.
			endOfList = true;
		} else {
			endOfList = false;
		}
		updatePostList(postList);
	}
	
}
