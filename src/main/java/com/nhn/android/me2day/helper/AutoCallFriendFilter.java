/*
 * Android Filter that matches friends against a typed query. It searches a copy of the adapter's
 * list taken when the filter is built. As with android.widget.Filter, performFiltering runs on a
 * worker thread and publishResults on the UI thread, which forwards the list to the listener. A
 * null or empty query returns the adapter's current full list instead of searching.
 */
package com.nhn.android.me2day.helper;

import android.widget.Filter;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.customview.TemplateListAdapter;
import com.nhn.android.me2day.object.AutocompleteFriend;
import com.nhn.android.me2day.util.AutoCompleteHangulUtils;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoCallFriendFilter extends Filter {

	private static Logger logger = Logger.getLogger(AutoCallFriendFilter.class);

	private IAutoCallFriendFilterListener listener;
	private List<BaseObj> originList;
	private TemplateListAdapter adapter;

	public AutoCallFriendFilter(TemplateListAdapter adapter, IAutoCallFriendFilterListener listener) {
		this.listener = listener;
		this.adapter = adapter;

		// This copy is what every non-empty query searches, even if the adapter's list changes
		// later.
		originList = new ArrayList<BaseObj>();
		originList.addAll(adapter.getObjList());
	}

	public interface IAutoCallFriendFilterListener {
		void onPublishResults(ArrayList<AutocompleteFriend> filteredDataList);
	}

	@Override
	protected FilterResults performFiltering(CharSequence charSequence) {

		logger.d("## Called AutoCompleteFilter.performFiltering(CharSequence charsequence=%s)", charSequence);

		FilterResults result = new FilterResults();
		// The query is lowercased once; only the id side is lowercased as well, while the nickname
		// checks go through AutoCompleteHangulUtils.
		charSequence = charSequence == null ? null : charSequence.toString().toLowerCase();

		if (charSequence != null && charSequence.toString().length() > 0) {

			ArrayList<AutocompleteFriend> filterDataList = new ArrayList<AutocompleteFriend>();

			List<BaseObj> objList = originList;
			int size = objList.size();

			for (int i = 0; i < size; i++) {
				if (objList.get(i) instanceof AutocompleteFriend) {

					AutocompleteFriend obj = (AutocompleteFriend) objList.get(i);

					// A friend matches if its id contains the query, if the nickname's Hangul
					// initial sounds contain it, or if the nickname contains the search-optimized
					// form of the query.
					if (obj.getId().toLowerCase().contains(charSequence) || AutoCompleteHangulUtils.getHangulInitialSound(obj.getNickname(), charSequence.toString()).contains(charSequence)
							|| obj.getNickname().contains(AutoCompleteHangulUtils.getSearchOptimizedString(charSequence.toString()))) {

						filterDataList.add(obj);

						// Collection stops at 20 matches, so only the first 20 in list order are
						// returned.
						if (filterDataList.size() == 20) {
							break;
						}
					}

				}
			}

			result.count = filterDataList.size();
			result.values = filterDataList;

		} else {
			synchronized (this) {
				result.values = adapter.getObjList();
				result.count = adapter.getObjList().size();
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		// The value is cast without a check; in the empty-query path it is the adapter's list, not
		// a list built here.
		ArrayList<AutocompleteFriend> filteredDatalist = (ArrayList<AutocompleteFriend>) results.values;
		listener.onPublishResults(filteredDatalist);

	}

}
