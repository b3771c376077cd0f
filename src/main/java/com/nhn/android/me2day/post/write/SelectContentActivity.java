/*
 * An Android screen for picking one movie, music or book entry, with a tab per kind and a search
 * bar on top. Three part objects do the loading and searching, and this activity passes every
 * lifecycle callback on to them. Results come back through updateContentList, which fills the
 * shared list view. Tapping a row ends the screen with result code 1005 and extras describing the
 * chosen item. The tab number 1, 2 or 3 (movie, music, book) is shared state that drives every
 * per-kind branch.
 */
package com.nhn.android.me2day.post.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.EllipsizingTextView;
import com.nhn.android.me2day.customview.EnableSearchTopLayout;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.SearchTopLayoutHelper;
import com.nhn.android.me2day.object.Theme;
import com.nhn.android.me2day.post.write.parts.BaseContentPart;
import com.nhn.android.me2day.post.write.parts.BookPart;
import com.nhn.android.me2day.post.write.parts.MoviePart;
import com.nhn.android.me2day.post.write.parts.MusicPart;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the error view's listener so that its refresh button reaches onClickRefreshBtn, which
 * repeats the last load or search.
 */
public class SelectContentActivity extends Me2dayBaseActivity implements
		ErrorViewHelper.ErrorViewHelperListener {
	private static Logger logger = Logger
			.getLogger(SelectContentActivity.class);

	private TextView movieMenuBtn;
	private TextView musicMenuBtn;
	private TextView bookMenuBtn;

	private RelativeLayout bodyLayout;
	private TemplateListView listView = null;

	private EnableSearchTopLayout enableSearchTopLayout;
	private TextView emptyView;

	private MoviePart moviePart;
	private MusicPart musicPart;
	private BookPart bookPart;
	/**
	 * Starts null and is created by the first registerParts call. Registration order (movie,
	 * music, book) is the order in which every broadcast reaches the parts.
	 */
	private ArrayList<BaseContentPart> registeredPartList = null;

	private List<Theme> contentList;
	/**
	 * False while a load or search is pending and set true in updateContentList; the search bar's
	 * onSearch is ignored while it is false.
	 */
	private boolean isLoadCompleted = false;

	/**
	 * 1 means movie, 2 music and 3 book; every branch in this class treats any value other than 2
	 * or 3 as movie.
	 */
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_content_layout);

		// order is important!
		createPart();
		// Must follow createPart, because each broadcast loops over registeredPartList, which is
		// null until parts are registered.
		broadcastOnCreate();

		// Looks up the views first, because updateTabMenuBg and the back-key handling dereference
		// them.
		updateUI();

		// The default 1000 matches neither branch below, so a missing extra opens the movie tab;
		// for example, 1001 selects tab 2 (music).
		themeType = getIntent().getIntExtra("content_type", 1000);

		if (themeType == 1003) {
			currentTab = 3;
		} else if (themeType == 1001) {
			currentTab = 2;
		} else {
			currentTab = 1;
		}

		ErrorViewHelper.setErrorViewHelperListener(this);
		load();

		updateTabMenuBg();
	}

	private void createPart() {
		moviePart = new MoviePart(this);
		musicPart = new MusicPart(this);
		bookPart = new BookPart(this);

		registerParts(moviePart);
		registerParts(musicPart);
		registerParts(bookPart);
	}

	/**
	 * Duplicates are detected by identity, so registering the same instance twice is a no-op,
	 * while two distinct instances of one kind would both be kept.
	 */
	private void registerParts(BaseContentPart parts) {
		if (registeredPartList == null) {
			registeredPartList = new ArrayList<BaseContentPart>();
		}

		for (BaseContentPart registeredParts : registeredPartList) {
			if (registeredParts == parts) {
				return;
			}
		}

		registeredPartList.add(parts);

	}

	public int getCurrentTab() {
		return currentTab;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastOnDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		broadcastOnPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		broadcastOnRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		broadcastOnResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		broadcastOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		broadcastOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		broadcastOnSaveInstanceState(outState);
	}

	private void broadcastOnCreate() {
		for (BaseContentPart parts : registeredPartList) {
			parts.onCreate();
		}
	}

	private void broadcastOnResume() {
		for (BaseContentPart parts : registeredPartList) {
			parts.onResume();
		}
	}

	private void broadcastOnPause() {
		for (BaseContentPart parts : registeredPartList) {
			parts.onPause();
		}
	}

	private void broadcastOnRestart() {
		for (BaseContentPart parts : registeredPartList) {
			parts.onRestart();
		}
	}

	private void broadcastOnSaveInstanceState(Bundle outState) {
		for (BaseContentPart parts : registeredPartList) {
			parts.onSaveInstanceState(outState);
		}
	}

	private void broadcastOnDestroy() {
		for (BaseContentPart parts : registeredPartList) {
			parts.onDestroy();
		}
	}

	private void broadcastOnConfigurationChanged(Configuration newConfig) {
		for (BaseContentPart parts : registeredPartList) {
			parts.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Stops at the first part that reports handling the result, so later parts never see that
	 * result.
	 */
	private boolean broadcastOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		for (BaseContentPart parts : registeredPartList) {
			if (parts.onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Back is always consumed. In search mode the first press only hides the keyboard and resets
	 * the field's underline while the field has focus. A press without focus leaves search mode.
	 * Outside search mode the screen finishes with RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Any error overlay and the empty-result text are cleared before deciding what Back
			// does.
			ErrorViewHelper.dismissErrorView(bodyLayout);

			if (emptyView.isShown()) {
				emptyView.setVisibility(View.GONE);
			}

			boolean isSearchEnable = enableSearchTopLayout.isSearchEnable();

			InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (isSearchEnable) {
				if (enableSearchTopLayout.getSearchEditTextView().isFocused()) {
					keyboard.hideSoftInputFromWindow(enableSearchTopLayout
							.getSearchEditTextView().getWindowToken(), 0);

					enableSearchTopLayout
							.getSearchEditTextView()
							.getEditTextLine()
							.setBackgroundResource(R.drawable.input_write_link_n);
				} else {
					initList();
				}
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

			returnValue = true;
		} else {
			returnValue = super.onKeyUp(keyCode, event);
		}

		return returnValue;
	}

	public RelativeLayout getBodyLayout() {
		return bodyLayout;
	}

	/**
	 * Binds the views and wires the search bar and tab listeners. The tab buttons are null-checked
	 * here, but updateTabMenuBg uses them without a check.
	 */
	private void updateUI() {

		bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
		emptyView = (TextView) findViewById(R.id.empty_text);

		enableSearchTopLayout = (EnableSearchTopLayout) findViewById(R.id.enable_search_layout);

		if (enableSearchTopLayout != null) {
			enableSearchTopLayout.initTopLayout(false);
			enableSearchTopLayout.setTitleText(getResources().getString(
					R.string.add_content));

			enableSearchTopLayout.setSearchTopLayoutListener(this,
					new SearchTopLayoutHelper.SearchTopLayoutListener() {

						@Override
						public void onClickedCancelBtn(boolean isSearchEnable) {
							// cancel resets the keywords and reloads the tab if the last search
							// came back empty.
							cancel();

							ErrorViewHelper.dismissErrorView(bodyLayout);

							if (emptyView.isShown()) {
								emptyView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onClickedSearchBtn() {

							// Gives every part a chance to back up its data before search mode
							// begins.
							backupData();
						}

						@Override
						public void onSearch() {
							// Prevents a new search from starting while a load or search is still
							// pending.
							if (isLoadCompleted) {
								String keyword = enableSearchTopLayout
										.getSearchEditTextView()
										.getMessageText();
								search(keyword);
							}
						}

					});
		}

		bookMenuBtn = (TextView) findViewById(R.id.book_menu_btn);

		if (bookMenuBtn != null) {
			bookMenuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Sets the tab first, so the repaint and changeTabMenu both act on the new
					// tab.
					currentTab = 3;

					updateTabMenuBg();
					changeTabMenu();
				}
			});
		}

		movieMenuBtn = (TextView) findViewById(R.id.movie_menu_btn);

		if (movieMenuBtn != null) {
			movieMenuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentTab = 1;

					updateTabMenuBg();
					changeTabMenu();
				}
			});
		}

		musicMenuBtn = (TextView) findViewById(R.id.music_menu_btn);
		if (musicMenuBtn != null) {
			musicMenuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentTab = 2;

					updateTabMenuBg();
					changeTabMenu();
				}
			});
		}

		listView = (TemplateListView) findViewById(R.id.content_list);

	}

	/**
	 * Holds the incoming content_type at first; an item click overwrites it with the outgoing
	 * code.
	 */
	private int themeType;

	/**
	 * Sets the row layout and installs the click and row-processing listeners on the shared list
	 * view.
	 */
	public void initListView(int layoutId) {

		listView.setLayoutId(layoutId);
		listView.setDivider(null);

		listView.setEventListener(new TemplateListViewEventListener() {
			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				// Returns the title, key and provider with a type code taken from the tab: 3 gives
				// 1003, 2 gives 1001 and anything else gives 1002, not the incoming 1000 default.
				Theme content = baseObj.as(Theme.class);

				Intent intent = new Intent();
				intent.putExtra("description", content.getTitle());
				intent.putExtra("key", content.getKey());
				intent.putExtra("provider", content.getProvider());

				if (currentTab == 3) {
					themeType = 1003;
				} else if (currentTab == 2) {
					themeType = 1001;
				} else {
					themeType = 1002;
				}

				intent.putExtra("content_type", themeType);
				setResult(1005, intent);
				finish();
			}

			@Override
			public boolean onItemLongClicked(View view, int position,
					BaseObj baseObj) {
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				// Detail buttons are routed by view id, not by currentTab, so each row layout's
				// button reaches its own part.
				if (view.getId() == R.id.music_detail_spot_info) {
					musicPart.goPeopleDetailActivity("music_album", baseObj);
				} else if (view.getId() == R.id.book_detail_spot_info) {
					bookPart.goPeopleDetailActivity("book", baseObj);
				} else if (view.getId() == R.id.movie_detail_spot_info) {
					moviePart.goPeopleDetailActivity("movie", baseObj);
				}
			}

			@Override
			public boolean onViewLongClicked(View view, int position,
					BaseObj baseObj) {
				return false;
			}
		});

		listView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, View convertView,
					BaseObj baseObj) {
				// Rows without a title are left as they are; otherwise the tab's title view is
				// limited to one line.
				Object title = baseObj.get("title");

				if (title != null) {
					if (currentTab == 3) {
						EllipsizingTextView titleView = (EllipsizingTextView) convertView
								.findViewById(R.id.book_content_title);

						titleView.setMaxLines(1);
					} else if (currentTab == 2) {
						EllipsizingTextView titleView = (EllipsizingTextView) convertView
								.findViewById(R.id.music_content_title);

						titleView.setMaxLines(1);
					} else {
						EllipsizingTextView titleView = (EllipsizingTextView) convertView
								.findViewById(R.id.movie_content_title);

						titleView.setMaxLines(1);
					}
				}
			}
		});
	}

	/**
	 * The selected tab gets bg_title_2_a, the other two get bg_me_tap, and the search hint
	 * switches to that kind.
	 */
	private void updateTabMenuBg() {
		if (currentTab == 3) {
			enableSearchTopLayout.setHint(getResources().getString(
					R.string.theme_book_search_hint));

			bookMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_title_2_a));
			movieMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_me_tap));
			musicMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_me_tap));

		} else if (currentTab == 2) {
			enableSearchTopLayout.setHint(getResources().getString(
					R.string.theme_music_search_hint));

			bookMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_me_tap));
			movieMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_me_tap));
			musicMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_title_2_a));

		} else {
			enableSearchTopLayout.setHint(getResources().getString(
					R.string.theme_movie_search_hint));

			bookMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_me_tap));
			movieMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_title_2_a));
			musicMenuBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_me_tap));
		}
	}

	/**
	 * Cancels all parts, then turns search mode off and redraws the top bar to match.
	 */
	private void initList() {
		cancel();

		enableSearchTopLayout.setSearchEnable(false);
		enableSearchTopLayout.updateSearchEnableTopLayout();
	}

	/**
	 * Because search() sets the keyword on every part, switching tabs after a search re-runs that
	 * search on the new tab; with no keyword it does a plain load.
	 */
	private void changeTabMenu() {
		BaseContentPart part;

		if (currentTab == 3) {
			part = bookPart;
		} else if (currentTab == 2) {
			part = musicPart;
		} else {
			part = moviePart;
		}

		ProgressDialogHelper.show(this);

		if (Utility.isNotNullOrEmpty(part.getKeyword())) {
			part.search();
		} else {
			part.load();
		}
	}

	/**
	 * Loads only the current tab's part; the progress dialog stays until updateContentList
	 * dismisses it.
	 */
	private void load() {
		isLoadCompleted = false;
		ProgressDialogHelper.show(this);

		if (currentTab == 3) {
			bookPart.load();
		} else if (currentTab == 2) {
			musicPart.load();
		} else {
			moviePart.load();
		}
	}

	private void search(String keyword) {
		isLoadCompleted = false;
		ProgressDialogHelper.show(this);

		// The keyword is stored on all parts, not only the current one, so later tab switches keep
		// the same query.
		for (BaseContentPart parts : registeredPartList) {
			parts.setKeyword(keyword);
		}

		if (currentTab == 3) {
			bookPart.search();
		} else if (currentTab == 2) {
			musicPart.search();
		} else {
			moviePart.search();
		}
	}

	/**
	 * Passes the backup request to every registered part, in registration order.
	 */
	private void backupData() {
		for (BaseContentPart parts : registeredPartList) {
			parts.backupData();
		}
	}

	/**
	 * Keywords are reset to null on all parts. The current tab is reloaded only when the empty
	 * view is showing, because then the search has emptied the list.
	 */
	private void cancel() {
		for (BaseContentPart parts : registeredPartList) {
			parts.cancel();
			parts.setKeyword(null);
		}

		if (emptyView.isShown()) {
			changeTabMenu();
		}
	}

	/**
	 * An empty result shows emptyView and clears the rows. A non-empty result replaces the rows
	 * completely.
	 */
	public void updateContentList(List<Theme> newPostList) {
		// The completion flag, progress dialog and error overlay are settled before the rows
		// change, so a new search is accepted again.
		isLoadCompleted = true;
		ProgressDialogHelper.dismiss();
		ErrorViewHelper.dismissErrorView(getBodyLayout());

		if (newPostList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.clearObjList();
			listView.refreshList();
		} else {
			emptyView.setVisibility(View.GONE);

			listView.clearObjList();
			// contentList is replaced only for a non-empty result; an empty result leaves the
			// previous reference in place.
			contentList = newPostList;

			listView.addAllObjList(contentList);
			listView.refreshList();
		}
	}

	/**
	 * Retries with the text currently in the search field when it is non-empty, otherwise reloads
	 * the current tab without a keyword.
	 */
	@Override
	public void onClickRefreshBtn() {

		String keyword = null;

		if (enableSearchTopLayout.getSearchEditTextView() != null) {
			keyword = enableSearchTopLayout.getSearchEditTextView()
					.getMessageText();
		}

		if (Utility.isNotNullOrEmpty(keyword)) {
			search(keyword);
		} else {
			load();
		}
	}
}
