package com.nhn.android.maps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.maps.opt.N;
import com.nhn.android.maps.opt.ax;
import com.nhn.android.maps.opt.e;
import com.nhn.android.maps.opt.l;
import com.nhn.android.maps.opt.s;

/**
 * Base activity that owns the map controller and tile data provider and ties them to the activity
 * lifecycle.
 */
public abstract class NMapActivity extends Activity {
   private N mapController;
   private NMapTileData.Provider tileDataProvider;
   private NMapView mapView;
   private NMapActivity.OnDataProviderListener dataProviderListener;
   private boolean mapReady;
   private boolean dataRequested;
   private final Handler handler;

   /**
    * The map is not ready and no data has been requested until setupMapView runs.
    */
   public NMapActivity() {
      this.mapReady = false;
      this.dataRequested = false;
      this.handler = new Handler(new e(this));
   }

   public static Handler getHandler(NMapActivity activity) {
      return activity.handler;
   }

   private void initMapController() {
      this.mapController = N.a();
   }

   public static NMapView getMapView(NMapActivity activity) {
      return activity.mapView;
   }

   /**
    * Called from onDestroy; the listener is dropped so no reverse geocoder result reaches a
    * destroyed activity.
    */
   private void releaseResources() {
      this.mapController.b();
      if(this.tileDataProvider != null) {
         this.dataProviderListener = null;
         ax.a().a(this.mapView);
         this.tileDataProvider = null;
      }
   }

   public static OnDataProviderListener getDataProviderListener(NMapActivity activity) {
      return activity.dataProviderListener;
   }

   /**
    * Requires a listener set by setMapDataProviderListener first; the result is posted back
    * through this activity's handler.
    */
   public void findPlacemarkAtLocation(double x, double y) {
      if(this.dataProviderListener == null) {
         throw new IllegalStateException("findPlacemarkAtLocation() could not be invoked prior to setMapDataProviderListener() of NMapActivity.");
      } else {
         ax.a().a(x, y, this.handler);
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The window format is switched only when the bitmap config is ARGB_8888, so drawing matches
      // that pixel format.
      if(s.a == Bitmap.Config.ARGB_8888) {
         Window window = this.getWindow();
         window.setFormat(1);
      }

      // The controller must exist before setupMapView, onStart or onStop, which all use it without
      // a null check.
      this.initMapController();
   }

   protected void onDestroy() {
      this.releaseResources();
      super.onDestroy();
   }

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

   /**
    * Requires setupMapView to have been called before the activity starts, since mapView is used
    * without a null check.
    */
   protected void onStart() {
      super.onStart();
      this.mapController.a(this.mapView.a());
      this.mapView.getMapProjection().b();
      if(this.mapReady) {
         if(this.mapView.e() != null) {
            // The current dataRequested value is passed before being set, so only the first start
            // after setupMapView sees false.
            ax.a().b(this.mapView.e(), this.handler, this.mapView, this.dataRequested);
         } else if(this.mapView.f() != null) {
            ax.a().a(this.mapView.f(), this.handler, this.mapView, this.dataRequested);
         }

         this.dataRequested = true;
      }
   }

   protected void onStop() {
      this.mapController.b(this.mapView.a());
      super.onStop();
   }

   public void setHighestZoomLevelEnabled(boolean enabled) {
      if(l.a(enabled)) {
         this.mapController.u();
      }
   }

   public void setMapDataProviderListener(NMapActivity.OnDataProviderListener listener) {
      this.dataProviderListener = listener;
   }

   /**
    * Replacing a default provider first detaches it before the new provider is installed.
    */
   public void setMapTileDataProvider(NMapTileData.Provider provider) {
      if(this.tileDataProvider != null && this.tileDataProvider instanceof ax) {
         ax.a().a(null);
         this.tileDataProvider = null;
      }

      this.tileDataProvider = provider;
      this.mapController.a(provider);
   }

   /**
    * Installs the default provider only when none is set or the current one is the default, then
    * marks the map ready.
    */
   protected void setupMapView(NMapView mapView) {
      this.mapView = mapView;
      if(this.tileDataProvider == null || this.tileDataProvider instanceof ax) {
         ax.a().a(this.getApplicationContext(), this.mapView);
         this.tileDataProvider = ax.a().b();
         this.mapController.a(this.tileDataProvider);
         this.mapReady = true;
         this.dataRequested = false;
      }

      // The controller is attached to the view whether or not a custom provider is in use.
      this.mapView.a(this.mapController);
      if(this.mapReady) {
         this.mapView.g();
         this.mapView.h();
      }
   }

   public interface OnDataProviderListener {
      void onReverseGeocoderResponse(NMapPlacemark placemark, NMapError error);
   }
}
