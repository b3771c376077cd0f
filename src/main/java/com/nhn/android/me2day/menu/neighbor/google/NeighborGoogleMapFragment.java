/*
 * Fragment that embeds NeighborGoogleMapActivity through its base class's getActivityClass hook
 * and forwards map commands to that activity. setNaverMapListener must be called after the
 * activity has been created, since it finds the instance through the static getInstance and passes
 * both listeners on. Until that call, each forwarding method does nothing because of its null
 * check. On destroy it clears the markers and tears down the activity's image loading.
 */
package com.nhn.android.me2day.menu.neighbor.google;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.menu.neighbor.ActivityHostFragment;
import com.nhn.android.me2day.menu.neighbor.InformationCurrentPosListener;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class NeighborGoogleMapFragment extends ActivityHostFragment {

	private static Logger logger = Logger.getLogger(NeighborGoogleMapFragment.class);

	TopBottomMenuHiddenListener hiddenMenuListener;

	InformationCurrentPosListener currentPosListener;

	NeighborGoogleMapActivity mapActivity;

	View poiLayout;
	ImageView storeMark;
	TextView storeCount;
	ImageView storeImage;
	TextView poiName;

	ArrayList<String> poiViewTotalListID = new ArrayList<String>();

	@Override
	protected Class<? extends Activity> getActivityClass() {
		return NeighborGoogleMapActivity.class;
	}

	@Override
	public void setNaverMapListener(TopBottomMenuHiddenListener hiddenMenuListener,
			InformationCurrentPosListener currentPosListener) {
		this.hiddenMenuListener = hiddenMenuListener;
		this.currentPosListener = currentPosListener;

		// The activity must already exist here: the two setters below use the instance without a
		// null check.
		mapActivity = NeighborGoogleMapActivity.getInstance();
		logger.d("onCreate NeighborGoogleMapFragment[%s]", mapActivity);
		mapActivity.setMenuHiddenListener(hiddenMenuListener);
		mapActivity.setCurrentPosListener(currentPosListener);
	}

	@Override
	public Activity getMapActivity() {
		// Returns null until setNaverMapListener has run.
		return this.mapActivity;
	}

	@Override
	public void setPoiData(BaseObj spots) {
		if (mapActivity != null) {
			mapActivity.setPoiData(spots);
		}
	}

	@Override
	public void mapAnimateTo(double latitude, double longitude) {
		if (mapActivity != null) {
			mapActivity.mapAnimateTo(latitude, longitude);
		}
	}

	@Override
	public void setMyLocation(NGeoPoint geoPoint) {
		if (mapActivity != null) {
			mapActivity.setMyLocation(geoPoint);
		}
	}

	@Override
	public void clearPoiOverlay() {
		if (mapActivity != null) {
			mapActivity.clearPoiOverlay();
		}
	}


	@Override
	public void onDestroy() {
		// Clears the markers directly before destroyActivity, which clears them again after
		// cancelling image requests.
		clearPoiOverlay();
		destroyActivity();
		super.onDestroy();
	}

	@Override
	public void destroyActivity() {
		if (mapActivity != null) {
			mapActivity.destroyActivity();
		}
	}

}
