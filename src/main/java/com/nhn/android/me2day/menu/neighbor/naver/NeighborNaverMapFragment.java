/*
 * Embeds NeighborNaverMapActivity through ActivityHostFragment and forwards the map control calls
 * to it. The activity reference comes from the static getInstance() when setNaverMapListener runs.
 * That call must come after the hosted activity's onCreate, or setting the listeners on a null
 * reference throws. Every other forwarding method does nothing while the reference is null.
 */
package com.nhn.android.me2day.menu.neighbor.naver;

import android.app.Activity;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.menu.neighbor.ActivityHostFragment;
import com.nhn.android.me2day.menu.neighbor.InformationCurrentPosListener;
import com.nhn.android.me2day.util.Logger;

public class NeighborNaverMapFragment extends ActivityHostFragment {

	private static Logger logger = Logger.getLogger(NeighborNaverMapFragment.class);
	
	NeighborNaverMapActivity mapActivity;
	TopBottomMenuHiddenListener hiddenMenuListener;
	InformationCurrentPosListener currentPosListener;

	@Override
	protected Class<? extends Activity> getActivityClass() {
		return NeighborNaverMapActivity.class;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void setNaverMapListener(TopBottomMenuHiddenListener menuHiddenListener,
			InformationCurrentPosListener currentPosListener) {

		this.hiddenMenuListener = menuHiddenListener;
		this.currentPosListener = currentPosListener;
		
		// The listeners are stored here and also handed straight to the activity, which reads them
		// in its map and touch callbacks.
		mapActivity = NeighborNaverMapActivity.getInstance();
		logger.d("onCreate naverMapActivity[%s]", mapActivity);
		mapActivity.setMenuHiddenListener(menuHiddenListener);
		mapActivity.setCurrentPosListener(currentPosListener);

	}

	@Override
	public void setPoiData(BaseObj spots) {
		if(mapActivity != null){
			mapActivity.setPoiData(spots);
		}
	}

	@Override
	public void mapAnimateTo(double lat, double lon) {
		if(mapActivity != null){
			mapActivity.mapAnimateTo(lat, lon);
		}
	}

	@Override
	public Activity getMapActivity() {
		return mapActivity;
	}

	@Override
	public void setMyLocation(NGeoPoint geoPoint) {
		if(mapActivity != null){
			mapActivity.setMyLocation(geoPoint);
		}
	}
	
	@Override
	public void clearPoiOverlay() {
		if(mapActivity != null){
			mapActivity.clearPoiOverlay();
		}
	}
	
	@Override
	public void onDestroy() {
		// The overlays are cleared twice, here and again inside the activity's destroyActivity.
		// Any exception is printed so that super.onDestroy still runs.
		try {
			clearPoiOverlay();
			destroyActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void destroyActivity() {
		try {
			if(mapActivity != null){
				mapActivity.destroyActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
