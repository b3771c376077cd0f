/*
 * Supplies a latitude, longitude and address to a FindLocationListener. The values come either
 * from those last saved in LocationSharedPrefModel or from location updates switched on for up to
 * 60 seconds. Each fresh request replaces the previous location manager, and every received fix is
 * saved with its reverse-geocoded address, then reported. A request that gets no fix in time
 * reports a timeout.
 */
package com.nhn.android.me2day.helper;

import android.content.Context;
import android.os.Handler;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.sharedpref.LocationSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.M3GeoPoint;
import com.nhn.android.me2day.util.NMapLocationManager;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

public class LocationHelper {
    private static Logger logger = Logger.getLogger(LocationHelper.class);
    private Context context;
    private FindLocationListener listener;
    private NMapLocationManager locationManager;

    public interface FindLocationListener {
        public void updateLocation(String latitude, String longitude, String address);

        public void updateLocationTimeOut();
    }

    /**
     * Milliseconds, so 60000 is one minute.
     */
    private final int LOCATION_WAIT_TIME = 60000;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the latest listener is kept, so fixes and timeouts from earlier requests also go to it.
     */
    public void getLocationInfomation(final FindLocationListener listener, boolean isNeedLatestInfo) {
        this.listener = listener;

        LocationSharedPrefModel locationSharedPrefModel = LocationSharedPrefModel.get();

        String lat = locationSharedPrefModel.getLastLatitude();
        String lng = locationSharedPrefModel.getLastLongitude();
        String lastAddress = locationSharedPrefModel.getLastAddress();

        if (isNeedLatestInfo) {
            toggleGpsInfomation();
        } else {
            // A live lookup starts only when both saved coordinates are empty. If just one is
            // empty, the saved values are reported as they are, one of them empty.
            if (!StringUtility.isNotNullOrEmpty(lat) && !StringUtility.isNotNullOrEmpty(lng)) {

                toggleGpsInfomation();

            } else {
                this.listener.updateLocation(lat, lng, lastAddress);
            }
        }
    }

    public void initLocationInformation() {
        toggleGpsInfomation();
    }

    private void toggleGpsInfomation() {

        // Stops any earlier manager first, so only one is active.
        disableMyLocation();
        locationManager = new NMapLocationManager(context);
        final NMapLocationManager manager = locationManager;
        // An array lets the anonymous listener set the flag. Each call has its own flag, so an
        // earlier request's fix does not cancel this one's timeout.
        final boolean[] received = { false };

        locationManager.setOnLocationChangeListener(new NMapLocationManager.OnLocationChangeListener() {

            @Override
            public boolean onLocationChanged(NMapLocationManager locationManager, M3GeoPoint myLocation) {
                double lat = myLocation.getLatitude();
                double lng = myLocation.getLongitude();

                logger.d("Called toggleGpsInfomation lat(%s),lng(%s)", lat, lng);
                received[0] = true;
                // Runs on every update, not only the first, so each fix is saved and reported.
                updateLocation(lat, lng);
                return true;
            }
        });

        enableMyLocation();
        // After 60 seconds GPS is turned off unless a newer request replaced it; the timeout fires
        // if no location arrived for this request.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The listener field is read when the timer fires, so a listener set by a later
                // request is the one told.
                if (listener != null) {
                    if (!received[0]) {
                        listener.updateLocationTimeOut();
                        logger.d("toggleGpsInfomation timeout");
                    }
                }
                if (locationManager == manager) {
                    disableMyLocation();
                }
            }
        }, LOCATION_WAIT_TIME);
    }

    private void enableMyLocation() {
        if (locationManager != null) {
            // Starting is deferred to the application handler's queue; the runnable reads the
            // field when it runs.
            Me2dayApplication.getCurrentHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    locationManager.enableMyLocation();
                }
            }, 0);
        }
    }

    /**
     * Also nulls the field, so a second call does nothing.
     */
    public void disableMyLocation() {
        if (locationManager != null) {
            locationManager.disableMyLocation();
            locationManager = null;
        }
    }

    private void updateLocation(double lat, double lng) {
        // Reverse-geocodes the point and saves all three values before notifying, so a later
        // cached request returns this fix. Double.toString turns 37.5 into "37.5".
        String address = Utility.getAddress(context, lat, lng, false).trim();

        LocationSharedPrefModel prefModel = LocationSharedPrefModel.get();
        String latStr = Double.valueOf(lat).toString();
        String lngStr = Double.valueOf(lng).toString();
        prefModel.setLastLatitude(latStr);
        prefModel.setLastLongitude(lngStr);
        prefModel.setLastAddress(address);

        if (this.listener != null) {
            this.listener.updateLocation(latStr, lngStr, address);
        }
    }

}
