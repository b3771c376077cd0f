/*
 * Searches posts by keyword inside the people screen and shows the matches as a paged list,
 * filtered by a scope picked from a dialog. A new search through loadData(String) clears the
 * collected posts and the offset, shows progress and calls loadData(), which posts one request for
 * 20 results from the current offset. On success, updateList appends the page to keywordList and
 * redraws the whole list view. Reaching the end of the list adds 20 to the offset and requests
 * again without scrolling back to the top. The search bar, keyword dialog and back key all talk to
 * this class through searchKeywordHelper, and setLayout must run before any response arrives
 * because the list and empty views are only assigned there.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Intent;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.OnBackKeyListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.SearchKeywordsDialogHelper;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.helper.SearchTopLayoutHelper;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class KeywordsMenu extends BaseMenu implements ErrorViewHelper.ErrorViewHelperListener,
		ICSStyleEditText.ICSStyleEditTextListener, SearchKeywordsDialogHelper.ISearchKeywordsDialogHelperListener,
		OnBackKeyListener {

	/**
	 * Scope value sent to the search request, set from the option dialog to "all", "me", "friends"
	 * or "smsfriends"; the default matches option 0.
	 */
	private String scope = "all";
	private SearchKeywordsHelper searchKeywordHelper;
	/**
	 * Labels in the same order as the dialog indexes 0 to 3, so one index picks both the shown
	 * label and the scope.
	 */
	private List<String> searchOptionList;
	private CustomDialog dialog;
	private TextView searchOptionName;
	/**
	 * Keyword of the current search, reused for paging, refresh and scope changes, and to restore
	 * the search bar after cancel or back.
	 */
	private String keyword;
	private static Logger logger = Logger.getLogger(KeywordsMenu.class);

	public KeywordsMenu() {
	}

	/**
	 * init has to come before setSearchOptionList, because init creates the list that the labels
	 * are added to.
	 */
	public KeywordsMenu(PeopleDetailActivity peopleFragmentActivity) {
		super(peopleFragmentActivity);
		init();

		searchKeywordHelper = getSearchKeywordHelper();
		setSearchOptionList();

	}
	
	public KeywordsMenu(PeopleFragment peoPelFragment) {
        super(peoPelFragment);
        init();

        searchKeywordHelper = getSearchKeywordHelper();
        setSearchOptionList();

    }

	/**
	 * The order here must match the index-to-scope mapping in onSelectMenu, or the label shown
	 * would not match the scope sent.
	 */
	private void setSearchOptionList() {
		searchOptionList.add(getString(R.string.search_post_all));
		searchOptionList.add(getString(R.string.search_post_me));
		searchOptionList.add(getString(R.string.search_post_friends));
		searchOptionList.add(getString(R.string.search_post_special_friends));
	}

	private void init() {
		searchOptionList = new ArrayList<String>();
		postItemHelper = new PostItemHelper(getActivity(), new PostItemHelper.PostItemHelperListener() {

			@Override
			public void update(Post post, int index) {

				// The index refers to the list view's object list; only the metoo and comment
				// counts are copied onto the shown post before redrawing.
				Post originalPost = (Post) listView.getObjList().get(index);
				originalPost.setMetooCount(post.getMetooCount());
				originalPost.setCommentsCount(post.getCommentsCount());

				listView.refreshList();
			}

			@Override
			public void refreshList() {
				listView.refreshList();
			}

            @Override
            public void deletePost(Post post, int index) {
            }
		});

		// Starts empty but not null; loadData(String) sets it to null so the next page replaces it
		// instead of being appended.
		keywordList = new ArrayList<Post>();
		offset = 0;

		getPeopleDetailActivity().getSearchOptionBody().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showSearchOptionDialog();
					}
				});

		searchOptionName = (TextView) getPeopleDetailActivity()
				.getSearchOptionBody()
				.findViewById(R.id.search_option_name);
	}

	/**
	 * The dialog is built once on first use and then reused. Choosing an option sets the scope and
	 * label, then starts a new search for the current keyword from offset 0.
	 */
	private void showSearchOptionDialog() {
		if (dialog == null) {
			dialog = new CustomDialog(getActivity(),
					R.style.Theme_menu_dialog);

			dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

				@Override
				public void onSelectMenu(int id) {
					if (id == 0)
						scope = "all";
					else if (id == 1)
						scope = "me";
					else if (id == 2)
						scope = "friends";
					else if (id == 3)
						scope = "smsfriends";

					searchOptionName.setText(searchOptionList.get(id));

					loadData(keyword);
				}
			});

			dialog.setTitle(getResources().getString(
					R.string.search_option_title));

			dialog.setChildCount(searchOptionList.size());
			dialog.setTextArray(searchOptionList);
			dialog.init();
		}

		dialog.show();
	}

	private TextView emptyView;
	private AutoNextMoreitemListView listView;
	private List<Post> keywordList;
	/**
	 * Zero-based result offset for the next request, advanced by 20 for each extra page.
	 */
	private int offset;

	/**
	 * Row drawing is handed to postItemHelper, which also supplies the list's event listener in
	 * setLayout.
	 */
	TemplateListViewProcessListener processListener = new TemplateListViewProcessListener() {

		@Override
		public void onProcessView(int position, View convertView,
				BaseObj baseObj) {
			postItemHelper.onProcessView(position, convertView, baseObj);
		}

	};

	private PostItemHelper postItemHelper;

	/**
	 * Tapping the title bar jumps the list to its first row; skipped when there is no title bar.
	 */
	private void setTitleBarClickListener() {
		if (getTitleBar() != null) {
			getTitleBar().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					listView.setSelection(0);

				}
			});
		}
	}

	@Override
	public void setLayout() {
		// Registers this class so a retry from the error view reaches onClickRefreshBtn.
		ErrorViewHelper.setErrorViewHelperListener(this);

		setTitleBarClickListener();

		View rootView = getLayoutInflater().inflate(
				R.layout.include_people_fragment_listview, null);

		if (getBodyLayout() != null) {
			getBodyLayout().addView(rootView);
		}

		emptyView = (TextView) rootView.findViewById(R.id.empty_text);

		listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.people_listview);
		listView.setLayoutId(R.layout.fragment_people_keywords_item);

		listView.setAutoNextMoreitemListener(nextMoreitemListener);
		listView.setProcessListener(processListener);
		listView.setEventListener(postItemHelper.getTemplateListViewEventListener());


		// 검색어 관련
		searchKeywordHelper
				.setSearchTopLayoutListener(new SearchTopLayoutHelper.SearchTopLayoutListener() {

					@Override
					public void onSearch() {
					    // isLoadCompleted is false until a request has succeeded, so typed
					    // searches are ignored before the first successful load or while a request
					    // is in flight; empty text is ignored as well.
					    if(isLoadCompleted) {
						String search = searchKeywordHelper.getSearchEditTextView().getMessageText();
						if (Utility.isNotNullOrEmpty(search))
							loadData(search);
					    }
					}

					@Override
					public void onClickedSearchBtn() {
						searchKeywordHelper.showSearchKeywordsDialog();

					}

					@Override
					public void onClickedCancelBtn(boolean isSearchEneable) {
					    // Closes the keyword dialog only while search mode is on, then restores
					    // the bar and title for the last searched keyword.
					    if(isSearchEneable) 
					        searchKeywordHelper.getSearchKeywordsDialogHelper().dismiss();
							
						searchKeywordHelper.checkKeyword(keyword);
						
						setTopTitle();
					}
				});
		searchKeywordHelper.setOnBackKeyListener(this);
		searchKeywordHelper.setICSStyleEditTextListener(this);
		searchKeywordHelper.setSearchKeywordsDialogHelperListener(this);
		searchKeywordHelper.loadKeywords();

	}

	public void setTopTitle() {
		searchKeywordHelper.setTopTitle(keyword);
	}

	@Override
	public void updateList(BaseObj response) {
		if (response != null) {
			// 전체 게시글을 읽어 온다.
			Posts posts = response.as(Posts.class);

			// 전체 게시글을 읽어서 리스트 형태로 만든다.
			List<Post> list = posts.getPosts();
			if (list == null || list.size() <= 0) {
				if (keywordList == null) {
					keywordList = new ArrayList<Post>();
					listView.setExtraItem(false);
					listView.clearObjList();
					listView.refreshList();
				}
				emptyView.setVisibility(View.VISIBLE);
				return;
			}

			emptyView.setVisibility(View.GONE);

			// Each post goes through postItemHelper.checkPostItem before it is displayed.
			for (Post post : list) {
				postItemHelper.checkPostItem(post);
			}

			updateListView(list);
		}
	}

	/**
	 * True for a new search so the list jumps to the top; loadMoreData sets it false so paging
	 * keeps the scroll position.
	 */
	private boolean isRefreshListView = true;

	/**
	 * The list view is refilled with every post collected so far. A full page of 20 shows the
	 * more-items row; a shorter page, for example 13, hides it as the last page.
	 */
	private void updateListView(List<Post> list) {
		ProgressDialogHelper.dismiss();

		if (keywordList == null) {
			keywordList = list;
		} else {
			keywordList.addAll(list);
		}

		logger.d("loadKeywords(), list.size(%s)", list.size());

		if (list.size() >= 20) {
			logger.d("loadKeywords(), listView.setExtraItem(true)");

			listView.setExtraItem(true);
		} else {
			listView.setExtraItem(false);
		}

		listView.clearObjList();
		listView.addAllObjList(keywordList);

		listView.refreshList();
		
		if (isRefreshListView) {
			listView.setSelection(0);
		}
	}

	/**
	 * Throttle state for onScrollEnd, holding the time and list size of the last scroll-end event.
	 */
	private long lastNextPageTime = 0;
	private long lastNextPageItemCount = 0;
	/**
	 * Set false at the start of each request and true only in onSuccess.
	 */
	private boolean isLoadCompleted = false;

	AutoNextMoreitemListener nextMoreitemListener = new AutoNextMoreitemListener() {
		@Override
		public void onScrollEnd() {
			logger.d("onScrollEnd");

			if (keywordList == null) {
				return;
			}

			// Example: 40 items and a scroll end at 1000 ms, then another at 2500 ms with still 40
			// items, is skipped; one at 4100 ms loads, and so does any event after the count has
			// changed. The time is stored even for a skipped event, so repeated scroll ends keep
			// pushing the 3-second window forward.
			long current = System.currentTimeMillis();
			int itemCount = keywordList.size();

			logger.d(
					"lastNextPageItemCount = %s, itemCount = %s, current = %s, lastNextPageTime = %s",
					lastNextPageItemCount, itemCount, current, lastNextPageTime);

			// Skip a repeated request for the same list within 3 seconds
			if (lastNextPageItemCount != itemCount
					|| (current - lastNextPageTime) > 3000)
				loadMoreData();

			lastNextPageItemCount = keywordList.size();
			lastNextPageTime = current;
		}
	};

	/**
	 * With offset 40 the next request asks for results 60 onward, appended to the current list.
	 */
	private void loadMoreData() {
		offset = offset + 20;
		isRefreshListView = false;
		loadData();
	}
	
	/**
	 * Starts a fresh search: the list is dropped, the offset returns to 0, the keyword dialog
	 * closes, search mode is turned off, and the title shows the keyword before the request goes
	 * out.
	 */
	public void  loadData(String keyword) {
        this.keyword = keyword;
        logger.d("11111keyword = %s", keyword);
        isRefreshListView = true;
        keywordList = null;
        offset = 0;
        
        searchKeywordHelper.getSearchKeywordsDialogHelper().dismiss();
        
        searchKeywordHelper.setSearchEnable(false);
        searchKeywordHelper.updateSearchEnableTopLayout();
        searchKeywordHelper.checkKeyword(keyword);
        searchKeywordHelper.setTopTitle(keyword);
        ProgressDialogHelper.show(getActivity());
        
        loadData();
    }

    @Override
    public void loadData() {
        ImageTypeConstants.updateStatus();

        logger.d("searchPosts loadData(scope = %s, keyword = %s)", scope, keyword);
        isLoadCompleted = false;
        // Page size is fixed at 20, which matches the step in loadMoreData and the more-items
        // threshold in updateListView.
        String url = BaseProtocol.searchPosts(scope, "recent", keyword, offset,
                20);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                // Marks the load finished so onSearch accepts new input, then clears the progress
                // and any earlier error view before the list is updated.
                isLoadCompleted = true;
                logger.d("searchPosts response = %s", response);
                ProgressDialogHelper.dismiss();
                ErrorViewHelper.dismissErrorView(getBodyLayout());
                if (response != null) {
                    updateList(response);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                ProgressDialogHelper.dismiss();
                ErrorViewHelper
                        .showErrorView(getActivity(), getBodyLayout());
            }

        });
        jsonWorker.post();
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (postItemHelper != null)
			postItemHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClickRefreshBtn() {
		offset = 0;
		loadData(keyword);
	}

	@Override
	public void onTouch(View v, MotionEvent event) {
		searchKeywordHelper.showSearchKeywordsDialog();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onSelected(String keyword) {
		this.keyword = keyword;
		loadData(keyword);
	}

	@Override
	public void onBackKeyPressed() {
		searchKeywordHelper.checkKeyword(keyword);
	}

}
