package com.nhn.android.me2day.menu.people;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helpers for the people screens: the rows of their template lists, as the app binds them. */
final class PeopleScreens {

	/**
	 * Only static helpers; no instances.
	 */
	private PeopleScreens() {
	}

	/** Each row of the list as the list's adapter makes and binds it (template and process listener). */
	static List<View> rows(AutoNextMoreitemListView list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate and bind a new row each time. That way
			// every row is covered, including ones scrolled out of view, but none of them is the
			// view on screen.
			rows.add(list.getAdapter().getView(i, null, list.getListView()));
		}
		return rows;
	}

	/** The first row that shows the text, or null. */
	static View row(AutoNextMoreitemListView list, String text) {
		for (View row : rows(list)) {
			// This is a whole-text match against one of the row's visible texts, not a substring
			// search.
			if (AppRunner.visibleTexts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** The index of the first row that shows the text, or -1. */
	static int indexOf(AutoNextMoreitemListView list, String text) {
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (AppRunner.visibleTexts(rows.get(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Lets the app run until the condition holds, checking it every 400 ms (rows are made anew for
	 * each check).
	 */
	static boolean slowWait(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 20; i++) {
			// The first check runs at once, then up to 19 more follow 400 ms apart: at most 19 ×
			// 400 = 7600 ms.
			AppRunner.waitFor(() -> false, i == 0 ? 0 : 400);
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	/** Waits until a row shows the text and gives that row. */
	static View waitForRow(final AutoNextMoreitemListView list, final String text) throws Exception {
		// On failure, the message lists every row's texts, which shows what did load.
		if (!slowWait(() -> row(list, text) != null)) {
			List<String> shown = new ArrayList<String>();
			for (View row : rows(list)) {
				shown.add(AppRunner.visibleTexts(row).toString());
			}
			throw new AssertionError("no row shows \"" + text + "\": " + shown);
		}
		// Rows are rebuilt here, so the view returned is a new one, not the one the check matched.
		return row(list, text);
	}

	/** All lists of a kind under the view (the pages of a pager each hold one). */
	static List<AutoNextMoreitemListView> lists(View view) {
		List<AutoNextMoreitemListView> found = new ArrayList<AutoNextMoreitemListView>();
		collect(view, found);
		return found;
	}

	private static void collect(View view, List<AutoNextMoreitemListView> found) {
		// The search does not descend into a matching list, and lists are found in depth-first
		// order. lists(page).get(0) is therefore the first page's list.
		if (view instanceof AutoNextMoreitemListView) {
			found.add((AutoNextMoreitemListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** Waits until one of the lists under the view has a row that shows the text. */
	static View waitForRowIn(final View view, final String text) throws Exception {
		final View[] hit = new View[1];
		// slowWait's result is ignored; hit[0] decides. It is overwritten for each list, so it
		// ends up null unless a list matched.
		slowWait(() -> {
			for (AutoNextMoreitemListView list : lists(view)) {
				hit[0] = row(list, text);
				if (hit[0] != null) {
					return true;
				}
			}
			return false;
		});
		if (hit[0] == null) {
			throw new AssertionError("no list row shows \"" + text + "\"");
		}
		return hit[0];
	}


	/** The popup shown last (quick action menus, the app's toasts). */
	static PopupWindow latestPopup() {
		// This is the latest popup anywhere in the application, not just on one screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String latestPopupText() {
		PopupWindow popup = latestPopup();
		// "" when nothing has popped up, so contains() checks read false instead of throwing.
		return popup == null ? "" : AppRunner.visibleTexts(popup.getContentView()).toString();
	}
}
