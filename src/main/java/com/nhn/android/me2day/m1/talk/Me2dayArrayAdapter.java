package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.ItemType;
import com.nhn.android.me2day.m1.talk.handler.Me2dayListViewHandler;

import java.util.List;

/**
 * Adapter of the m1 lists. Item rows are built by the subclass (getBindView, view types from 1);
 * the rows that are not items (more, getting, update, empty) by defaultdataArrayAdapter, as view
 * type 0.
 */
public abstract class Me2dayArrayAdapter<T extends ItemObj> extends ArrayAdapter<T> {

	protected Me2dayListViewHandler<T> parent;
	protected DefaultDataArrayAdapter defaultdataArrayAdapter;

	private LayoutInflater inflater;

	/**
	 * One listener serves every row; it finds the item through the tag that updateView puts on the
	 * thumbnail.
	 */
	private View.OnClickListener authorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onClickAuthor(v);
		}
	};

	public Me2dayArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		// This runs during construction, so a subclass's getDefaultLayoutId override runs before
		// that subclass's own fields are set.
		defaultdataArrayAdapter = new DefaultDataArrayAdapter(context, getDefaultLayoutId());
	}

	public void setParent(Me2dayListViewHandler<T> parent) {
		this.parent = parent;
	}

	protected abstract void onClickAuthor(View view);

	protected abstract void onClickDetailView(View view);

	protected abstract View getBindView(int position, View convertView, ViewGroup parent);

	protected abstract int getBindViewType(int position);

	protected abstract int getBindViewTypeCount();

	/**
	 * Layout of the rows that are not items.
	 */
	protected int getDefaultLayoutId() {
		return R.layout.more_item_div;
	}

	protected View createItemView(int layoutId) {
		return inflater.inflate(layoutId, null);
	}

	/**
	 * Binds what every item row shares: the author's picture (thumbnail) carries the item and
	 * reports taps to onClickAuthor.
	 */
	protected void updateView(View view, T obj) {
		View author = view.findViewById(R.id.thumbnail);
		if (author != null) {
			author.setTag(obj);
			author.setOnClickListener(authorClickListener);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		T obj = getItem(position);
		// Rows that are not items never reach the subclass's getBindView.
		if (!ItemType.isItemType(obj.getItemType())) {
			return defaultdataArrayAdapter.getView(obj, convertView, parentView);
		}
		return getBindView(position, convertView, parentView);
	}

	@Override
	public int getItemViewType(int position) {
		T obj = getItem(position);
		// Type 0 is kept for non-item rows, so getBindViewType must return 1 to
		// getBindViewTypeCount. Returning 0 would mix item rows with more rows on recycling.
		return ItemType.isItemType(obj.getItemType()) ? getBindViewType(position) : 0;
	}

	@Override
	public int getViewTypeCount() {
		// One more than the subclass's count, for type 0. ListView needs every returned type to be
		// below this number.
		return getBindViewTypeCount() + 1;
	}
}
