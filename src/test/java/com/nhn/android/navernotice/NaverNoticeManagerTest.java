/*
 * Exercises the notice library against the stub notice server: the popups shown after start, the
 * count of new notices, the list screen and the link handling of a notice page. Each test adds its
 * own notices to the server, and they are cleared after it. NaverNoticeManager is a single
 * instance per process, so tests end or re-init its state before they rely on it. Popups are
 * followed through ShadowAlertDialog's latest dialog, and waitForDialog and confirm step from one
 * popup to the next. The read time kept by NaverNoticeUtil decides which notices count as new and
 * which rows draw the new mark.
 */
package com.nhn.android.navernotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start-up notice popups the home screen asks the notice server for. */
@RunWith(RobolectricTestRunner.class)
public class NaverNoticeManagerTest {

	@After
	public void noMoreNotices() {
		// Without this, notices added by one test would be served to the next.
		AppRunner.server().clearNotices();
	}

	@Test
	public void noticesPopUpAfterStartInTheirOrderAndOnlyOnce() throws Exception {
		// the manager is one per process: end a request an earlier test's home screen left open
		NaverNoticeManager.getInstance().forceShowNotices();
		// The event (type 3) is added before the normal notice (type 1), so the order checked
		// below comes from the type and not from the order of adding.
		AppRunner.server().addNotice(7002, 3, "Photo contest", "Win a camera.", "", 7);
		AppRunner.server().addNotice(7001, 1, "Maintenance", "The service stops at 2 am.", null, 7);
		AppRunner.startHome();

		// the home screen asks two seconds after start; a normal notice comes before an event
		AlertDialog first = waitForDialog(null);
		assertEquals("Maintenance", shadowOf(first).getTitle().toString());
		assertEquals("The service stops at 2 am.", shadowOf(first).getMessage().toString());
		confirm(first);
		// Passing the first dialog makes the wait skip it and hold out for the one built after it.
		AlertDialog second = waitForDialog(first);
		assertEquals("Photo contest", shadowOf(second).getTitle().toString());
		confirm(second);
		assertFalse(second.isShowing());

		// confirmed notices stay away on the next start
		AppRunner.startHome();
		// The condition never holds, so this just waits 4000 ms, longer than the two-second delay
		// before the home screen asks.
		AppRunner.waitFor(() -> false, 4000);
		// No dialog was built after the second one, so none of the confirmed notices came back.
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newNoticeCountIsOfTheNoticesPostedSinceTheListWasRead() throws Exception {
		AppRunner.server().addNotice(7003, 1, "Maintenance", "The service stops at 2 am.", null, 7);
		AppRunner.server().addNotice(7004, 3, "Photo contest", "Win a camera.", "", 7);
		Context app = RuntimeEnvironment.getApplication();
		// no read time kept yet: the manager asks for the notices of the last three days
		assertEquals(2, newNoticeCount(app));
		// the list read a minute after they were posted
		NaverNoticeUtil.setNewNoticeCountUpdateTime(app, System.currentTimeMillis() + 60000);
		// With the read time a minute after posting, both notices are older than the last read, so
		// the count drops from 2 to 0.
		assertEquals(0, newNoticeCount(app));
	}

	/**
	 * Native graphics mode lets the drawables decode to real bitmaps, so sameAs below compares
	 * actual pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noticeListShowsEachNoticeWithItsStartDateAndEachEventRunningOrEnded() throws Exception {
		AppRunner.server().addNotice(7005, 1, "Maintenance", "The service stops at 2 am.", null, 7);
		// Going by the icons checked below, the last argument places the end day: 0 runs through
		// today and -1 is already over.
		AppRunner.server().addNotice(7006, 3, "Photo contest", "Win a camera.", "", 0);
		AppRunner.server().addNotice(7007, 3, "Spring quiz", "Name three flowers.", "", -1);
		NaverNoticeManager.getInstance().init("me2day", "notice/1.2.0", "client://notice");
		// the list last read two minutes before they were posted (its times go to the minute): a running notice's row draws the new mark
		NaverNoticeUtil.setNewNoticeCountUpdateTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 120000);
		// nothing in the app opens the library's list screen: it is started as the manifest declares it
		ListView visited = Robolectric.buildActivity(NaverNoticeArchiveActivity.class).setup().get().findViewById(R.id.naver_notice_listview);
		assertTrue(AppRunner.waitFor(() -> visited.getAdapter() != null, 8000));
		Spanned marked = (Spanned) ((TextView) AppRunner.shownRow(visited, 0).findViewById(R.id.naver_notice_list_item_notice)).getText();
		ImageSpan[] mark = marked.getSpans(0, marked.length(), ImageSpan.class);
		// Only row 0, the normal notice, is checked for the mark, and it must carry exactly one
		// image span.
		assertEquals(1, mark.length);
		// The span's bitmap must match the decoded ico_n resource, which identifies the new mark.
		assertTrue(((BitmapDrawable) mark[0].getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(visited.getResources(), R.drawable.ico_n)));
		// that visit read the list, so on the next they were posted before it: no row draws the mark (the text and one icon below)
		NaverNoticeArchiveActivity screen = Robolectric.buildActivity(NaverNoticeArchiveActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.naver_notice_listview);
		assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null, 8000));
		TextView row = (TextView) AppRunner.shownRow(list, 0).findViewById(R.id.naver_notice_list_item_notice);
		// the start date (yyyy-MM-dd from the server) shows as " M/dd"
		assertEquals("[공지] Maintenance" + new SimpleDateFormat(" M/dd", Locale.KOREA).format(new Date()) + " ", row.getText().toString());
		// an event's row draws its state icon: running through its last day (today), ended after it
		int[] icons = { R.drawable.ico_event_1, R.drawable.ico_event_2 };
		// Rows 1 and 2 hold the event that ends today and the one that has ended, matched to the
		// icons by index, and each must draw exactly one state icon.
		for (int i = 0; i < icons.length; i++) {
			Spanned text = (Spanned) ((TextView) AppRunner.shownRow(list, i + 1).findViewById(R.id.naver_notice_list_item_notice)).getText();
			ImageSpan[] shown = text.getSpans(0, text.length(), ImageSpan.class);
			assertEquals(1, shown.length);
			assertTrue(((BitmapDrawable) shown[0].getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(screen.getResources(), icons[i])));
		}
	}

	@Test
	public void aNoticePageLinkToAnAppWithoutAddressLeavesThePageOpen() throws Exception {
		// as a notice popup's link button opens its page
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaverNoticeWebView.class);
		intent.putExtra("url", AppRunner.server().getBaseUrl() + "/web/event/1");
		NaverNoticeWebView page = Robolectric.buildActivity(NaverNoticeWebView.class, intent).setup().get();
		WebView web = page.findViewById(R.id.navernotice_webview);
		// The link names only a package and no address; a true return means the page handled the
		// link itself, and the page must stay open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent:#Intent;package=com.nhn.android.search;end"));
		assertFalse(page.isFinishing());
	}

	/** The count the manager reports, asked as the home screen asks (init first, which lifts the hourly limit). */
	private static int newNoticeCount(Context context) throws Exception {
		// The array lets the callback hand its value back, and -1 is the waiting value that the
		// wait below checks against, since it is below any count.
		int[] count = { -1 };
		NaverNoticeManager.getInstance().init("me2day", "notice/1.2.0", "client://notice");
		NaverNoticeManager.getInstance().checkNewNoticeCount(context, n -> count[0] = n);
		assertTrue(AppRunner.waitFor(() -> count[0] >= 0, 8000));
		return count[0];
	}

	private static AlertDialog waitForDialog(Dialog before) throws Exception {
		// The dialog must be a different one from before and already showing, so an earlier or
		// dismissed dialog is never returned.
		assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 8000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		AppRunner.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// Idling the main looper runs the work that the tap posted, so the dismissal and whatever
		// it triggers happen before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
