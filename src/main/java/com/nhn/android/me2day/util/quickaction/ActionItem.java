package com.nhn.android.me2day.util.quickaction;

import android.view.View;

/**
 * One row of a QuickAction menu: an action id, the title shown, an extra id (a band or group id)
 * and the look of the row.
 */
public class ActionItem {

	/**
	 * ITEM_NORMAL: a row with a line under it; ITEM_NO_BOTTOM_LINE: the last row of a section;
	 * ITEM_GROUP_LAYER_NO_ICON: a section heading, not selectable; ITEM_LEFT_ICON_PEOPLE: a row
	 * with an icon on its left.
	 */
	public enum ItemLayoutType {
		ITEM_NORMAL, ITEM_NO_BOTTOM_LINE, ITEM_GROUP_LAYER_NO_ICON, ITEM_LEFT_ICON_PEOPLE
	}

	private int actionId;
	private String title;
	private String extraItemId;
	private ItemLayoutType layoutType;

	/**
	 * The row view, made when the item is added to a QuickAction; callers hide or show it.
	 */
	public View container;

	/**
	 * Nothing is checked here. A null layoutType makes QuickAction build a plain tappable row with
	 * no bottom line.
	 */
	public ActionItem(int actionId, String title, String extraItemId, ItemLayoutType layoutType) {
		this.actionId = actionId;
		this.title = title;
		this.extraItemId = extraItemId;
		this.layoutType = layoutType;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public String getExtraItemId() {
		return extraItemId;
	}

	/**
	 * Package-private: only QuickAction reads the layout type, to pick the row height, the text
	 * style, the bottom line and whether the row can be tapped.
	 */
	ItemLayoutType getLayoutType() {
		return layoutType;
	}
}
