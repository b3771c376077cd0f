/*
 * Shows a dialog whose body is inflated from the band_dialog_body layout, and exposes its message
 * editor, description text and share area as public fields. setBandDescription stores a
 * notification entry and renders its main text into the description view. The id getters read from
 * that stored entry, so setBandDescription must run before them.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.object.NotiCenterLowerDataList;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;

public class BandCustomDialog extends ICSStyleCustomDialog {
	private static Logger logger = Logger.getLogger(BandCustomDialog.class);
	public Activity currentActivity;
	public  ICSStyleEditText bandMessage;
	public TextView bandDescription;
	public LinearLayout areaShareBand;
	private NotiCenterLowerDataList notiCenterLowerDataList;
	
	
	public BandCustomDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		currentActivity = context;
	}

	public BandCustomDialog(Activity context, int theme) {
        super(context, theme);
        currentActivity = context;
    }

    public BandCustomDialog(Activity context) {
        super(context);
        currentActivity = context;
    }

	@Override
	public void setBodyView() {
		// Clearing first means a repeated call replaces the body instead of stacking a second
		// copy, and the three fields are rebound to the new views.
		getBodyView().removeAllViews();
		LinearLayout bodyLayout = (LinearLayout) View.inflate(getContext(), R.layout.band_dialog_body, null);
		getBodyView().addView(bodyLayout);
        
        bandMessage = (ICSStyleEditText) bodyLayout.findViewById(R.id.band_message);
        bandDescription = (TextView) bodyLayout.findViewById(R.id.band_description);
        areaShareBand = (LinearLayout) bodyLayout.findViewById(R.id.area_share_band);
        
    }
	public void setBandDescription(NotiCenterLowerDataList notiCenterLowerDataList) {
		this.notiCenterLowerDataList = notiCenterLowerDataList;
		
		// Needs setBodyView to have run first, since bandDescription is null until then.
		PostStringUtility.setMe2dayLinkHTML(bandDescription, notiCenterLowerDataList.getMainText(), true);
		
	}
	
	public String getBandId() {
		// Reads the event user of the stored entry, which stays null until setBandDescription is
		// called.
		return notiCenterLowerDataList.getEventUser().getId();
	}

    public String getUserId() {
        return UserSharedPrefModel.get().getUserId();
    }

    public String getTargetUserId() {
        return notiCenterLowerDataList.getEventUserId();
    }

    

}
