package com.nhn.android.me2day.util;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to every enabled provider, seeds a first fix from recent cached fixes, and hands new
 * fixes to registered listeners.
 */
public class NMapLocationManager implements LocationListener {

	/**
	 * Holds a name value and a date value, for keeping track of the fact that a
	 * particular provider was updated at some date.
	 */
	private static class NameAndDate {
		public String name;
		public long date;

		/**
		 * Long.MIN_VALUE marks a provider with no update yet, so it never suppresses another
		 * provider.
		 */
		public NameAndDate(String name) {
			this.name = name;
			this.date = Long.MIN_VALUE;
		}
	}

	/**
	 * Orders locations by their fix time, oldest first.
	 */
	private static class LocationTimeComparator implements
			Comparator<Location>, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Location object1, Location object2) {

			long t1 = object1.getTime();
			long t2 = object2.getTime();
			if (t1 < t2)
				return -1;
			// Any pair that is not less compares as equal, so later fixes are never ordered after
			// earlier ones, and the sort only weakly follows fix time.
			if (t2 <= t1)
				return 0;
			return 1;
		}
	}

	/** Listen for a Location change. */
	public interface OnLocationChangeListener {

		/**
		 * Called when the location has changed.
		 * 
		 * @param myLocation
		 *            The coordinates of the location.
		 * 
		 * @return true to continue listening for location updates, false to stop.
		 */
		boolean onLocationChanged(NMapLocationManager me, M3GeoPoint myLocation);
	}

	private static Logger logger = Logger.getLogger(NMapLocationManager.class);

	private static final float LOCATION_UPDATE_MIN_DISTANCE = 10f;
	private static final long LOCATION_UPDATE_MIN_TIME = 5000;

	/**
	 * A newer cached fix replaces a more accurate one when it is newer by more
	 * than this interval.
	 */
	private static final long LOCATION_LAST_KNOWN_INTERNAL = 30000l;

	/**
	 * An update from a fallback provider is ignored when another provider was
	 * updated within this interval.
	 */
	private static final long LOCATION_LAST_UPDATE_INTERNAL = 10000l;

	/**
	 * Cached fixes older than this are not used as candidates.
	 */
	private static final long LOCATION_CANDIDATE_INTERNAL = 600000l;

	/**
	 * List order is provider registration order, which sets which provider counts as preferred in
	 * onLocationChanged.
	 */
	private final ArrayList<NameAndDate> mEnabledProviders = new ArrayList<NameAndDate>(2);
	private final List<OnLocationChangeListener> mRunOnLocationChanges = new LinkedList<OnLocationChangeListener>();

	private final LocationManager mLocationManager;
	private volatile boolean mLocationEnabled = false;
	private volatile Location mLastLocationFix = null;
	private volatile M3GeoPoint mMyLocation = null;
	private volatile M3GeoPoint mPrevLocation = null;
	
	private Context context;

	public NMapLocationManager(Context context) {
		if(context == null) {
			// Falls back to the application context when none is given.
			context = Me2dayApplication.getGlobalContext();
		}
		this.context = context;
		mLocationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);		
	}
	
	public static boolean getEnabled(ContentResolver contentResolver) {
		if (contentResolver != null) {
			// Checks only whether the allowed providers setting names gps or network.
			String gs = Settings.Secure.getString(contentResolver,Settings.System.LOCATION_PROVIDERS_ALLOWED);
			if (gs.indexOf(LocationManager.GPS_PROVIDER, 0) >= 0
					|| gs.indexOf(LocationManager.NETWORK_PROVIDER, 0) >= 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean getEnabled() {
		if(context != null) {
			return getEnabled(context.getContentResolver());
		}
		return false;
	}

	/**
	 * Adds a location change listener unless it is already registered.
	 */
	public synchronized void setOnLocationChangeListener(OnLocationChangeListener listener) {
		// Duplicates are ignored, so a listener is called once per fix.
		if (!mRunOnLocationChanges.contains(listener))
			mRunOnLocationChanges.add(listener);
	}

	/**
	 * Whether location updates are enabled.
	 */
	public boolean isMyLocationEnabled() {
		return mLocationEnabled;
	}

	/**
	 * Enable your location updates.
	 * 
	 * @return true if it was successfully enabled.
	 */
	public synchronized boolean enableMyLocation() {


		logger.d("enableMyLocation: mLocationEnabled=%s", mLocationEnabled);

		if (!mLocationEnabled) {

			if (mLocationManager == null)
				return false;

			// Grab match location providers including disabled ones.

			List<String> providers = mLocationManager.getAllProviders();

			// We're going to try to get a rough fix from cached location fixes.
			Location rolling_fix = null;

			long when = System.currentTimeMillis();

			// Sized for every provider; only the first i slots are filled.
			Location[] candidate_locations = new Location[providers.size()]; 
			int i = 0;
			for (int ic = 0, len = providers.size(); ic < len; ic++) {

				String provider = providers.get(ic);

				if (mLocationManager.isProviderEnabled(provider)) {

					mLocationEnabled = true;

					mEnabledProviders.add(new NameAndDate(provider));

					mLocationManager.requestLocationUpdates(provider,
							LOCATION_UPDATE_MIN_TIME,
							LOCATION_UPDATE_MIN_DISTANCE, this);

					Location loc = mLocationManager.getLastKnownLocation(
							provider);
					if (loc != null) {
						try {
							// Only cached fixes at most 600000 ms old become candidates.
							if ((when - loc.getTime()) <= LOCATION_CANDIDATE_INTERNAL) {
								candidate_locations[i++] = loc;
							}
						} catch (Exception e) {

							logger.d("enableMyLocation: Couldn't get provider for %s", provider);
						}
					}
				}
			}

			Arrays.sort(candidate_locations, 0, i,  new LocationTimeComparator());
			for (int ic = 0; ic < i; ic++ ) {

				Location loc = candidate_locations[ic];

				// Walking oldest to newest, a fix wins if it is more accurate, or newer by more
				// than 30000 ms than the current choice.
				if ((ic == 0) || 
					(loc.getAccuracy() < rolling_fix.getAccuracy()) ||
					((loc.getTime() - rolling_fix.getTime())  > LOCATION_LAST_KNOWN_INTERNAL)) {
					rolling_fix = loc;
				}
			}

			if (rolling_fix != null)
				onLocationChanged(rolling_fix);

			if (!mLocationEnabled)
				logger.d("enableMyLocation: None of the desired Location Providers are available.");
		}

		return mLocationEnabled;
	}

	/**
	 * Disables location updates.
	 */
	public synchronized void disableMyLocation() {
		logger.d("disableMyLocation: mLocationEnabled=%s", mLocationEnabled);
		// If we're not enabled
		// Or we are, but we don't have the location manager anymore
		// We shall do nothing.
		if (mLocationEnabled && mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mEnabledProviders.clear();
			mLocationEnabled = false;
		}
	}

	public Location getLastLocationFix() {
		return mLastLocationFix;
	}

	public M3GeoPoint getMyLocation() {
		return mMyLocation;
	}
	
	public boolean isMyLocationFixed() {
		return mMyLocation != null;
	}

	public M3GeoPoint getPreviousLocation() {
		return mPrevLocation;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {

		logger.d("onLocationChanged: location= %s, %s, accuracy=%s", location.getLongitude(), location.getLatitude(), location.getAccuracy());

		// Updates arriving after disable are dropped.
		if (!mLocationEnabled) {
			return;
		}

		// Uses the fix's own time, not the clock, for the 10000 ms window.
		long now = location.getTime();

		long fallback_update_time = now - LOCATION_LAST_UPDATE_INTERNAL;

		String provider = location.getProvider();

		// Don't fire an update if we recently got a preferred update since that
		// update.

		for (Iterator<NameAndDate> p = mEnabledProviders.iterator(); p.hasNext();) {
			NameAndDate ls = p.next();
			if (ls.name.equals(provider)) {
				ls.date = now;
				break;
			} else if (ls.date > fallback_update_time) {
				logger.d("onLocationChanged: Got fallback update soon after preferred udpate, ignoring");
				return;
			}
		}

		mPrevLocation = mMyLocation;
		mMyLocation = new M3GeoPoint( location.getLongitude(), location.getLatitude());
		mLastLocationFix = location;

		// A listener that returns false is removed during the loop, through the iterator.
		for (Iterator<OnLocationChangeListener> iter = mRunOnLocationChanges.iterator(); iter.hasNext();) {
			if (!iter.next().onLocationChanged(this, mMyLocation)) {
				iter.remove();
			}
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		logger.d("onStatusChanged %s, %d", provider, status);
	}
}
