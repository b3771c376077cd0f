/*
 * Fragment that shows a whole Activity's window as its own view. A subclass names the activity
 * class. onCreateView starts that activity through the local activity manager under a fixed tag,
 * detaches the window's decor view from its current parent, and returns it as the fragment's
 * content. Subclasses must also supply the map-control operations, a listener setter and access to
 * the hosted activity.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.util.Logger;

public abstract class ActivityHostFragment extends LocalActivityManagerFragment implements MapActivityControlIF {
    protected static final String ACTIVITY_TAG = "hosted";
    private static Logger logger = Logger.getLogger(ActivityHostFragment.class);

    protected abstract Class<? extends Activity> getActivityClass();

    
    public abstract void setNaverMapListener(final TopBottomMenuHiddenListener r , InformationCurrentPosListener i);
    public abstract Activity getMapActivity();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logger.d("onCreateView");
        View retValue = null;

        // The hosted activity is created from the fragment's own activity as the context.
        Intent intent = new Intent(getActivity(), getActivityClass());


        // A null window leaves retValue null, so the fragment has no view.
        Window w = getLocalActivityManager().startActivity(ACTIVITY_TAG, intent);

        if (w != null) {
            retValue = w.getDecorView();
        }

        // Remove the activity's view hierarchy from the group
        if (retValue != null) {
        	// A view can have only one parent, so the decor view must be removed from the window's
        	// container before the fragment's container can add it.
        	ViewParent p = retValue.getParent();
        	if (p != null) {
                ViewGroup vg = (ViewGroup) p;
                vg.removeView(retValue);
        	}

            retValue.setVisibility(View.VISIBLE);
            retValue.setFocusableInTouchMode(true);
            // FOCUS_AFTER_DESCENDANTS lets the hosted activity's child views take focus before the
            // decor view itself.
            if (retValue instanceof ViewGroup)
                ((ViewGroup) retValue).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        return retValue;
    }
}
