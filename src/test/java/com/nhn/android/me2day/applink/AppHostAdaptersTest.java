package com.nhn.android.me2day.applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.post.write.PostingBodyActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The me2day:// app links, dispatched by MainAppUrlActionActivity to the applink adapters. */
@RunWith(RobolectricTestRunner.class)
public class AppHostAdaptersTest {

	/** A me2day:// VIEW intent as the browser or another app sends it. */
	static MainAppUrlActionActivity open(String link) {
		// The explicit class lets Robolectric resolve the activity, while the data URI still
		// carries the link for it to parse.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.setClass(RuntimeEnvironment.getApplication(), MainAppUrlActionActivity.class);
		return Robolectric.buildActivity(MainAppUrlActionActivity.class, intent).setup().get();
	}

	/** The screens the activity started, by class name, else by action (a task stack gives several). */
	static Map<String, Intent> started(Activity activity) {
		// TreeMap keeps the keys sorted, so keySet().toString() gives a stable order such as
		// "[.menu.TabMenuHomeActivity, .post.view.PostViewActivity]".
		Map<String, Intent> m = new TreeMap<String, Intent>();
		// Each call removes the intent it returns, so the loop stops at null and a second call on
		// the same activity gives an empty map.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			// Intents with no component, such as a VIEW for the external browser, are keyed by
			// their action; two intents with the same key would keep only the last.
			m.put(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction(), i);
		}
		return m;
	}

	@Test
	public void viewLinkOpensThePostOverHome() throws Exception {
		AppRunner.login("alice", "alice1234");
		MainAppUrlActionActivity link = open("me2day://view/p136");
		Map<String, Intent> screens = started(link);
		// the post over the home screen, so that Back returns home
		assertEquals("[.menu.TabMenuHomeActivity, .post.view.PostViewActivity]", screens.keySet().toString());
		assertTrue(link.isFinishing());
		// The started intent is built into a real PostViewActivity to show that it loads the
		// linked post.
		final PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, screens.get(".post.view.PostViewActivity")).setup().get();
		// the post of the link, loaded from the server: Dave's coffee at the Corner Cafe
		assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(post.getWindow().getDecorView()).containsAll(Arrays.asList("Dave", "Corner Cafe")), 8000));
	}

	@Test
	public void openLinksPickTheHomeTabOrTheScreen() throws Exception {
		AppRunner.login("alice", "alice1234");
		MainAppUrlActionActivity around = open("me2day://open/around");
		// The "around" path selects the home tab tagged "neighbor".
		assertEquals("neighbor", started(around).get(".menu.TabMenuHomeActivity").getStringExtra("menu_type"));
		assertTrue(around.isFinishing());

		assertEquals("[.menu.TabMenuHomeActivity, .menu.setting.SettingMainActivity]", started(open("me2day://open/settings")).keySet().toString());

		// a path the app does not know only closes the link
		MainAppUrlActionActivity unknown = open("me2day://open/nowhere");
		// An empty map means nothing at all was started for the unknown path.
		assertTrue(started(unknown).isEmpty());
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void linksNeedingLoginDoNothingLoggedOut() throws Exception {
		AppRunner.server();
		MainAppUrlActionActivity people = open("me2day://open/people");
		// Logged out, a link that needs a session starts nothing.
		assertTrue(started(people).isEmpty());
		// Nor does it finish, so the activity stays on screen.
		assertFalse(people.isFinishing());

		// the sign-in link opens the login screen for a result
		MainAppUrlActionActivity signIn = open("me2day://account/login_signup");
		// The sign-in link uses the for-result queue, and the login screen is told to show its
		// login view.
		Intent login = shadowOf(signIn).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("viewTypeLogin", login.getStringExtra("paramViewType"));
	}

	@Test
	public void webLinksOfTheServiceOpenInTheAppOthersInTheBrowser() throws Exception {
		AppRunner.login("alice", "alice1234");
		// no scheme: http:// is put in front; a me2day.net host stays in the app's browser
		Map<String, Intent> inApp = started(open("me2day://link?url=m.me2day.net/notice"));
		// The host ends in the service's own domain, so the page opens in MiniBrowserActivity, not
		// in an outside browser.
		assertEquals("http://m.me2day.net/notice", inApp.get(".util.web.MiniBrowserActivity").getDataString());

		// a host that only ends like the service's is somebody else's
		Map<String, Intent> outside = started(open("me2day://link?url=" + Uri.encode("https://evilnaver.com/x")));
		// The host is matched as a whole name, so only a plain VIEW for the outside browser is
		// started.
		assertEquals("https://evilnaver.com/x", outside.get(Intent.ACTION_VIEW).getDataString());
		// Size 1 shows that no in-app browser was started beside it.
		assertEquals(1, outside.size());
	}

	@Test
	public void createLinkOpensTheWriterWithBodyAndTags() throws Exception {
		AppRunner.login("alice", "alice1234");
		// Uri.encode keeps the spaces of the body intact in the query; tags is passed as it is.
		MainAppUrlActionActivity link = open("me2day://create/post?body=" + Uri.encode("Hello from a link") + "&tags=linked");
		PostingBodyActivity body = AppRunner.followStarted(link, PostingBodyActivity.class, 3000);
		assertEquals("Hello from a link", ((TextView) body.findViewById(R.id.post_message)).getText().toString());
		assertEquals("linked", ((TextView) body.findViewById(R.id.tag_message)).getText().toString());
		assertTrue(link.isFinishing());
	}
}
