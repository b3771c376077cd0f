package com.nhn.android.me2day.menu.stream;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.CryptoUtility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * For the stream, post-action and notification tests: what other users do on the server, the lists
 * the app's login stores, and what a list's rows and drop-down menus show.
 */
public final class StreamTesting {

	private StreamTesting() {
	}

	/** Calls an API path of the stand-in as the given seed user (signed in through the XML calls); returns the body. */
	public static String call(String user, String password, String path, String... keyValues) throws Exception {
		// Called only for its effect before the login URLs are fetched; the returned server is not
		// used on this line.
		AppRunner.server();
		// Sign-in takes two steps in this order: the login start gives a session token, and the
		// credential for the second step is built from that session, the user and the password.
		String session = AppRunner.element(fetch(BaseProtocol.getAuthLoginStart("naver", user), null), "session_token");
		String token = AppRunner.element(fetch(BaseProtocol.getAuthLoginGetToken("naver", CryptoUtility.getCredential(session, user, password)), null),
				"full_auth_token");
		StringBuilder url = new StringBuilder(AppRunner.server().getBaseUrl()).append(path);
		// keyValues are key, value pairs. An odd count throws at keyValues[i + 1]. Keys go in as
		// given and values are URL-encoded, so ("post[body]", "a b") becomes ?post[body]=a+b. The
		// path must not already carry a query.
		for (int i = 0; i < keyValues.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		// The header is "Basic " plus the Base64 of "bob:full_auth_token <token>".
		return fetch(url.toString(), "Basic " + Base64.getEncoder().encodeToString((user + ":full_auth_token " + token).getBytes("UTF-8")));
	}

	/** Bob writes a post; returns its id. */
	public static String bobWrites(String body) throws Exception {
		return BaseObj.parse(call("bob", "bob1234", "/api/create_post", "post[body]", body)).getString("post_id");
	}

	/** Deletes posts as their writer. */
	public static void delete(String user, String password, List<String> postIds) throws Exception {
		for (String id : postIds) {
			call(user, password, "/api/delete_post", "post_id", id);
		}
	}

	/** Bob metoos alice's lunch post and takes it back: a new notification for her. */
	public static void bobMetoosAlicesLunchPost() throws Exception {
		String lunch = null;
		// If several posts match, the last one wins. If none does, lunch stays null and encoding
		// it in call throws.
		for (Object p : BaseObj.parse(call("alice", "alice1234", "/api/get_posts", "user_id", "alice")).getList("data", Post.class)) {
			lunch = "Hi @bob, lunch today?".equals(((Post) p).getTextBody()) ? ((Post) p).getPostId() : lunch;
		}
		// The metoo comes before the take-back, and the notification stays although no metoo
		// remains.
		call("bob", "bob1234", "/api/metoo", "post_id", lunch);
		call("bob", "bob1234", "/api/cancel_metoo", "post_id", lunch);
	}

	/** What the app's login stores besides the login: the user's bands and friend groups (LoginActivity's chain). */
	public static void storeBandsAndGroups() throws Exception {
		final UserSharedPrefModel pref = UserSharedPrefModel.get();
		// This is a one-element array because the anonymous listener cannot assign a local; it
		// counts answers, not distinct kinds.
		final int[] done = new int[1];
		JsonListener store = new JsonListener() {
			public void onSuccess(BaseObj response) {
				// A response with "data" is stored as the bands and any other as the friend
				// groups, so each store depends on what the answer contains.
				if (response.contains("data")) {
					pref.setBands(response.toString());
				} else {
					pref.setFriendGroups(response.toString());
				}
				done[0]++;
			}

			public void onError(int errorCode, ApiResponse api) {
				throw new AssertionError(api.getMessage());
			}
		};
		new JsonWorker(BaseProtocol.getBands(pref.getUserId()), store).post();
		new JsonWorker(BaseProtocol.getFriendGroup(), store).post();
		// Both answers must arrive within 8 seconds, or the count reached is reported.
		if (!AppRunner.waitFor(() -> done[0] == 2, 8000)) {
			throw new AssertionError("bands and friend groups not stored: " + done[0] + " of 2 answers");
		}
	}

	private static String fetch(String url, String auth) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (auth != null) {
			c.setRequestProperty("Authorization", auth);
		}
		// For status 400 and above the body is read from the error stream, so failing calls return
		// their text instead of throwing.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** The texts of each row, joined with " | ", with all rows laid out. */
	public static List<String> rows(PullToRefreshListView list) {
		ListView lv = list.getListView();
		// The size is fixed at 480 by 40000 so that one layout creates a child for every row. Rows
		// beyond 40000 pixels are not read. Indices are child positions.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 40000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			rows.add(String.join(" | ", AppRunner.visibleTexts(lv.getChildAt(i))));
		}
		return rows;
	}

	/** The first row that shows all the parts, or -1. */
	public static int rowWith(List<String> rows, String... parts) {
		// With no parts the first row matches, and with no rows the result is -1.
		for (int r = 0; r < rows.size(); r++) {
			boolean all = true;
			for (String part : parts) {
				all &= rows.get(r).contains(part);
			}
			if (all) {
				return r;
			}
		}
		return -1;
	}

	public static boolean anyRow(List<String> rows, String... parts) {
		return rowWith(rows, parts) >= 0;
	}

	/** Waits until a row shows all the parts. */
	public static boolean rowsSettle(final PullToRefreshListView list, final String... parts) throws Exception {
		// The rows are laid out again on every poll.
		return AppRunner.waitFor(() -> anyRow(rows(list), parts), 8000);
	}

	/** Taps the item of the drop-down menu (QuickAction) shown last. */
	public static boolean pickInMenu(String title) {
		// A popup must have been shown already; the search covers only the latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		boolean picked = clickText(popup.getContentView(), title);
		// Runs the work the click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return picked;
	}

	private static boolean clickText(View view, String text) {
		// Only a clickable TextView whose text equals the title exactly is tapped. The search is
		// depth-first and stops at the first match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
			AppRunner.tap(view);
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
