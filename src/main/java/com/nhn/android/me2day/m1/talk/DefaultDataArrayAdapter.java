/*
 * Builds the list rows that are not content items, reusing a recycled row only when it already
 * carries the holder this class sets. getView inflates the given layout once per new row and
 * stores the looked-up child views in the tag. It then sends update-type items to
 * updateUpdateViewHolder and all others to updateMoreViewHolder. Both depend on that tag being set
 * first, and subclasses can restyle update rows by overriding the first hook.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.ItemType;

/**
 * Builds the rows of a list that are not items: "more" rows (prev/next, getting) and "update"
 * rows. Each row keeps its views in a StreamListAdapterMoreViewHolder tag.
 */
public class DefaultDataArrayAdapter {

	protected Context context;
	private int layoutId;

	public DefaultDataArrayAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public View getView(ItemObj itemObj, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row whose tag is anything other than this holder belongs to a different row
		// kind, so it is inflated afresh instead of being cast later in updateMoreViewHolder.
		if (view == null || !(view.getTag() instanceof StreamListAdapterMoreViewHolder)) {
			// The false argument leaves attaching the row to the list, while parent still supplies
			// the layout params.
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			StreamListAdapterMoreViewHolder holder = new StreamListAdapterMoreViewHolder();
			holder.moreItemBg = view;
			holder.progressbar = view.findViewById(R.id.progressbar);
			holder.title = view.findViewById(R.id.title);
			holder.reloadImage = view.findViewById(R.id.arrow_icon);
			holder.divider = view.findViewById(R.id.divider);
			view.setTag(holder);
		}

		if (ItemType.isUpdateType(itemObj.getItemType())) {
			updateUpdateViewHolder(view, itemObj);
		} else {
			updateMoreViewHolder(view, itemObj);
		}
		return view;
	}

	/**
	 * An update row (new messages above, being updated); subclasses give it their look.
	 */
	public void updateUpdateViewHolder(View view, ItemObj itemObj) {
		// Without an override, update rows look exactly like more rows.
		updateMoreViewHolder(view, itemObj);
	}

	/**
	 * A more row: "more" with the progress hidden, or "loading" with it shown while fetching. An
	 * empty-list row shows neither.
	 */
	protected void updateMoreViewHolder(View view, ItemObj itemObj) {
		// This cast relies on getView having set the tag, so callers must pass a view that came
		// through getView.
		StreamListAdapterMoreViewHolder holder = (StreamListAdapterMoreViewHolder) view.getTag();
		boolean getting = ItemType.isGetting(itemObj.getItemType());
		boolean empty = ItemType.isEmptyType(itemObj.getItemType());
		// Each child may be missing from a given layout, because findViewById gives null for an
		// absent id. The null checks let one method serve layouts with fewer parts.
		if (holder.progressbar != null) {
			holder.progressbar.setVisibility(getting ? View.VISIBLE : View.GONE);
		}
		if (holder.reloadImage != null) {
			holder.reloadImage.setVisibility(View.GONE);
		}
		if (holder.title != null) {
			// An empty item clears the title whatever its getting state is. Otherwise a getting
			// item shows the loading string with a clickable title, and a non-getting item shows
			// the more string with a non-clickable one.
			holder.title.setText(empty ? "" : context.getString(getting ? R.string.loading : R.string.more));
			holder.title.setClickable(getting);
		}
	}
}
