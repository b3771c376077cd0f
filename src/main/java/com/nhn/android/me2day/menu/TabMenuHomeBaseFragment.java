package com.nhn.android.me2day.menu;

import com.nhn.android.me2day.base.BaseFragment;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

/**
 * Base of the home tab fragments and of the pages they hold.
 */
public abstract class TabMenuHomeBaseFragment extends BaseFragment {

	/**
	 * Called when the tab button of the fragment's tab is pressed while the tab is shown.
	 */
	public abstract void onTabButtonRefresh();

	/**
	 * Whether the home screen may handle the back key; a fragment that used it itself returns
	 * false.
	 */
	public boolean isCheckBackPressed() {
		// By default the fragment does not take the back key, so the home screen handles it.
		return true;
	}

	public UserSharedPrefModel getUserPrefModel() {
		// Each call asks UserSharedPrefModel.get(), so all fragments read the same preferences.
		return UserSharedPrefModel.get();
	}
}
