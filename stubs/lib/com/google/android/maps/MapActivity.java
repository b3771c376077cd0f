// Stand-in for Google Maps API v1 MapActivity: the activity base a map screen extends.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the map shows route information; the terms of the map service ask every map screen
	 * to say so.
	 */
	protected abstract boolean isRouteDisplayed();
}
