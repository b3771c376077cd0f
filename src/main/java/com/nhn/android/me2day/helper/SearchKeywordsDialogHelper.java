/*
 * Pops up a non-dimming list of search keywords under a search field and reports the keyword the
 * user taps. The list is rebuilt from UserSharedPrefModel on each show, add and remove: today's
 * keywords come first, then the user's saved keywords, each flagged by the group it came from.
 * Callers set position, size and gravity before show, which copies them into the window
 * attributes. loadKeywords fetches the user's keywords from the server only when none are stored,
 * and addKeyword and removeKeyword write the edited user list back to preferences.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.object.TodayKeyword;
import com.nhn.android.me2day.object.TodayKeywords;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchKeywordsDialogHelper {

	private static Logger logger = Logger.getLogger(SearchKeywordsDialogHelper.class);

	public static interface ISearchKeywordsDialogHelperListener {
		public void onSelected(String keyword);
	}

	private Activity activity;
	private Dialog dialog;
	private TemplateListView listView = null;
	/**
	 * Combined list shown in the dialog, with today's keywords followed by the user keywords,
	 * rebuilt by updateKeywordList.
	 */
	private List<TodayKeyword> keywordList;
	private List<TodayKeyword> userKeywordList;
	/**
	 * Maps keyword text to a user keyword; entries are added by updateKeywordList and addKeyword
	 * and removed only by removeKeyword, because updateKeywordList never clears it.
	 */
	private Map<String, TodayKeyword> userKeywordMap;
	private ISearchKeywordsDialogHelperListener listener;
	private int x, y, width, height, gravity;

	public SearchKeywordsDialogHelper(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.Theme_autoCall_dialog);
		dialog.setContentView(R.layout.autocomplete_list_view);

		// No dimming, and with FLAG_NOT_TOUCH_MODAL touches outside the dialog reach the windows
		// behind it, so the search field beneath stays usable while the list is up;
		// FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking over the input method.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		keywordList = new ArrayList<TodayKeyword>();
		userKeywordList = new ArrayList<TodayKeyword>();
		userKeywordMap = new HashMap<String, TodayKeyword>();
		listView = (TemplateListView) dialog.findViewById(R.id.autocomplete_list);
		listView.setLayoutId(R.layout.search_keywords_item);
	}

	public void setSearchKeywordsDialogHelperListener(ISearchKeywordsDialogHelperListener listener) {
		this.listener = listener;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		logger.d("SearchKeywordDialog, x = %s, y = %s", x, y);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		logger.d("SearchKeywordDialog, keywordList = %s, width = %s, this.height = %s", keywordList, width, this.height);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void show() {
		try {
			// A call while the dialog is visible returns without rebuilding or moving it.
			if (dialog != null && dialog.isShowing())
				return;
			// Rebuilds keywordList from preferences and reinstalls the click listener before the
			// list view is refilled.
			updateKeywordList();
			updateKeywordListView();
			listView.clearObjList();
			listView.addAllObjList(keywordList);
			listView.refreshList();

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.x = x;
			params.y = y;
			params.width = width;
			// More than six entries fixes the height to the value from setSize, otherwise the
			// window wraps its content: 7 keywords use that height, 6 or fewer size to fit.
			if (keywordList != null) {
				if (keywordList.size() > 6)
					params.height = height;
				else
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			params.gravity = gravity;
			logger.d("SearchKeywordDialog, 123456 keywordList = %s, width = %s, this.height = %s", keywordList, width, height);
			dialog.getWindow().setAttributes(params);
			dialog.show();
		} catch (Exception e) {
			// Any exception from the steps above is logged and swallowed.
			logger.e(e);
		}
	}

	public void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void loadKeywords() {
		// Skips the request when preferences already hold at least one user keyword; a null or
		// empty stored list triggers it.
		if (!isExistKeywordList()) {
			final String url = BaseProtocol.getKeywords();
			JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
				
				@Override
				public void onSuccess(BaseObj response) {
					// Stores the server's list as the user keyword list, picked up by the next
					// updateKeywordList; errors are ignored and leave preferences unchanged.
					if (response != null) {
						TodayKeywords objList = response.as(TodayKeywords.class);
						UserSharedPrefModel.get().setUserKeywordList(objList.getKeywords());
					}
				}
				
				@Override
				public void onError(int statusCode, ApiResponse result) {
				}
			});
			jsonWorker.post();
		}
	}

	private boolean isExistKeywordList() {
		// True only when the stored user keyword list is non-null and has at least one entry.
		return !(UserSharedPrefModel.get().getUserKeywordList() == null || UserSharedPrefModel.get().getUserKeywordList().size() == 0);
	}

	private void updateKeywordListView() {
		// Tapping a row passes that row's keyword text to the listener if one is set; long presses
		// return false and view clicks do nothing.
		listView.setEventListener(new TemplateListViewEventListener() {
			@Override
			public void onViewClicked(View view, int position, BaseObj obj) {
			}

			@Override
			public void onItemClicked(View view, int position, BaseObj obj) {
				TodayKeyword keywordObj = obj.as(TodayKeyword.class);
				if (listener != null) {
					listener.onSelected(keywordObj.getKeyword());
				}
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj obj) {
				return false;

			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj obj) {
				return false;
			}
		});
	}

	private void updateKeywordList() {
		// Both lists are cleared and refilled every time so they mirror preferences, while
		// userKeywordMap is not cleared and keeps keys added earlier.
		keywordList.clear();
		userKeywordList.clear();
		
		try {
			if (UserSharedPrefModel.get().getTodayKeywordList() != null) {
				for (TodayKeyword list : UserSharedPrefModel.get().getTodayKeywordList()) {
					// Marks entries from today's list; removeKeyword matches only user-flagged
					// entries, so these are never removed.
					list.put("has_mainKeyword", true);
					keywordList.add(list);
				}
			}
			// If the stored user list is null this loop throws, the catch logs it, and keywordList
			// holds only today's keywords.
			for (TodayKeyword list : UserSharedPrefModel.get().getUserKeywordList()) {
				userKeywordList.add(list);
				// The flag is set only when absent; an existing value is left as is.
				if (list.get("has_userKeyword") == null)
					list.put("has_userKeyword", true);
				keywordList.add(list);
				// On duplicate keyword text the first entry stays in the map.
				if (!userKeywordMap.containsKey(list.getKeyword())) {
					userKeywordMap.put(list.getKeyword(), list);
				}
			}
			
			logger.d("11111111111111133333333keywordList = %s", keywordList);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Returns the live map, so callers see later additions and removals.
	 */
	public Map<String, TodayKeyword> getUserKeywordMap() {
		return userKeywordMap;
	}

	public void addKeyword(TodayKeyword keyword) {
		// Rebuilds from preferences first so the new keyword is appended to the stored list; there
		// is no duplicate check, and a map entry with the same text is replaced by the new object.
		updateKeywordList();
		keyword.put("has_userKeyword", true);
		userKeywordList.add(keyword);
		keywordList.add(keyword);
		userKeywordMap.put(keyword.getKeyword(), keyword);
		UserSharedPrefModel.get().setUserKeywordList(userKeywordList);
	}

	public void removeKeyword(String keyword) {
		
		updateKeywordList();
		
		// Iterates over a copy because matches are removed from keywordList inside the loop, which
		// would shift the indexes being walked.
		List<TodayKeyword> tmpKeywordList  = new ArrayList<TodayKeyword>();
		tmpKeywordList.addAll(keywordList);
		for (int index = 0; index < tmpKeywordList.size(); index++) {
			TodayKeyword obj = tmpKeywordList.get(index);
			// Only user-flagged entries match, so a today's keyword with the same text stays
			// listed; every matching user entry is removed, not just the first.
			if (obj != null && obj.get("has_userKeyword") != null) {
				if (keyword.equals(obj.getKeyword())) {
					userKeywordList.remove(obj);
					keywordList.remove(obj);
					userKeywordMap.remove(obj.getKeyword());
				}
			}
		}
		logger.d("11111111111111133333333userKeywordList = %s", userKeywordList);
		// Writes the shortened user list back to preferences.
		UserSharedPrefModel.get().setUserKeywordList(userKeywordList);
	}
}
