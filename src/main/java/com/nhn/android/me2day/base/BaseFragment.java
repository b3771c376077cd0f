package com.nhn.android.me2day.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's support-library fragments; the resumed one is the current fragment that crash
 * reports name.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		// Set after super.onResume(), so the fragment is recorded only once it has resumed.
		Me2dayApplication.setCurrentFragment(this);
	}
}
