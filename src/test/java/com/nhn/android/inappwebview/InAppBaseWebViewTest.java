/*
 * Checks that a page built by InAppBaseWebViewPage.createView passes a download to another app.
 * The test fires the web view's registered download listener by hand and expects the activity to
 * start a VIEW intent carrying the file's URL and MIME type. The adapter returns no head or tail
 * view, so the body web view is found by ID_BODY_VIEW alone.
 */
package com.nhn.android.inappwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's web view, as InAppWebViewFragment builds it through InAppBaseWebViewPage. */
@RunWith(RobolectricTestRunner.class)
public class InAppBaseWebViewTest {

	@Test
	public void aDownloadFromAPageIsHandedToAViewerApp() throws Exception {
		// setup() takes the activity through create, start and resume, so createView gets a live
		// context whose started intents the shadow records.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View page = InAppBaseWebViewPage.createView(activity, new InAppBaseWebViewPage.IPageAdapter() {
			@Override
			public View getHeadView(View parentView) {
				return null;
			}

			@Override
			public View getTailView(View parentView) {
				return null;
			}
		});
		WebView web = page.findViewById(InAppBaseWebViewPage.ID_BODY_VIEW);
		String url = "http://127.0.0.1/web/files/minutes.pdf";
		// The listener is called directly with a PDF URL, so nothing is fetched; the checks below
		// only see what the page does with the call.
		shadowOf(web).getDownloadListener().onDownloadStart(url, web.getSettings().getUserAgentString(),
				"attachment; filename=minutes.pdf", "application/pdf", 2048);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertEquals("application/pdf", view.getType());
	}
}
