/*
 * Draws the device's current location on the map: an accuracy circle, an optional compass
 * direction arrow and a location dot that blinks between two frames for four seconds after each
 * new fix. Location and compass callbacks store the latest fix or react to heading and post
 * redraws, and draw renders from that stored state. hasNewFix is set by the location callback and
 * cleared by the next drawLocation, which stamps the fix time that drives blinking. Drawables and
 * paints are fetched lazily on first use, and dotRadius, known once the dot is loaded, also sets
 * the tap target size.
 */
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.nhn.android.maps.NMapCompassManager;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapProjection;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * 
 * MyLocation API
 * 
 * 
 */
public class NMapMyLocationOverlay extends NMapOverlay implements NMapCompassManager.OnCompassChangeListener,
        NMapLocationManager.OnLocationChangeListener {

    /**
     * MyLocation Overlay Resource Provider
     * 
     * 
     */
    public static interface ResourceProvider {
        /**
         * getCurrentLocationDot indexes this array by dotFrame, which can be 0 or 1, so it needs at
         * least two entries.
         */
        public Drawable[] getLocationDot();

        public Drawable getDirectionArrow();
    }

    /**
     * View this overlay invalidates and rotates; it may differ from the view passed to draw or
     * drawLocation.
     */
    private final NMapView mapView;

    private final NMapLocationManager locationManager;
    private final NMapCompassManager compassManager;
    private final ResourceProvider resourceProvider;

    private NGeoPoint lastGeoPoint;
    private Location lastLocation;
    private Drawable[] locationDots;
    private Drawable directionArrow;
    /**
     * Index into locationDots, either 0 or 1.
     */
    private int dotFrame;
    /**
     * Half the larger side of the first dot frame, 0 until the dots have been loaded.
     */
    private int dotRadius;

    /**
     * Draw time of the most recent frame after a new fix; blinking runs for 4000 ms from it.
     */
    private long lastFixTime;
    private volatile boolean hasNewFix;
    /**
     * Set by drawLocation from the last frame and read by onSensorChanged to ignore heading
     * changes while the dot is off-screen.
     */
    private volatile boolean locationVisible;
    private boolean compassHeadingVisible;

    private Paint accuracyFillPaint = null;
    private Paint accuracyStrokePaint = null;
    private Paint compassStrokePaint = null;

    private final Point screenPoint = new Point();
    private final Rect visibleRect = new Rect();
    private final Point locationPoint = new Point();

    /**
     * Creates an instance of NMapMyLocationOverlay.
     */
    public NMapMyLocationOverlay(Context context, NMapView view, NMapLocationManager locationManager,
            NMapCompassManager compassManager, ResourceProvider resourceProvider) {
        // Registers for location updates and, only when a compass manager is given, for heading
        // updates.
        mIsPersistent = true;
        mapView = view;
        hasNewFix = false;
        locationVisible = true;
        lastGeoPoint = null;
        lastLocation = null;
        this.locationManager = locationManager;

        this.locationManager.setOnLocationChangeListener(this);

        this.compassManager = compassManager;
        if (this.compassManager != null) {
            this.compassManager.setOnCompassChangeListener(this);
        }

        this.resourceProvider = resourceProvider;
        if (this.resourceProvider == null) {
            throw new IllegalArgumentException(
                    "NMapMyLocationOverlay.ResourceProvider should be provided on creation of NMapMyLocationOverlay.");
        }

        locationDots = null;
        directionArrow = null;
        compassHeadingVisible = false;
        mHasPathData = true;
    }

    /**
     * Switches frames every 400 ms while blinking; 1000 ms after the fix gives 2 % 2 = frame 0,
     * and 1300 ms gives 3 % 2 = frame 1.
     */
    private void updateDotFrame(boolean autoMode, long when) {
        if (!autoMode) {
            dotFrame = 0;
        } else {
            dotFrame = (int) ((when - lastFixTime) / 400L % 2L);
        }
    }

    /**
     * Writes into the shared screenPoint, mapping it to screen space under auto-rotate before
     * testing it against the visible bounds.
     */
    private boolean isLocationVisible(NMapView view, NGeoPoint geoPoint) {

        view.getMapProjection().toPixels(geoPoint, screenPoint);
        Rect visibleBounds = view.getMapController().getBoundsVisible();

        if (view.isAutoRotateEnabled()) {
            view.mapPointToScreen(screenPoint);
        }
        return visibleBounds.contains(screenPoint.x, screenPoint.y);
    }

    /**
     * Paints are created once and cached; setAlpha after setColor replaces the colour's own alpha.
     */
    private Paint getAccuracyFillPaint() {
        if (accuracyFillPaint == null) {
            accuracyFillPaint = new Paint();
            accuracyFillPaint.setColor(0xFF46A6F8);
            accuracyFillPaint.setAlpha(30);
            accuracyFillPaint.setStyle(Paint.Style.FILL);
        }
        return accuracyFillPaint;
    }

    private Paint getAccuracyStrokePaint() {
        if (accuracyStrokePaint == null) {
            accuracyStrokePaint = new Paint();
            accuracyStrokePaint.setColor(0xFF1374E1);
            accuracyStrokePaint.setAlpha(127);
            // Stroke width scales with the screen density factor from NMapResourceProvider.
            float strokeWidth = 2.0f * NMapResourceProvider.getScaleFactor();
            accuracyStrokePaint.setStrokeWidth(strokeWidth);
            accuracyStrokePaint.setStyle(Paint.Style.STROKE);
            accuracyStrokePaint.setAntiAlias(true);
        }
        return accuracyStrokePaint;
    }

    private Paint getCompassStrokePaint() {
        if (compassStrokePaint == null) {
            compassStrokePaint = new Paint();
            compassStrokePaint.setColor(0xFFFFFFFF);
            compassStrokePaint.setAlpha(127);
            float strokeWidth = 2.0f * NMapResourceProvider.getScaleFactor();
            compassStrokePaint.setStrokeWidth(strokeWidth);
            compassStrokePaint.setStyle(Paint.Style.STROKE);
            compassStrokePaint.setAntiAlias(true);
        }
        return compassStrokePaint;
    }

    /**
     * Loads the frames on first use and derives dotRadius from frame 0; a 24×20 dot gives a radius
     * of 12.
     */
    private Drawable getCurrentLocationDot() {
        if (locationDots == null) {
            locationDots = resourceProvider.getLocationDot();
            if (locationDots != null) {
                dotRadius = Math.max(locationDots[0].getIntrinsicWidth(), locationDots[0].getIntrinsicHeight()) / 2;
            }
        }
        return locationDots[dotFrame];
    }

    private Drawable getDirectionDrawable() {
        if (directionArrow == null) {
            directionArrow = resourceProvider.getDirectionArrow();
        }
        return directionArrow;
    }

    /**
     * Draws direction arrow.
     */
    protected void drawDirectionArrow(Canvas canvas, float heading) {
        // Draws at locationPoint, so drawLocation must set it first. Under auto-rotate the map
        // already follows the heading, so the arrow only counters the map angle; otherwise it
        // turns by the heading.
        Drawable directionArrow = getDirectionDrawable();
        if (directionArrow != null) {
            canvas.save();

            canvas.translate(locationPoint.x, locationPoint.y);
            if (mapView.isAutoRotateEnabled()) {
                canvas.rotate(-mapView.getRoateAngle());
            } else {
                canvas.rotate(heading);
            }

            NMapOverlay.drawAt(canvas, directionArrow, 0, 0, false);

            canvas.restore();
        }
    }

    /**
     * Draws customized location dot.<br>
     * Subclasses should override this function to draw the location dot using point location and heading.<br>
     * The location can be drawn as a point pattern and/or an arrow pattern.<br>
     */
    protected void drawLocation(Canvas canvas, NMapView view, Location location, NGeoPoint geoPoint, boolean hasHeading,
            long when) {

        if (location == null || geoPoint == null) {
            return;
        }

        boolean autoMode = false;
        NMapProjection projection = view.getMapProjection();

        // 화면 좌표계로 변환
        projection.toPixels(geoPoint, screenPoint);
        locationPoint.set(screenPoint.x, screenPoint.y);

        // Only the first frame after a fix resets the timer, so blinking lasts 4000 ms from when
        // the fix is first drawn.
        if (hasNewFix) {
            lastFixTime = when;
        }
        autoMode = (when < lastFixTime + 4000);

        // 위치 갱신 애니메이션
        updateDotFrame(autoMode, when);

        Drawable locDot = getCurrentLocationDot();
        float dotR = dotRadius;

        if (location.hasAccuracy()) {
            float meters = location.getAccuracy();
            float pixels = projection.metersToPixels(geoPoint, meters);

            // The accuracy circle is drawn only when it reaches beyond the dot, and the dot is
            // drawn last so it sits on top of the circle and arrow.
            if (pixels > dotR) {

                // Map view mode 0 uses the blue outline; any other mode uses the white one.
                Paint strokePaint = view.getMapController().getMapViewMode() == 0 ? getAccuracyStrokePaint()
                        : getCompassStrokePaint();

                canvas.drawCircle(screenPoint.x, screenPoint.y, pixels, getAccuracyFillPaint());
                canvas.drawCircle(screenPoint.x, screenPoint.y, pixels, strokePaint);
            }
        }

        if (compassHeadingVisible && hasHeading) {
            float heading = compassManager.getHeading();
            drawDirectionArrow(canvas, heading);
        }

        if (locDot != null) {
            drawAt(canvas, locDot, screenPoint.x, screenPoint.y, false);
        }

        // 위치 가시영역 계산
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Visibility is tested against the whole view rectangle, not the map controller's visible
        // bounds.
        visibleRect.set(0, 0, viewWidth, viewHeight);
        locationVisible = visibleRect.contains(screenPoint.x, screenPoint.y);

        // While on screen and blinking, the next frame is scheduled 200 ms later. If the dot is
        // off-screen while still blinking and on frame 1, an immediate redraw is posted instead.
        if (locationVisible && autoMode) {
            mapView.postInvalidateDelayed(200);
        } else if (dotFrame != 0) {
            mapView.postInvalidate();
        }
        // Cleared so later frames do not keep restarting the blink window.
        hasNewFix = false;
    }

    protected boolean isPopupEnabled() {
        return false;
    }

    @Override
    public boolean draw(Canvas canvas, NMapView mapView, boolean shadow, long when) {
        if (shadow == true) {
            return false;
        }

        // The heading is used only when a compass exists, is enabled and reports a valid heading.
        boolean hasHeading = (compassManager != null) && compassManager.isCompassEnabled()
                && compassManager.isHeadingValid();

        if (lastGeoPoint != null && lastLocation != null) {
            drawLocation(canvas, mapView, lastLocation, lastGeoPoint, hasHeading, when);
        }

        // redraw doesn't needed
        return false;
    }

    /**
     * Returns whether direction arrow is drawn or not.<br>
     * 
     * @return isCompassHeadingVisible
     */
    public boolean isCompassHeadingVisible() {
        return compassHeadingVisible;
    }

    @Override
    public boolean onLocationChanged(NMapLocationManager locationManager, NGeoPoint location) {
        hasNewFix = true;
        lastGeoPoint = location;
        // The full Location is fetched for its accuracy; redraw is posted only when the new point
        // is on screen.
        lastLocation = this.locationManager.getLastLocationFix();

        if (isLocationVisible(mapView, location)) {
            mapView.postInvalidate();
        }
        return true;
    }

    @Override
    public void onLocationUnavailableArea(NMapLocationManager locationManager, NGeoPoint location) {
    }

    @Override
    public void onLocationUpdateTimeout(NMapLocationManager locationManager) {
    }

    @Override
    public boolean onSensorChanged(NMapCompassManager compassManager, float heading) {
        // Under auto-rotate the map is turned opposite the heading; otherwise a redraw updates the
        // arrow.
        if (locationVisible) {
            if (mapView.isAutoRotateEnabled()) {
                mapView.setRotateAngle(-heading);
            } else {
                mapView.postInvalidate();
            }
        }
        return true;
    }

    /**
     * A tap counts when its pixel distance from the last fix is strictly inside dotRadius. With
     * radius 12, centre (100,100) and tap (106,108) give 36 + 64 = 100 < 144, a hit. Before any
     * dot has been loaded the radius is 0, so no tap matches.
     */
    public boolean onTap(NGeoPoint geoPoint, NMapView view) {

        if (lastGeoPoint == null) {
            return false;
        }

        view.getMapProjection().toPixels(lastGeoPoint, screenPoint);

        long cX = screenPoint.x;
        long cY = screenPoint.y;

        view.getMapProjection().toPixels(geoPoint, screenPoint);

        cX = Math.abs(cX - screenPoint.x);
        cY = Math.abs(cY - screenPoint.y);

        float radius = dotRadius;

        if (cX * cX + cY * cY < radius * radius) {
            isPopupEnabled();
            return true;
        }

        return false;
    }

    public void refresh() {
        mapView.postInvalidate();
    }

    /**
     * Enables/disables the direction arrow.<br>
     * When user changes the compass mode to use the direction arrow, set compassHeadingVisible to true.<br>
     * By default, compassHeadingVisible is set false.<br>
     */
    public void setCompassHeadingVisible(boolean enabled) {
        // Redraws at once so the arrow appears or disappears without waiting for the next fix.
        compassHeadingVisible = enabled;
        refresh();
    }
}
