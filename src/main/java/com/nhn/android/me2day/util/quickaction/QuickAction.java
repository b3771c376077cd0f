/*
 * Builds a popup menu whose rows are made one by one from ActionItems and stacked in a single
 * scrolling track. The lists actionItems and titleViews are filled together, so one index names an
 * item and its title view, and checkedPosition indexes both. A row's click listener keeps the
 * index the row had when it was added, and updateChecked re-marks every row from checkedPosition.
 * Callers create the menu, add items, set the listener, margin and checked row, then call show
 * with an anchor.
 */
package com.nhn.android.me2day.util.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of ActionItems shown under an anchor view, such as the title bar spinner.
 * Rows are made as items are added. A tap on a selectable row closes the menu, checks the row and
 * reports the row's position and the item's action id; section headings cannot be tapped.
 */
public class QuickAction {

	/** Orientations of the menu. */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Sizes in dp, turned into pixels by dp(); at a display density of 1.5 a 44 dp row is 66 px
	 * tall.
	 */
	private static final int ROW_HEIGHT_DP = 44;
	private static final int HEADING_HEIGHT_DP = 28;
	private static final int MENU_WIDTH_DP = 240;
	private static final int PADDING_DP = 12;

	/**
	 * ARGB colors; the background's alpha byte 0xF0 (240 of 255) leaves it slightly see-through.
	 */
	private static final int COLOR_BACKGROUND = 0xF02B2B2B;
	private static final int COLOR_LINE = 0xFF444444;
	private static final int COLOR_HEADING = 0xFF9A9A9A;

	/**
	 * Called with the menu, the position of the tapped row and its item's action id.
	 */
	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context context;
	private int orientation;
	private PopupWindow popupWindow;
	private LinearLayout track;

	/**
	 * Parallel lists: the item at index i owns the title view at index i, which updateChecked
	 * relies on.
	 */
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private List<TextView> titleViews = new ArrayList<TextView>();
	private OnActionItemClickListener listener;

	/**
	 * -1 matches no row, so nothing is shown as checked until a position is set or a row is
	 * tapped.
	 */
	private int checkedPosition = -1;
	private int leftMargin = 0;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;

		track = new LinearLayout(context);
		// Any orientation other than HORIZONTAL gives a vertical track, a vertical ScrollView and
		// a fixed menu width.
		track.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

		FrameLayout scroller = (orientation == HORIZONTAL) ? new HorizontalScrollView(context) : new ScrollView(context);
		scroller.addView(track, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scroller.setBackgroundColor(COLOR_BACKGROUND);

		int width = (orientation == HORIZONTAL) ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(MENU_WIDTH_DP);
		// The final true makes the popup focusable.
		popupWindow = new PopupWindow(scroller, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// a background lets a touch outside the menu close it
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addActionItem(ActionItem actionItem) {
		// Read before the add, so it equals the new item's index; the click listener below keeps
		// this value.
		final int position = actionItems.size();
		actionItems.add(actionItem);

		// Headings get smaller grey text, a shorter row and no click listener.
		boolean heading = actionItem.getLayoutType() == ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON;

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(context);
		title.setText(actionItem.getTitle());
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(dp(PADDING_DP), 0, dp(PADDING_DP), 0);
		if (heading) {
			title.setTextColor(COLOR_HEADING);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			title.setTextColor(Color.WHITE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			if (actionItem.getLayoutType() == ActionItem.ItemLayoutType.ITEM_LEFT_ICON_PEOPLE) {
				title.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
				title.setCompoundDrawablePadding(dp(PADDING_DP / 2));
			}
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicked(position);
				}
			});
		}
		int height = dp(heading ? HEADING_HEIGHT_DP : ROW_HEIGHT_DP);
		container.addView(title, new LinearLayout.LayoutParams(orientation == HORIZONTAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, height));

		// A divider follows only normal and icon rows; the divider is 1 pixel high, not 1 dp.
		if (actionItem.getLayoutType() == ActionItem.ItemLayoutType.ITEM_NORMAL
				|| actionItem.getLayoutType() == ActionItem.ItemLayoutType.ITEM_LEFT_ICON_PEOPLE) {
			View line = new View(context);
			line.setBackgroundColor(COLOR_LINE);
			container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		actionItem.container = container;
		titleViews.add(title);
		track.addView(container);
		// Rerun so a row added after setDefaultCheckItemId named its position still shows as
		// checked.
		updateChecked();
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public int getActionItemSize() {
		return actionItems.size();
	}

	/**
	 * Marks the row at the position as the current choice.
	 */
	public void setDefaultCheckItemId(int position) {
		// No range check: a position outside the list, or one that names a heading, leaves every
		// row unmarked.
		checkedPosition = position;
		updateChecked();
	}

	/**
	 * Horizontal offset in pixels of the menu from the anchor's left edge.
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// leftMargin is the x offset from the anchor's left edge; the menu sits directly below the
		// anchor.
		popupWindow.showAsDropDown(anchor, leftMargin, 0);
	}

	private void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The menu closes and the tapped row is marked before the listener runs, so the listener sees
	 * the new choice.
	 */
	private void onItemClicked(int position) {
		dismiss();
		checkedPosition = position;
		updateChecked();
		if (listener != null) {
			listener.onItemClick(this, position, actionItems.get(position).getActionId());
		}
	}

	private void updateChecked() {
		for (int i = 0; i < titleViews.size(); i++) {
			// Headings are never marked, even when checkedPosition names one.
			if (actionItems.get(i).getLayoutType() == ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON) {
				continue;
			}
			TextView title = titleViews.get(i);
			boolean checked = (i == checkedPosition);
			title.setSelected(checked);
			title.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	private int dp(int value) {
		// The cast truncates: 12 dp at a density of 1.33 is 15.96 px, which gives 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
