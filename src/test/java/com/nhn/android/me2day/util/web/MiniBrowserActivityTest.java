/*
 * Robolectric tests of the in-app browser against the test server. open builds the starting intent
 * with a URL and type 1. webView finds the page view by a depth-first search of the window. The
 * tests then call the view's WebViewClient and DownloadListener straight through their shadows,
 * and check what the view loaded and which activities or dialogs were started.
 */
package com.nhn.android.me2day.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.base.BaseProtocol;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class MiniBrowserActivityTest {

	/** As RedirectUtility.gotoMiniBrowser starts it. */
	static MiniBrowserActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniBrowserActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("type", 1);
		return Robolectric.buildActivity(MiniBrowserActivity.class, intent).setup().get();
	}

	static WebView webView(MiniBrowserActivity browser) {
		List<WebView> found = new ArrayList<WebView>();
		find(browser.getWindow().getDecorView(), found);
		// Returns the first WebView in layout order; get(0) throws when the window has none.
		return found.get(0);
	}

	private static void find(View v, List<WebView> found) {
		// A WebView is collected without searching its own children, so a WebView nested in
		// another is not returned.
		if (v instanceof WebView) {
			found.add((WebView) v);
		} else if (v instanceof ViewGroup) {
			// Children are visited in index order, so the search is depth-first and pre-order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	@Test
	public void opensAPageOfTheServerAndFollowsItsLinks() throws Exception {
		String page = AppRunner.server().getBaseUrl() + "/web/notice/1";
		MiniBrowserActivity browser = open(page);
		WebView web = webView(browser);
		// The browser loads the given address unchanged, and its user agent carries the app's
		// token.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString().contains("NAVER(inapp; me2day; 104;"));

		// The client registered on the view is called directly, so link handling is exercised
		// without a real page.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// a web link stays in the browser
		String next = AppRunner.server().getBaseUrl() + "/web/event/2";
		// true means the client handled the link itself, here by loading it into the same view.
		assertTrue(client.shouldOverrideUrlLoading(web, next));
		assertEquals(next, shadowOf(web).getLastLoadedUrl());
		// an app link goes to the app's link handler
		client.shouldOverrideUrlLoading(web, "me2day://view/p136");
		Intent link = shadowOf(browser).getNextStartedActivity();
		assertEquals(MainAppUrlActionActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("me2day://view/p136", link.getDataString());
		// any other scheme goes to the system
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
		Intent call = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
		// Handing links to other activities does not close the browser.
		assertFalse(browser.isFinishing());
		// a page that fails to load shows the network-error dialog
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", next);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error != null && error.isShowing());
		// The dialog is recognised by its title string.
		assertEquals("네트워크연결", shadowOf(error).getTitle().toString());
	}

	@Test
	public void aLinkNoInstalledAppHandlesLeavesTheBrowserOpen() throws Exception {
		MiniBrowserActivity browser = open(AppRunner.server().getBaseUrl() + "/web/notice/1");
		WebView web = webView(browser);
		// no app on this device takes a call link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities makes a start with no matching activity throw; the browser must still
		// report the link as handled and stay open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0212345678"));
		assertFalse(browser.isFinishing());
	}

	@Test
	public void aDownloadNoInstalledAppCanViewLeavesTheBrowserOpen() throws Exception {
		MiniBrowserActivity browser = open(AppRunner.server().getBaseUrl() + "/web/notice/1");
		WebView web = webView(browser);
		// no app on this device views the file
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// A download of a type that no installed app can view, sent with the page's own user agent
		// and a length of 2048 bytes.
		shadowOf(web).getDownloadListener().onDownloadStart(AppRunner.server().getBaseUrl() + "/web/files/minutes.hwp",
				web.getSettings().getUserAgentString(), "attachment; filename=minutes.hwp", "application/x-hwp", 2048);
		assertFalse(browser.isFinishing());
	}

	@Test
	public void serviceLinksAreOpenedSignedInThroughTheRedirect() throws Exception {
		AppRunner.login("alice", "alice1234");
		MiniBrowserActivity browser = open("http://m.me2day.net/alice");
		String loaded = shadowOf(webView(browser)).getLastLoadedUrl();
		// The browser loads the server's redirect rather than the target: the target is carried
		// inside it, with a Basic Authorization value appended.
		assertTrue(loaded, loaded.startsWith(BaseProtocol.redirectAfterAuth("http://m.me2day.net/alice") + "&Authorization=Basic+"));
		// the redirect page knows who asks
		String answer = new String(new URL(loaded).openStream().readAllBytes(), "UTF-8");
		// Fetching the loaded URL directly shows that the server accepted the appended credentials
		// for the logged-in user.
		assertTrue(answer, answer.contains("Signed in as alice. Target: http://m.me2day.net/alice"));
	}
}
