package com.nhn.android.me2day.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

/**
 * A list of model objects, each shown in a row inflated from one layout (layoutId) and filled by
 * the layout's template (see TemplateListAdapter). The list makes its own adapter; objects are
 * added to getObjList() and shown by refreshList(). A tap on a row is reported to the event
 * listener as onItemClicked with the object's index in the object list.
 */
public class TemplateListView extends ListView {

	private static Logger logger = Logger.getLogger(TemplateListView.class);

	/** Group modes: none, or rows grouped by the date under the group key, oldest first. */
	public static final int GROUP_MODE_NONE = 0;
	public static final int GROUP_MODE_ASC = 1;

	private TemplateListAdapter adapter;

	public TemplateListView(Context context) {
		super(context);
		init(null);
	}

	public TemplateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TemplateListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// this.adapter is still null here, so no layout id is carried over.
		setAdapter(new TemplateListAdapter(getContext()));

		if (attrs != null) {
			try {
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TemplateListView);
				for (int i = 0; i < a.getIndexCount(); i++) {
					int attr = a.getIndex(i);
					// index 0: the row layout
					if (attr == 0) {
						int layoutId = a.getResourceId(attr, 0);
						if (layoutId == 0) {
							// Falls back to a plain integer value when the attribute is not a
							// resource reference.
							layoutId = a.getInt(attr, 0);
						}
						if (layoutId > 0) {
							setLayoutId(layoutId);
						}
					}
				}
				a.recycle();
			} catch (Exception e) {
				logger.e(e);
			}
		}

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views first; the display position is reached by
				// subtracting them. Header and footer rows give null and are ignored.
				BaseObj obj = adapter.getObj(position - getHeaderViewsCount());
				TemplateListViewEventListener listener = adapter.getEventListener();
				if (obj != null && listener != null) {
					// The index given is the object's index in the object list, which differs from
					// the row position in group mode.
					listener.onItemClicked(view, adapter.getObjIndex(obj), obj);
				}
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				BaseObj obj = adapter.getObj(position - getHeaderViewsCount());
				TemplateListViewEventListener listener = adapter.getEventListener();
				if (obj != null && listener != null && adapter.isAllowsLongClick()) {
					return listener.onItemLongClicked(view, adapter.getObjIndex(obj), obj);
				}
				return false;
			}
		});
	}

	/**
	 * The list's own adapter (not the wrapper the list puts around it for header views).
	 */
	@Override
	public TemplateListAdapter getAdapter() {
		// ListView's own getAdapter returns a wrapper once header views are added; this returns
		// the template adapter.
		return adapter;
	}

	/**
	 * Replaces the adapter; the layout id moves over to the new one when it has none.
	 */
	public void setAdapter(TemplateListAdapter adapter) {
		// The new adapter must not be null. In the constructor this.adapter is still null, so
		// nothing is carried over.
		if (this.adapter != null && adapter.getLayoutId() == 0) {
			adapter.setLayoutId(this.adapter.getLayoutId());
		}
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	public int getLayoutId() {
		return adapter.getLayoutId();
	}

	public void setLayoutId(int layoutId) {
		adapter.setLayoutId(layoutId);
	}

	public List<BaseObj> getObjList() {
		return adapter.getObjList();
	}

	public int getObjCount() {
		return adapter.getObjList().size();
	}

	public void addAllObjList(List<? extends BaseObj> objList) {
		// Objects added here or cleared below are not shown until refreshList.
		adapter.getObjList().addAll(objList);
	}

	public void clearObjList() {
		adapter.getObjList().clear();
	}

	/**
	 * Shows the current objects.
	 */
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	public void setEventListener(TemplateListViewEventListener eventListener) {
		adapter.setEventListener(eventListener);
	}

	public void setProcessListener(TemplateListViewProcessListener processListener) {
		adapter.setProcessListener(processListener);
	}

	public void setGroupMode(int groupMode) {
		adapter.setGroupMode(groupMode);
	}

	public void setGroupKey(String groupKey) {
		adapter.setGroupKey(groupKey);
	}
}
