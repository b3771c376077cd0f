package com.nhn.android.me2day.menu.neighbor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * What Robolectric needs to run an activity inside another through LocalActivityManager, as the
 * nearby tab hosts its map screen; src/test/resources/robolectric.properties names both shadows for
 * every test.
 */
public final class HostedActivityShadows {

	/**
	 * Holder for the two shadows only; never instantiated.
	 */
	private HostedActivityShadows() {
	}

	/**
	 * Android 15's ActivityThread asks the package manager for the SDK sandbox package before it
	 * launches an activity itself; Robolectric does not answer that. No intent here is a sandbox one.
	 */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class Sandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every activity takes the ordinary launch path.
			return false;
		}
	}

	/** Robolectric's getParent() ignores the parent that Activity.attach stored; this reads it. */
	@Implements(Activity.class)
	public static class Parent extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected Activity getParent() {
			// Robolectric's own answer wins; the stored field is read only when that answer is
			// null.
			Activity parent = super.getParent();
			return parent != null ? parent : reflector(Fields.class, real).getParent();
		}
	}

	@ForType(Activity.class)
	interface Fields {
		/**
		 * Reads Activity's private mParent through Robolectric's reflector.
		 */
		@Accessor("mParent")
		Activity getParent();
	}
}
