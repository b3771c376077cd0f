/*
 * Callback with one method, which receives an int id when a selection is made.
 */
package com.nhn.android.me2day.menu.my;

public interface TabClickListener {
	public void onSelected(int id);
}
