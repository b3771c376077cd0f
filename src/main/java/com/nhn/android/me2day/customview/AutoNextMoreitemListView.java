/*
 * A LinearLayout wrapper around an inflated TemplateListView that supports paging by scrolling.
 * With extra-item mode on, refreshList appends an ExtraListItem marker to the end of the list.
 * When scrolling stops with the last row visible, the view sets a loading flag and calls the
 * listener's onScrollEnd on the UI thread. The caller adds the next page's objects and calls
 * refreshList, which clears the loading flag, appends a fresh marker and notifies the adapter. The
 * adapter holds the object list and the event and process listeners; calls that go through it do
 * nothing while it is unset.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.object.ExtraListItem;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoNextMoreitemListView extends LinearLayout {

	private static Logger logger = Logger.getLogger(AutoNextMoreitemListView.class);

	/**
	 * Filled from the XML attribute; it is applied in init only when it is greater than 0.
	 */
	protected int layoutId = -1;

	protected View headerView = null;

	/**
	 * Snapshot of the list taken on each addExtraItem call, before any new marker is appended.
	 */
	protected List<BaseObj> backupObjList = null;

	/**
	 * Set when a scroll-end load starts and cleared by onLoadComplete; while set, no marker is
	 * added and isScrollReachEnd reports false.
	 */
	protected boolean isLoadingMoreitem = false;

	protected TemplateListView listView;

	private AutoNextMoreitemListener listener;

	/**
	 * Turns on both the marker row and scroll-end detection; it also makes isScrollReachEnd always
	 * report false.
	 */
	private boolean isAddExtraItem;
	
	/**
	 * Stops a second marker from being added until notifyScrollEnd resets this flag.
	 */
	private boolean isAlreadyAddExtraItem;

	private String keyword = "";

	public void addHeader(View view) {
		listView.addHeaderView(view);
	}

	public TemplateListAdapter getAdapter() {
		return listView.getAdapter();
	}

	public void setAdapter(TemplateListAdapter listAdapter) {
		listView.setAdapter(listAdapter);
	}

	public List<BaseObj> getObjList() {
		return listView.getObjList();
	}
	
	/**
	 * Walks backwards past marker items; returns null when the list is empty or holds only
	 * markers.
	 */
	public BaseObj getLastObj() {
		BaseObj lastObj = null;
		for (int i = getObjList().size()-1; i >= 0 ; i--) {
			BaseObj obj = getObjList().get(i);
			if (obj instanceof ExtraListItem) {
				continue;
			}
			lastObj = obj;
			break;
		}
		return lastObj;
	}

	public int getLayoutId() {
		return listView.getLayoutId();
	}

	public void setLayoutId(int layoutId) {
		logger.d(">> autunextlistview setLayoutId");
		listView.setLayoutId(layoutId);
	}

	public void applyAttributeSet(AttributeSet attrs) {
		try {
			if (attrs != null) {
				// Attributes come from the TemplateListView styleable, and index 0 is treated as
				// the layout id; any error is logged and the rest of the attributes are skipped.
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TemplateListView);
				int n = a.getIndexCount();
				for (int i = 0; i < n; i++) {
					int attr = a.getIndex(i);
					switch (attr) {
					case 0: // layoutId
						layoutId = a.getInt(attr, 0);
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public AutoNextMoreitemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public AutoNextMoreitemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AutoNextMoreitemListView(Context context) {
		super(context);
		init(null);
	}

	public void init(AttributeSet attrs) {

		// Attributes are read first so that layoutId is known once the inner list exists.
		applyAttributeSet(attrs);
		
		logger.d(">> autunextlistview init");
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.auto_next_moreitem_listview, null);

		listView = (TemplateListView) view.findViewById(R.id.listview);
		listView.setDivider(null);
		// Only scroll-state changes are used; the per-frame onScroll callback is left empty.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onListScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		addView(view);
		if (layoutId > 0) {
			// setLayoutId delegates to listView, so it can only run after the inflate above.
			setLayoutId(layoutId);
		}
	}

	public boolean isScrollEnd() {
		logger.d("isScrollEnd: %s %s", listView.getLastVisiblePosition(), listView.getObjCount());

		int headViewCnt = listView.getHeaderViewsCount();
		logger.d("HeaderViewsCount(%s)", headViewCnt);
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int objCount = listView.getObjCount();

		if (objCount <= 0) {
			return false;
		}
		
		// Positions count header rows, so headers are subtracted. With 2 headers and 10 objects, a
		// last visible position of 11 gives 11-2=9, which equals 10-1, so the result is true.
		if (lastVisiblePosition - headViewCnt == objCount - 1) {
			return true;
		}
		return false;
	}

	public boolean isScrollReachEnd() {
		if (isAddExtraItem) {
			return false;
		}
		int headViewCnt = listView.getHeaderViewsCount();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int objCount = listView.getObjCount();
		logger.d("isScrollReachEnd: headViewCnt=%s lastVisiblePosition=%s, objCount=%s", headViewCnt, lastVisiblePosition, objCount);
		if (objCount <= 0) {
			return false;
		}
		
		// True within the last six objects. With 1 header and 20 objects, position 15 gives
		// 14>=14, which is true, while position 14 gives 13, which is false.
		boolean isReachEnd = lastVisiblePosition - headViewCnt >= objCount - 6;
		logger.d("isScrollReachEnd(%s)", isReachEnd);
		if (isLoadingMoreitem) {
			return false;
		}

		return isReachEnd;
	}

	public void onListScrollStateChanged(View view, int scrollState) {
		
		// Scroll-end paging runs only in extra-item mode, and only once the list comes to rest.
		if (!isAddExtraItem) {
			return;
		}
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			boolean isScrollEnd = isScrollEnd();
			if (isScrollEnd) {
				notifyScrollEnd();
			}
		}
	}

	public void notifyScrollEnd() {
		if (listener != null) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					// The flags are set before the callback: the loading flag blocks further
					// markers, and clearing the marker guard lets the next refreshList append a
					// new one.
					isAlreadyAddExtraItem = false;
					isLoadingMoreitem = true;
					listener.onScrollEnd();
				}
			});

		}
	}

	public void setAutoNextMoreitemListener(AutoNextMoreitemListener listener) {
		this.listener = listener;
	}

	public AutoNextMoreitemListener getAutoNextMoreitemListener() {
		return listener;
	}

	public void addAllObjList(List<? extends BaseObj> objList) {
		getObjList().addAll(objList);
	}

	public void setExtraItem(boolean isAddExtraItem, String keyword) {
		this.isAddExtraItem = isAddExtraItem;
		this.keyword = keyword;
	}

	public void setExtraItem(boolean isAddExtraItem) {
		this.isAddExtraItem = isAddExtraItem;
	}

	private void addExtraItem() {
		// The snapshot is taken even when the method returns early below.
		backupObjList = new ArrayList<BaseObj>();
		backupObjList.addAll(getObjList());

		if (isLoadingMoreitem || isAlreadyAddExtraItem) {
			return;
		}
		
		if (isAddExtraItem) {
			isAlreadyAddExtraItem = true;
			ExtraListItem extraObj = new ExtraListItem();
			extraObj.put("has_moreItem", true);
			// Appended straight into the list; the adapter learns of it through the notify in
			// refreshList.
			addObj(extraObj);
		}
	}

	public List<? extends BaseObj> getBackupObjList() {
		return backupObjList;
	}

	public void addObj(BaseObj obj) {
		// These add methods change the list without notifying the adapter; call refreshList
		// afterwards.
		getObjList().add(obj);
	}

	public void addObj(int idx, BaseObj obj) {
		getObjList().add(idx, obj);
	}

	public void clearObjList() {
		if (getAdapter() != null) {
			getAdapter().clear();
		}
	}

	public void clearViewCache() {
		if (getAdapter() != null) {
			getAdapter().clearViewCache();
		}
	}

	public void setEventListener(TemplateListViewEventListener eventListener) {
		if (getAdapter() != null) {
			getAdapter().setEventListener(eventListener);
		}
	}

	public TemplateListViewEventListener getEventListener() {
		if (getAdapter() != null) {
			return getAdapter().getEventListener();
		}
		return null;
	}

	public void setProcessListener(TemplateListViewProcessListener processListener) {
		if (getAdapter() != null) {
			getAdapter().setProcessListener(processListener);
		}
	}

	public TemplateListViewProcessListener getProcessListener() {
		if (getAdapter() != null) {
			return getAdapter().getProcessListener();
		}
		return null;
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public TemplateListView getListView() {
		return listView;
	}

	public void setTranscriptMode(int mode) {
		listView.setTranscriptMode(mode);
	}

	public void setGroupMode(int groupMode) {
		listView.setGroupMode(groupMode);
	}

	public void setGroupKey(String groupKey) {
		listView.setGroupKey(groupKey);
	}
	
	public void onLoadComplete() {
		isLoadingMoreitem = false;
	}

	public void refreshList() {

		// The loading flag must be cleared first, or addExtraItem would return without adding the
		// marker.
		onLoadComplete();
		addExtraItem();
		
		if (getAdapter() != null) {
			logger.d("notifyDataSetChanged: %s", getObjList().size());
			
			getAdapter().notifyDataSetChanged();

		}
	}

}
