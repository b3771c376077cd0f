package com.nhn.android.me2day.menu.neighbor;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that runs activities inside itself: it owns a LocalActivityManager and moves it
 * through the fragment's own lifecycle, so the hosted activities start, pause and end with it.
 */
@SuppressWarnings("deprecation")
public class LocalActivityManagerFragment extends Fragment {
	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";

	private LocalActivityManager localActivityManager;

	protected LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = null;
		if (savedInstanceState != null) {
			// The saved state of the hosted activities; null on first creation.
			state = savedInstanceState.getBundle(KEY_STATE_BUNDLE);
		}
		// The hosting activity is the parent, so the hosted one can reach its views through
		// getParent().
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreate reads back.
		outState.putBundle(KEY_STATE_BUNDLE, localActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the hosted activities whether this pause ends them.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When the host is only being recreated, the hosted activities are not told they are
		// finishing.
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
}
