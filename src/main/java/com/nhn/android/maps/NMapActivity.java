/*
 * Abstract Activity base that ties the MapTileManager singleton and a tile data provider to one
 * NMapView across the activity lifecycle. onCreate obtains the tile manager. A subclass must then
 * call setupMapView before the activity starts, because onStart and onStop use the view without a
 * null check. setupMapView attaches the default MapDataProvider unless a custom provider was set
 * first, then hands the tile manager to the view. onStart registers the view's renderer and, on
 * the default path, starts data loading by API key or app name. onStop unregisters the renderer,
 * and onDestroy releases the manager and detaches the provider.
 */
package com.nhn.android.maps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.maps.opt.BitmapSettings;
import com.nhn.android.maps.opt.DataProviderCallback;
import com.nhn.android.maps.opt.MapDataProvider;
import com.nhn.android.maps.opt.MapTileManager;
import com.nhn.android.maps.opt.TileMath;

/**
 * Base activity that owns the tile manager and tile data provider and ties them to the activity
 * lifecycle.
 */
public abstract class NMapActivity extends Activity {
   private MapTileManager tileManager;
   /**
    * Null until setupMapView or setMapTileDataProvider sets it; a MapDataProvider here means the
    * default path is in use.
    */
   private NMapTileData.Provider tileDataProvider;
   private NMapView mapView;
   /**
    * Must be set before findPlacemarkAtLocation, which throws otherwise; releaseResources clears
    * it only when a provider was set.
    */
   private NMapActivity.OnDataProviderListener dataProviderListener;
   /**
    * Set true by setupMapView on the default path and never reset; it gates data initialisation in
    * onStart and the blank tile and logo loads.
    */
   private boolean mapReady;
   /**
    * Example: after setupMapView the first onStart passes false and sets it true, so a restart
    * later passes true.
    */
   private boolean dataRequested;
   /**
    * Passed to every MapDataProvider call here; its messages are handled by a DataProviderCallback
    * bound to this activity.
    */
   private final Handler handler;

   public NMapActivity() {
      this.mapReady = false;
      this.dataRequested = false;
      this.handler = new Handler(new DataProviderCallback(this));
   }

   public static Handler getHandler(NMapActivity activity) {
      return activity.handler;
   }

   private void initTileManager() {
      this.tileManager = MapTileManager.getInstance();
   }

   public static NMapView getMapView(NMapActivity activity) {
      return activity.mapView;
   }

   /**
    * Releases the tile manager first; only when a provider was set does it drop the listener and
    * detach this view from the MapDataProvider singleton, whichever provider type was set.
    */
   private void releaseResources() {
      this.tileManager.releaseRef();
      if(this.tileDataProvider != null) {
         this.dataProviderListener = null;
         MapDataProvider.getInstance().detach(this.mapView);
         this.tileDataProvider = null;
      }
   }

   public static OnDataProviderListener getDataProviderListener(NMapActivity activity) {
      return activity.dataProviderListener;
   }

   /**
    * Throws IllegalStateException until a listener is set; the lookup goes to the MapDataProvider
    * singleton together with this activity's handler.
    */
   public void findPlacemarkAtLocation(double x, double y) {
      if(this.dataProviderListener == null) {
         throw new IllegalStateException("findPlacemarkAtLocation() could not be invoked prior to setMapDataProviderListener() of NMapActivity.");
      } else {
         MapDataProvider.getInstance().findPlacemarkAtLocation(x, y, this.handler);
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The window format is changed only when the default bitmap config is ARGB_8888.
      if(BitmapSettings.defaultConfig == Bitmap.Config.ARGB_8888) {
         Window window = this.getWindow();
         window.setFormat(1);
      }

      // The tile manager must exist before setupMapView, onStart or onStop, which all use it
      // without a null check.
      this.initTileManager();
   }

   protected void onDestroy() {
      this.releaseResources();
      super.onDestroy();
   }

   /**
    * Pass-through lifecycle overrides that add no map-specific work.
    */
   protected void onPause() {
      super.onPause();
   }

   protected void onRestart() {
      super.onRestart();
   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   protected void onResume() {
      super.onResume();
   }

   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   protected void onStart() {
      super.onStart();
      // Paired with removeListener in onStop, so the renderer is registered only between onStart
      // and onStop.
      this.tileManager.setListener(this.mapView.getMapRenderer());
      this.mapView.getMapProjection().refresh();
      // Only the default path initialises data, and the API key takes precedence over the app
      // name. With neither set nothing is initialised, yet dataRequested still becomes true.
      if(this.mapReady) {
         if(this.mapView.getApiKey() != null) {
            MapDataProvider.getInstance().initWithApiKey(this.mapView.getApiKey(), this.handler, this.mapView, this.dataRequested);
         } else if(this.mapView.getAppName() != null) {
            MapDataProvider.getInstance().initWithAppName(this.mapView.getAppName(), this.handler, this.mapView, this.dataRequested);
         }

         this.dataRequested = true;
      }
   }

   protected void onStop() {
      this.tileManager.removeListener(this.mapView.getMapRenderer());
      super.onStop();
   }

   public void setHighestZoomLevelEnabled(boolean enabled) {
      // The zoom range is clamped only when setHighestLevelEnabled returns true.
      if(TileMath.setHighestLevelEnabled(enabled)) {
         this.tileManager.clampZoomRange();
      }
   }

   public void setMapDataProviderListener(NMapActivity.OnDataProviderListener listener) {
      this.dataProviderListener = listener;
   }

   /**
    * Replacing a default MapDataProvider first detaches it with a null view. The new provider goes
    * straight to the tile manager, so setting a non-null custom provider before setupMapView stops
    * that method from attaching the default.
    */
   public void setMapTileDataProvider(NMapTileData.Provider provider) {
      if(this.tileDataProvider != null && this.tileDataProvider instanceof MapDataProvider) {
         MapDataProvider.getInstance().detach(null);
         this.tileDataProvider = null;
      }

      this.tileDataProvider = provider;
      this.tileManager.setTileProvider(provider);
   }

   protected void setupMapView(NMapView mapView) {
      this.mapView = mapView;
      // Taken when no provider was set or the default is already in use; with a custom provider,
      // mapReady is not set here.
      if(this.tileDataProvider == null || this.tileDataProvider instanceof MapDataProvider) {
         MapDataProvider.getInstance().attach(this.getApplicationContext(), this.mapView);
         this.tileDataProvider = MapDataProvider.getInstance().getTileDataProvider();
         this.tileManager.setTileProvider(this.tileDataProvider);
         this.mapReady = true;
         // Resetting this makes the next onStart pass false for the newly attached view.
         this.dataRequested = false;
      }

      // The tile manager is attached to the view whether or not a custom provider is in use.
      this.mapView.initMap(this.tileManager);
      if(this.mapReady) {
         this.mapView.loadBlankTile();
         this.mapView.loadCopyrightLogo();
      }
   }

   /**
    * Callback for reverse geocoder responses, carrying a placemark and an error object.
    */
   public interface OnDataProviderListener {
      void onReverseGeocoderResponse(NMapPlacemark placemark, NMapError error);
   }
}
