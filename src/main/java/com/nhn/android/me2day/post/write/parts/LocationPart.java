/*
 * Manages the spot or location attached to a post body. Tapping the empty panel starts
 * SelectSpotActivity with request code 603, and its result, or one carried by the launching
 * intent, sets the spot id, address and coordinates. Whether an address is present decides which
 * panel shows, and a new address can become a templated default post message. savePostingData and
 * setPostingData copy the four fields to and from the shared PostingDataModel, and init clears
 * them. onCreate binds the views that every UI method touches, so it must run first.
 */
package com.nhn.android.me2day.post.write.parts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.post.write.SelectSpotActivity;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class LocationPart extends BasePostingBodyPart {
    private static Logger logger = Logger.getLogger(LocationPart.class);
    /**
     * All four location values are kept as strings, copied as given from intents and from the
     * posting model.
     */
    private String spotId = null;
    private String address = null;
    private String latitude = null;
    private String longitude = null;

    private RelativeLayout spotPostBody = null;
    private RelativeLayout selectSpotPostBody = null;
    private TextView spotName = null;
    private ImageView spotPostDivider = null;
    /**
     * Last result code given to onResultSpot; init sets it back to -1.
     */
    private int resultCode;
    /**
     * Read in onCreate. The value 599 stops updateUI from writing a default message.
     */
    private int writeMode;

    public LocationPart(PostingBodyActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        writeMode = getIntent().getIntExtra("param_write_mode", -1);
        spotPostBody = (RelativeLayout) findViewById(R.id.spot_post_body);
        spotPostBody.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                execute();
            }
        });
        selectSpotPostBody = (RelativeLayout) findViewById(R.id.select_spot_post_body);
        // Visible only while an address is set. Its menu reopens the picker on entry 0 and clears
        // the spot on entry 1.
        selectSpotPostBody.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                getActivity().showModifyDialog(new CustomDialog.CustomDialogListener() {

                    public void onSelectMenu(int type) {
                        switch (type) {
                            case 0:
                                execute();
                                break;
                            case 1:
                                init();
                                break;
                            default:
                                break;
                        }

                    }
                }, getResources().getString(R.string.title_spot_modify));
            }
        });
        spotName = (TextView) findViewById(R.id.select_spot_description);
        spotPostDivider = (ImageView) findViewById(R.id.spot_post_divider);
        // Must come after the view lookups, because onResultSpot refreshes those views. A missing
        // extra gives -1, which changes no field.
        resultCode = getIntent().getIntExtra("param_result_code", -1);
        onResultSpot(resultCode, getIntent());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker keeps the earlier selection.
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        // Only request 603 from execute is handled; other requests return false.
        if (requestCode == 603) {
            logger.d("writeMode=%s", writeMode);
            onResultSpot(resultCode, data);
            return true;
        }
        return false;
    }

    @Override
    public void savePostingData() {
        PostingDataModel postingDataModel = getActivity().getPostingDataModel();
        // Writes null values too, so a cleared spot also clears the model.
        postingDataModel.setSelectedSpotId(spotId);
        postingDataModel.setLatitude(latitude);
        postingDataModel.setLongitude(longitude);
        postingDataModel.setAddress(address);
    }

    @Override
    public void setPostingData() {
        PostingDataModel postingDataModel = getActivity().getPostingDataModel();
        spotId = postingDataModel.getSelectedSpotId();
        address = postingDataModel.getAddress();
        latitude = postingDataModel.getLatitude();
        longitude = postingDataModel.getLongitude();
        logger.d("isSetPostingData, spotId = %s, address = %s, latitude = %s, longitude = %s",
                spotId, address, latitude, longitude);
        // This refresh can also overwrite the post message with the spot template, under the same
        // conditions as a fresh pick.
        updateUI();
    }

    public String getSpotId() {
        return spotId;
    }

    public String getAddress() {
        logger.d("spot.getName(%s) dsfds", address);
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(getActivity(), SelectSpotActivity.class);
        startActivityForResult(intent, 603);
    }

    /**
     * Clears all four values and the stored result code. initUI then finds no address and shows
     * the empty panel before the activity resets the message and the send button.
     */
    public void init() {
        spotId = null;
        address = null;
        latitude = null;
        longitude = null;
        resultCode = -1;
        initUI();
        getActivity().initPostMessageView();
        getActivity().updateSendBtnState();
    }

    private void initUI() {
        // The address alone decides the panel, so a result with coordinates but no address still
        // shows the empty panel.
        if (Utility.isNotNullOrEmpty(address)) {
            selectSpotPostBody.setVisibility(View.VISIBLE);
            spotPostBody.setVisibility(View.INVISIBLE);
            spotPostDivider.setVisibility(View.INVISIBLE);
            spotName.setText(address);
        } else {
            selectSpotPostBody.setVisibility(View.INVISIBLE);
            spotPostDivider.setVisibility(View.VISIBLE);
            spotPostBody.setVisibility(View.VISIBLE);
        }
    }

    private void updateUI() {
        initUI();
        // With no address the method stops here, so neither the message nor the send button is
        // touched.
        if (Utility.isNullOrEmpty(address)) {
            return;
        }
        // Example: the address "  Main St " is trimmed to "Main St" before formatting. The message
        // is replaced only outside write mode 599 and only while the activity reports the default
        // message.
        if (writeMode != 599 && getActivity().isDefaultMessage()) {
            String defaultMessage = String.format(
                    getString(R.string.select_spot_default_message), address.trim());
            if (Utility.isNotNullOrEmpty(defaultMessage)) {
                getActivity().getPostMessageView().setText(defaultMessage);
                getActivity().getPostingDataModel().setMessage(defaultMessage);
            }
        }
        getActivity().updateSendBtnState();
    }

    private void onResultSpot(int resultCode, Intent data) {
        this.resultCode = resultCode;
        // 1004 sets all four values, while 1003 sets the coordinates and address but keeps the
        // previous spotId. Any other code leaves the fields as they are and only refreshes the UI.
        if (resultCode == 1004) {
            spotId = data.getStringExtra("spot_id");
            address = data.getStringExtra("address");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
        } else if (resultCode == 1003) {
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            address = data.getStringExtra("address");
        }

        updateUI();
    }
}
