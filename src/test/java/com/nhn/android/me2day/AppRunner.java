package com.nhn.android.me2day;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.me2day.base.BaseProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubserver.ApiServer;

/** Starts the API server stand-in once per JVM and drives the app's screens the way the app starts them. */
public final class AppRunner {

	private static ApiServer server;

	private AppRunner() {
	}

	/** The stand-in server; the app is pointed at it (me2.api.base) before any URL is built. */
	public static synchronized ApiServer server() {
		if (server == null) {
			server = ApiServer.start(0);
			System.setProperty("me2.api.base", server.getBaseUrl());
		}
		BaseProtocol.API_BASE = server.getBaseUrl();
		return server;
	}

	/** Runs the main looper and lets background work finish until the condition holds or the time is up. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	/** Starts the activity that the given one started last, with its intent. */
	public static <T extends Activity> T followStarted(Activity from, Class<T> expected, long timeoutMillis) throws Exception {
		final Activity source = from;
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(source).getNextStartedActivity();
				return next[0] != null;
			}
		}, timeoutMillis);
		if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + next[0]);
		}
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The texts of the visible text views under the given view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
