package com.nhn.android.me2day.m1.talk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a "more" / "update" row, kept as the row's tag.
 */
public class StreamListAdapterMoreViewHolder {
	public View moreItemBg;
	/**
	 * These fields stay null when the row layout lacks that view, so users check them before use.
	 */
	public View progressbar;
	public TextView title;
	public ImageView reloadImage;
	public ImageView divider;
}
