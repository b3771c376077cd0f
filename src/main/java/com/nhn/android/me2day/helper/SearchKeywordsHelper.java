/*
 * Drives a search top bar that lets a logged-in user save the current search text as a keyword or
 * remove it, and shows the keyword list dialog under the search field. The add button and the
 * check button act as opposites: a successful add shows check and hides add, a successful remove
 * does the reverse, and checkKeyword picks one from the dialog helper's userKeywordMap. Each press
 * posts a server request behind a progress dialog, and only on success are
 * SearchKeywordsDialogHelper's lists and preferences updated. Button visibility is held in fields
 * so it survives the buttons being looked up again.
 */
package com.nhn.android.me2day.helper;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.TodayKeyword;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.Map;

public class SearchKeywordsHelper extends SearchTopLayoutHelper {

	private static Logger logger = Logger.getLogger(SearchKeywordsHelper.class);
	
	/**
	 * Owns the dialog and the local keyword lists and map that the button handlers update.
	 */
	private SearchKeywordsDialogHelper searchKeywordsDialogHelper;
	private ImageView keywordBtn;
	private ImageView checkBtn;
	
	/*
	 * 버튼 Default 값 정의
	 */
	private boolean isShowKeywordBtn = false;
	private boolean isShowCheckBtn = false;
	/**
	 * Last toast popup; each new toast first dismisses this one so only one is visible.
	 */
	private PopupWindow popupWindow;

	public SearchKeywordsHelper(ViewGroup mainView) {
		super(mainView);
		searchKeywordsDialogHelper = new SearchKeywordsDialogHelper(currentActivity);
		// TOP|LEFT gravity makes the x and y given to setPosition offsets from the window's
		// top-left corner.
		searchKeywordsDialogHelper.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	public SearchKeywordsDialogHelper getSearchKeywordsDialogHelper() {
		return searchKeywordsDialogHelper;
	}

	public void setSearchKeywordsDialogHelperListener(
			SearchKeywordsDialogHelper.ISearchKeywordsDialogHelperListener listener) {
		searchKeywordsDialogHelper
				.setSearchKeywordsDialogHelperListener(listener);
	}

	@Override
	public void setHint() {
		setHint(currentActivity.getString(R.string.input_search_hint_message));
	}

	@Override
	public void updateTitle(String title) {
		setTopTitle(title);
	}

	@Override
	public void updateSearchEnableTopLayout() {
		super.updateSearchEnableTopLayout();

		// Buttons are looked up again each time this runs, and the stored visibility flags are
		// reapplied at the end so an earlier setKeywordBtn or setCheckBtn call is not lost.
		keywordBtn = (ImageView) getMainView().findViewById(R.id.keyword_btn);
		if (keywordBtn != null) {
			keywordBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without login this opens the login screen with request code 212 instead of
					// adding; empty search text shows a prompt toast and sends no request.
					if(AppInfoUtility.isLogin()) {
						String searchString = SearchKeywordsHelper.this.getTitle();
						if (Utility.isNotNullOrEmpty(searchString)) {
							ProgressDialogHelper.show(currentActivity);
							addKeyword(searchString);
						} else {
							if(popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
				            popupWindow = Me2dayUIUtility.showToast(currentActivity, currentActivity.getString(R.string.notify_message_input_keywords));							
						}
					}else {
						Intent intent = new Intent();
						RedirectUtility.LoginActivity(currentActivity, intent, 212);
					}
				}
			});
		}
		
		checkBtn = (ImageView) getMainView().findViewById(R.id.check_btn);
		if (checkBtn != null) {
			// Removing has no login check here and does nothing when the search text is empty.
			checkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String searchString = SearchKeywordsHelper.this.getTitle();
					if (Utility.isNotNullOrEmpty(searchString)) {
						ProgressDialogHelper.show(currentActivity);
						removeKeyword(searchString);
					}
				}
			});
		}
		setKeywordBtn(isShowKeywordBtn);
		setCheckBtn(isShowCheckBtn);
	}

	public void showSearchKeywordsDialog() {
		// Runs on the application's current handler after 300 ms, so the search field's position
		// and size are read at that moment rather than when this is called.
		Me2dayApplication.getCurrentHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int x = getSearchEditTextViewLeft();
				int y = getSearchEditTextViewBottom();
				int width = getSearchEditTextViewWidth();
				// Height is half the display height minus 20 dp: for a 1280 px tall display where
				// 20 dp is 40 px, 640 - 40 = 600; the dialog uses it only when more than six
				// keywords are listed.
				int height = ScreenUtility.getDisplaySize(
						Me2dayApplication.getCurrentActivity()).y / 2;
				height -= (int) ScreenUtility.getPixelFromDP(20);

				searchKeywordsDialogHelper.setPosition(x, y);
				searchKeywordsDialogHelper.setSize(width, height);
				searchKeywordsDialogHelper.show();
			}
		}, 300L);
	}
	
	public void loadKeywords() {
		if (searchKeywordsDialogHelper != null) {
			searchKeywordsDialogHelper.loadKeywords();
		}
	}

	private void addKeyword(final String keyword) {
		String url = BaseProtocol.addKeywords(keyword);
		// On success the dialog is closed before its lists change, the keyword is added locally
		// and persisted, and the buttons swap to show check; on error only a toast is shown and
		// lists and buttons stay as they were.
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj response) {
				
				ProgressDialogHelper.dismiss();
				
				TodayKeyword keywordObj = new TodayKeyword();
				keywordObj.setKeyword(keyword);
				searchKeywordsDialogHelper.dismiss();
				searchKeywordsDialogHelper.addKeyword(keywordObj);

				setKeywordBtn(false);
				setCheckBtn(true);
				if(popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
	            popupWindow = Me2dayUIUtility.showToast(currentActivity, currentActivity.getString(R.string.completed_add_keywords));								
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(currentActivity, result);
			}
		});
		jsonWorker.post();

	}

	private void removeKeyword(final String keyword) {
		String url = BaseProtocol.removeKeywords(keyword);
		// Mirrors addKeyword: on success the keyword leaves the local lists and preferences and
		// the add button returns; on error nothing changes but the toast.
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj response) {
				ProgressDialogHelper.dismiss();
				
				searchKeywordsDialogHelper.dismiss();
				searchKeywordsDialogHelper.removeKeyword(keyword);
				
				setKeywordBtn(true);
				setCheckBtn(false);
				if(popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
	            popupWindow = Me2dayUIUtility.showToast(currentActivity, currentActivity.getString(R.string.completed_remove_keywords));								
}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();

				Utility.showResponseErrorToast(currentActivity, result);
			}
		});
		jsonWorker.post();

	}

	public boolean isExistKeyword(String keyword) {
		// True only if the keyword is a key of the dialog helper's map, which fills as its lists
		// are rebuilt or added to; before that the map is empty and this returns false.
		Map<String, TodayKeyword> userKeywordMap = searchKeywordsDialogHelper
				.getUserKeywordMap();
		TodayKeyword keywordObj = userKeywordMap.get(keyword);
		logger.d(
				"SearchKeywordsHelperkeyword = %s, userKeywordMap = %s",
				keyword, userKeywordMap);
		return keywordObj != null;
	}

	public void checkKeyword(String keyword) {

		Map<String, TodayKeyword> userKeywordMap = searchKeywordsDialogHelper
				.getUserKeywordMap();
		TodayKeyword keywordObj = userKeywordMap.get(keyword);
		logger.d(
				"SearchKeywordsHelperkeyword = %s, userKeywordMap = %s",
				keyword, userKeywordMap);

		// Exactly one of the two buttons is left visible.
		if (keywordObj != null) {
			setCheckBtn(true);
			setKeywordBtn(false);

		} else {
			setCheckBtn(false);
			setKeywordBtn(true);
		}
	}

	@Override
	public int getSearchEditTextViewLeft() {
		return (getSearchEditTextView() != null) ? getSearchEditTextView().getLeft() : super.getSearchEditTextViewLeft();
	}

	@Override
	public int getSearchEditTextViewBottom() {
		// The bottom is raised by 10 dp so the dialog slightly overlaps the field, and the width
		// shrinks by 10 dp; when the field view is null the superclass values are used.
		return (getSearchEditTextView() != null) ? getSearchEditTextView().getBottom() - (int) ScreenUtility.getPixelFromDP(10) : super.getSearchEditTextViewBottom();
	}

	@Override
	public int getSearchEditTextViewWidth() {
		return (getSearchEditTextView() != null) ? getSearchEditTextView().getWidth() - (int) ScreenUtility.getPixelFromDP(10) : super.getSearchEditTextViewWidth();
	}

	public void setKeywordBtn(boolean isShowKeywordBtn) {
		// The flag is stored even when the button is not found yet, and
		// updateSearchEnableTopLayout applies it later; false means GONE, so the hidden button
		// takes no space.
		this.isShowKeywordBtn = isShowKeywordBtn;
		if(keywordBtn != null) {
			keywordBtn.setVisibility(isShowKeywordBtn == true ? View.VISIBLE : View.GONE);					
		}
	}

	public void setCheckBtn(boolean isShowCheckBtn) {
		this.isShowCheckBtn = isShowCheckBtn;
		if(checkBtn != null) {
			checkBtn.setVisibility(isShowCheckBtn == true ? View.VISIBLE : View.GONE);								
		}
	}

}
