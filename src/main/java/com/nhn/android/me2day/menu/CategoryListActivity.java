/*
 * Lists today's posts for one category, fetched COUNT at a time from the todayCategoryPosts API,
 * and lets the user switch category from a dialog. initUI wires the header, the list view and its
 * listeners, then loadPosts requests the first page. Scrolling to the end runs onScrollEnd, then
 * loadNextPage and loadPosts(offset). Each response passes through onLoadStreamPosts to
 * updatePostList, which redraws the view, and postList, offset and endOfList are shared by these
 * steps. Choosing a category runs goCategoryList, which resets the list and reruns initUI.
 */
package com.nhn.android.me2day.menu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.category.CategoryHelper.CategoryType;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.PostItemHelper.PostItemHelperListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.NearbyPosts;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.OptionMenuUtil.M3_MENU_ID;
import com.nhn.android.me2day.util.OptionMenuUtil.OptionMenuType;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 카테고리별 오늘의 포스트 목록
 */
public class CategoryListActivity extends Me2dayBaseActivity {
	private static Logger logger = Logger.getLogger(CategoryListActivity.class);

	private TextView txtTitle;
	private ImageView imgBack;
	private RelativeLayout btnCategory;
	/**
	 * Read from the category_no extra with 0 as default, and replaced when another category is
	 * chosen; a value of -1 skips the highlight in showSelectCategoryList.
	 */
	private int categoryNo = 0;
	private String title;

	public AutoNextMoreitemListView postListView;
	/**
	 * True once a page returns fewer than COUNT posts; while it is false the list view shows its
	 * extra "more" item.
	 */
	private boolean endOfList = false;
	private boolean isLoading = false;
	/**
	 * Every loaded post in order; null means the next successful load replaces the list instead of
	 * appending to it.
	 */
	private List<Post> postList;
	private PostItemHelper postItemHelper;
	public static final int COUNT = 20;

	/**
	 * Time and item count at the last scroll-end check, which onScrollEnd compares against so it
	 * does not request the same next page again and again.
	 */
	private long lastNextPageTime = 0;
	private long lastNextPageItemCount = 0;
	/**
	 * Offset of the most recently requested page; it grows by COUNT for each next page and is
	 * reset by loadPosts().
	 */
	private int offset = 0;

	public Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);

		categoryNo = getIntent().getIntExtra("category_no", 0);
		title = getIntent().getStringExtra("category_description");

		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Binds the header and the list, creates a new PostItemHelper and new listeners, and requests
	 * the first page; goCategoryList calls it again, which replaces all of these listeners.
	 */
	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.txt_category);
		imgBack = (ImageView) findViewById(R.id.btn_back);
		btnCategory = (RelativeLayout) findViewById(R.id.btn_category);

		txtTitle.setText(title);

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnCategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectCategoryList();
			}
		});

		postListView = (AutoNextMoreitemListView) findViewById(R.id.category_listview);
		postListView.setLayoutId(R.layout.fragment_people_keywords_item);

		postItemHelper = new PostItemHelper(this, new PostItemHelperListener() {
			@Override
			public void update(Post post, int position) {

				// Copies only the metoo and comment counts from the updated post into the list's
				// own object at that position, then redraws.
				Post originalPost = ((Post) postListView.getObjList().get(position));
				originalPost.setMetooCount(post.getMetooCount());
				originalPost.setCommentsCount(post.getCommentsCount());
				postListView.refreshList();
			}

			@Override
			public void refreshList() {
				postListView.refreshList();
			}

			@Override
			public void deletePost(Post post, int position) {
			}
		});
		postListView.setEventListener(postItemHelper.getTemplateListViewEventListener());
		postListView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, final View convertView, BaseObj baseObj) {
				postItemHelper.onProcessView(false, position, convertView, baseObj);

			}
		});
		postListView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");
				long current = System.currentTimeMillis();
				// Subtracting one allows for the dummy more-item, as loadNextPage also does.
				int itemCount = postList.size() - 1;

				// 지난 시점의 데이터와 비교하여 재호출 조건 체크 : 데이터 변화 or 일정시간 경과
				if (lastNextPageItemCount != itemCount || ((current - lastNextPageTime) > 3000)) {
					loadNextPage();
				}

				// Both values are recorded even when no page was requested, so each check compares
				// against the latest scroll end.
				lastNextPageItemCount = postList.size() - 1;
				lastNextPageTime = current;
			}
		});

		loadPosts();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The menu is cleared and rebuilt each time it is prepared, so its items follow the
		// current login state.
		menu.clear();
		if (AppInfoUtility.isLogin()) {
			OptionMenuUtil.setOptionMenu(M3_MENU_ID.MENU_POSTVIEW, menu);
		} else {
			OptionMenuUtil.setOptionMenu(M3_MENU_ID.MENU_POSTVIEW_NOT_LOGIN, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		int itemId = item.getItemId();
		if (itemId == OptionMenuType.STREAM.getMenuId()) {
			RedirectUtility.goStream(this, true);
		} else if (itemId == OptionMenuType.ME.getMenuId()) {
			RedirectUtility.goMy(this, true);
		} else if (itemId == OptionMenuType.FRIENDS.getMenuId()) {
			RedirectUtility.goFriends(this, true);
		} else if (itemId == OptionMenuType.BACK.getMenuId()) {
			finish();
		} else if (itemId == OptionMenuType.SETTING.getMenuId()) {
			RedirectUtility.goSetting(this, true);
		} else if (itemId == OptionMenuType.RELOAD.getMenuId()) {
			refreshList();
		} else if (itemId == OptionMenuType.LOGIN.getMenuId()) {
			// Login and join both open the login activity and differ only in request code.
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(this, intent, 212);
		} else if (itemId == OptionMenuType.JOIN.getMenuId()) {
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(this, intent, 213);
		}

		return true;
	}

	public void showSelectCategoryList() {
		Point displaySize = ScreenUtility.getDisplaySize(CategoryListActivity.this);
		// The dialog height is the screen height minus 500 dp converted to pixels.
		int height = displaySize.y - (int) ScreenUtility.getPixelByDensity(500.0);

		View view = View.inflate(CategoryListActivity.this, R.layout.activity_select_category, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		view.setLayoutParams(params);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(view);

		// Clearing the dim flag leaves the list behind the dialog undimmed; a touch outside the
		// dialog closes it.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(true);

		// Highlights the current category by giving the view with that type's resource id its
		// selected background; the null check covers a type with no such view in the dialog
		// layout.
		if (categoryNo != -1) {
			CategoryType currentType = CategoryType.getCategoryTypeByNo(categoryNo);
			View cView = dialog.findViewById(currentType.getResId());
			if (cView != null)
				cView.setBackgroundResource(currentType.getSelectedResId());
		}

		dialog.show();

	}

	public void loadNextPage() {

		if (postList.size() > 1) { // 빈 더보기용 더미 아이템이 있으므로 1개 초과일 때부터 체크
			// Each next page moves the offset on by COUNT, from 0 to 20 to 40, before the request.
			offset += COUNT;

			loadPosts(offset);
		}
	}

	/**
	 * Shows the progress dialog and requests the first page; the request uses its own offset
	 * parameter, so resetting the field afterwards does not change it.
	 */
	public void loadPosts() {
		ProgressDialogHelper.show(this);
		loadPosts(0);
		offset = 0;
	}

	/**
	 * The parameter hides the offset field and is captured by the callback, so each response is
	 * merged with the offset it was requested for and not the field's later value.
	 */
	private void loadPosts(final int offset) {

		logger.d(">> call api in loadPosts");

		isLoading = true;

		String url = BaseProtocol.todayCategoryPosts(categoryNo, offset, COUNT);

		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				logger.d("doDeleteInvitation(), onSuccess");

				isLoading = false;
				// A null response, or one that does not convert to NearbyPosts, leaves the list
				// unchanged.
				if (baseObj != null) {
					NearbyPosts posts = baseObj.as(NearbyPosts.class);
					if (posts != null) {
						List<Post> list = posts.getPosts();

						onLoadStreamPosts(list, offset);

					}
				}

			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doDeleteInvitation(), onError");

				ProgressDialogHelper.dismiss();
				isLoading = false;
				// On error postList is left as it was, and a toast built from the response is
				// shown on the application's current activity.
				Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), result);
			}
		});
		jsonWorker.post();
	}

	/**
	 * An offset of 0, or no list yet, replaces the list, and any other offset appends to it. When
	 * this page has fewer than COUNT posts, the list is marked as ended and the "more" item is hidden.
	 */
	private void onLoadStreamPosts(List<Post> currentPostList, int offset) {
		logger.d("onLoadStreamPosts");
		ProgressDialogHelper.dismiss();

		if (postList == null) {
			postList = currentPostList;
		} else if (offset == 0) {
			postList = currentPostList;
		} else {
			postList.addAll(currentPostList);
		}

		// This compares the size of this page, so a short later page sets endOfList.
		if (currentPostList.size() < COUNT) {
			endOfList = true;
		} else {
			endOfList = false;
		}

		updatePostList(postList);
	}

	/**
	 * 포스트 목록 최신화
	 * 
	 * @param newPostList
	 */
	private void updatePostList(List<Post> newPostList) {
		// A null argument falls back to the stored postList; if that is also null, an empty list
		// is stored below so that later appends have a list.
		if (newPostList == null) {
			newPostList = postList;
		}

		if (newPostList != null) {
			for (int i = 0; i < newPostList.size(); i++) {
				Post post = newPostList.get(i);

				// Each post goes through checkMultimedia before it is shown.
				postItemHelper.checkMultimedia(post);
			}
		}

		if (postListView != null) {
			// The view's items are cleared and refilled with the whole post list each time, not
			// only the new page.
			postListView.clearObjList();

			if (newPostList == null) {
				newPostList = new ArrayList<Post>();
				postList = newPostList;
			}

			postListView.addAllObjList(newPostList);
			postListView.setExtraItem(!endOfList);
			postListView.refreshList();
		}
	}

	/**
	 * Clears the view, scrolls to the top and nulls postList so the reloaded first page replaces
	 * everything.
	 */
	public void refreshList() {
		if (postListView != null) {
			postListView.clearViewCache();
			postListView.clearObjList();
			postListView.setSelection(0);
		}

		postList = null;

		loadPosts();
	}

	/**
	 * Each category handler below passes its CategoryType to goCategoryList.
	 */
	public void onClickMovie(View v) {
		goCategoryList(CategoryType.MOVIE);
	}

	public void onClickEnt(View v) {
		goCategoryList(CategoryType.ENT);
	}

	public void onClickMusic(View v) {
		goCategoryList(CategoryType.MUSIC);
	}

	public void onClickBook(View v) {
		goCategoryList(CategoryType.BOOK);
	}

	public void onClickComic(View v) {
		goCategoryList(CategoryType.COMIC);
	}

	public void onClickTravel(View v) {
		goCategoryList(CategoryType.TRAVEL);
	}

	public void onClickPhoto(View v) {
		goCategoryList(CategoryType.PHOTO);
	}

	public void onClickFood(View v) {
		goCategoryList(CategoryType.FOOD);
	}

	public void onClickSports(View v) {
		goCategoryList(CategoryType.SPORTS);
	}

	public void onClickPet(View v) {
		goCategoryList(CategoryType.PET);
	}

	public void onClickFashion(View v) {
		goCategoryList(CategoryType.FASHION);
	}

	public void onClickNews(View v) {
		goCategoryList(CategoryType.NEWS);
	}

	public void onClickIT(View v) {
		goCategoryList(CategoryType.IT);
	}

	public void onClickLife(View v) {
		goCategoryList(CategoryType.LIFE);
	}

	public void onClickHobby(View v) {
		goCategoryList(CategoryType.HOBBY);
	}

	/**
	 * Switches category in place: it closes the dialog, updates the number and title, clears the
	 * view and the list, then reruns initUI, which shows the new title and loads the first page.
	 */
	private void goCategoryList(CategoryType type) {

		if (dialog != null) {
			dialog.dismiss();
		}

		categoryNo = type.getCategoryNo();
		title = getString(type.getStringResId());

		if (postListView != null) {
			postListView.setSelection(0);
			postListView.clearViewCache();
			postListView.clearObjList();
		}

		postList = null;

		initUI();
	}
}
