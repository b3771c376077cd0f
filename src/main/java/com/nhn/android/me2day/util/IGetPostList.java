/*
 * Operations for paging, refreshing and loading a post list, and for initialising its UI.
 */
package com.nhn.android.me2day.util;

public interface IGetPostList {

	public void loadNextPage();

	public void refreshList();

	public void loadPosts(boolean isReload);

	public void loadPosts(String activeButtonId, String timestamp, boolean isUpdate);

	public void initUI();

}
