/*
 * Map overlay that holds exactly one marker built from a Spot. The public constructor copies the
 * spot's id, name and description into a single NMapOverlayItem at the given point. size always
 * returns 1, and createItem returns that same item for any index. Taps are only logged and return
 * false. Callers outside the class trigger populate through doPopulate.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.util.Logger;

public class Me2dayItemizedOverlay extends NMapItemizedOverlay {
    private static Logger logger = Logger.getLogger(Me2dayItemizedOverlay.class);
    private NGeoPoint point;
    private Context context;
    private Handler handler;

    private NMapOverlayItem overlayItem;
    private String spotId;
    
    /**
     * spotObj must be non-null, because its getters are called before delegating to the private
     * constructor.
     */
    public Me2dayItemizedOverlay(Context mContext, NGeoPoint mPoint,Spot spotObj,
                                 Drawable defaultMarker, Handler mHandler) {
        this(mContext,mPoint,
        		spotObj.getSpotId(),
        		spotObj.getName(),
        		spotObj.getDescription(),
        		defaultMarker,mHandler);
    }

    private Me2dayItemizedOverlay(Context mContext, NGeoPoint mPoint,String spotId,String title,String content,
                                  Drawable defaultMarker, Handler mHandler) {
        super(NMapOverlayItem.boundCenterBottom(defaultMarker));
        handler = mHandler;
        context = mContext;
        point = mPoint;
        this.spotId = spotId; 
        overlayItem = new NMapOverlayItem(point, title,content, defaultMarker);
    }

    @Override
    public boolean onTap(int index) {
        logger.d("Called onTap(%s)", index);

        return false;
    }

    @Override
    public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
    	// Always passes false for shadow, whatever value the caller gives.
    	super.draw(canvas, mapView, false);
    }

    @Override
    protected NMapOverlayItem createItem(int i) {
        // The index is ignored, since size reports a single item.
        return overlayItem;
    }

    @Override
    public int size() {
        return 1;
    }

    /**
     * Exposes the protected populate to callers outside the class.
     */
    public void doPopulate() {
        populate();
    }

}
