/*
 * Callbacks for a back-key press and for showing or hiding the menus.
 */
package com.nhn.android.me2day.menu;

public interface TopBottomMenuHiddenListener {
	public void backKeyPressed();
	public void showMenu();
	public void hideMenu();
}
