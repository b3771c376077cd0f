/*
 * Fetches movie themes for the current keyword, marks which optional fields each item has, and
 * hands the list to the host activity to display. load reuses the cached list unless a search is
 * under way; search either reloads with the keyword or falls back to cancel. backupData snapshots
 * the shown list so that cancel can restore it and clear the keyword. onCreate must run before
 * load or backupData, since it creates both lists.
 */
package com.nhn.android.me2day.post.write.parts;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Theme;
import com.nhn.android.me2day.object.Themes;
import com.nhn.android.me2day.post.write.SelectContentActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MoviePart extends BaseContentPart {

	private static Logger logger = Logger.getLogger(MoviePart.class);

	/**
	 * Replaced as a whole by each successful fetch, and by backupList itself on cancel, so after a
	 * cancel both fields refer to the same list.
	 */
	private List<Theme> list;
	private List<Theme> backupList;
	/**
	 * Set by a non-empty search and cleared only by cancel; while it is true every load sends a
	 * new request instead of reusing list.
	 */
	private boolean isStartSearch = false;

	public MoviePart() {
	}

	public MoviePart(SelectContentActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate() {
		list = new ArrayList<Theme>();
		backupList = new ArrayList<Theme>();
	}

	@Override
	public void load() {
		// Cached items are rebound without a request only when no search is active and list is
		// non-empty, so an empty result refetches on every load.
		if (!isStartSearch && list != null && list.size() > 0) {
			bindListView();
		} else {
			String url = BaseProtocol.getThemes("movie", getKeyword());
			JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
				@Override
				public void onSuccess(BaseObj baseObj) {
					logger.d("123456789 MoviePart.load(), onSuccess");
					Themes contents = baseObj.as(Themes.class);
					list = contents.getThemes();
					updateContentList();
				}

				@Override
				public void onError(int statusCode, ApiResponse result) {
					logger.d("loadContentList(), onError");
					ProgressDialogHelper.dismiss();
					ErrorViewHelper.showErrorView(getActivity(),
							getActivity().getBodyLayout());
				}
			});
			jsonWorker.post();
		}
	}

	private void updateContentList() {
		for (Theme content : list) {
			// Flags are added only for non-empty fields; an item with an empty director gets no
			// has_director key at all rather than false.
			if (Utility.isNotNullOrEmpty(content.getDirector())) {
				content.put("has_director", true);
			}
			if (Utility.isNotNullOrEmpty(content.getCast())) {
				content.put("has_starring", true);
			}
			if (Utility.isNotNullOrEmpty(content.getReleased())) {
				content.put("has_release_date", true);
			}
		}
		bindListView();
	}

	@Override
	public void bindListView() {
		logger.d("123456789 MoviePart.bindListView(), onSuccess");
		getActivity().initListView(R.layout.movie_content_list_item);
		getActivity().updateContentList(list);
	}

	@Override
	public void search() {
		logger.d("123456789 MoviePart.search(), onSuccess");
		if (Utility.isNullOrEmpty(getKeyword())) {
			cancel();
		} else {
			isStartSearch = true;
			load();
		}
	}

	@Override
	public void backupData() {
		logger.d("123456789 MoviePart.backupData(), onSuccess");
		// A fresh list is built on each backup, so the snapshot is independent of whatever list is
		// shown when the backup is taken.
		backupList = new ArrayList<Theme>();
		backupList.addAll(list);
	}

	@Override
	public void cancel() {
		logger.d("123456789 MoviePart.cancel(), onSuccess");
		isStartSearch = false;
		setKeyword(null);
		list = backupList;
		// The restored list is rebound only while the activity's current tab is 1; on another tab
		// only the fields change.
		if (backupList != null
				&& getActivity().getCurrentTab() == 1) {
			bindListView();
		}
	}

	public List<Theme> getList() {
		return list;
	}

	public List<Theme> getBackupList() {
		return backupList;
	}

}
