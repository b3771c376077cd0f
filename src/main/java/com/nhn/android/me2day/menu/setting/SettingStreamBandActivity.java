/*
 * Lists bands with one checkbox each and returns the checked ids to the caller as a '|'-joined
 * string. The band list and initial selection come from the launching Intent; a selection saved
 * across recreation replaces the initial one for pre-checking. Each row's checkbox carries its
 * band id as a tag, which getCheckedBandIds and getBandScope read back by walking the container's
 * children. finish sets result 1024 with the current selection however the screen is left.
 */
package com.nhn.android.me2day.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.SettingBandList;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class SettingStreamBandActivity extends Me2dayBaseActivity {

    private static final Logger logger = Logger.getLogger(SettingStreamBandActivity.class);

    private View cancelBtn;
    private LinearLayout bandListLayer;
    ArrayList<SettingBandList> bandList;
    ArrayList<String> selectBandList;
    /**
     * Rebuilt on each getBandScope call; it holds nothing between calls.
     */
    StringBuilder bandScopeSb;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.cancel_btn) {
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_stream_band);
        initUI();
        // A selection saved by onSaveInstanceState replaces the one from the Intent, so boxes
        // toggled before recreation keep their state. This must run after initUI and before
        // updateUI.
        if (savedInstanceState != null) {
            ArrayList<String> savedSelect = savedInstanceState.getStringArrayList("band_select_list");
            if (savedSelect != null) {
                selectBandList = savedSelect;
            }
        }
        updateUI();

    }

    /**
     * Both extras are required; the loops only log the received names and ids.
     */
    private void initUI() {

        Intent intent = getIntent();
        bandList = intent.getParcelableArrayListExtra("band_list");

        for (SettingBandList band : bandList) {
            String bandName = band.getName();
            logger.d("bandName[%s]", bandName);
        }

        selectBandList = intent.getStringArrayListExtra("band_select_list");
        for (String checkBand : selectBandList) {
            logger.d("checkBand[%s]", checkBand);
        }
        cancelBtn = findViewById(R.id.cancel_btn);
        bandListLayer = (LinearLayout) findViewById(R.id.band_list_layer);
    }

    private void updateUI() {
        cancelBtn.setOnClickListener(clickListener);

        for (SettingBandList band : bandList) {

            View bandListItemView = getLayoutInflater().inflate(R.layout.activity_setting_stream_band_item, null);
            TextView title = (TextView) bandListItemView.findViewById(R.id.setting_band_title);
            CheckBox checkBox = (CheckBox) bandListItemView.findViewById(R.id.setting_band_check);
            checkBox.setTag(band.getId());
            // Every row's checkbox shares one view id, so the framework's own per-id state restore
            // is turned off. Selection is restored from selectBandList instead.
            checkBox.setSaveEnabled(false);
            boolean isCheck = getCheckedBand(band);
            if (isCheck) {
                checkBox.setChecked(true);
            }


            title.setText(band.getName());
            bandListLayer.addView(bandListItemView);


        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the ids checked right now rather than the incoming selection, so the next onCreate
        // pre-checks what the user left.
        outState.putStringArrayList("band_select_list", getCheckedBandIds());
    }

    private ArrayList<String> getCheckedBandIds() {
        ArrayList<String> ids = new ArrayList<String>();
        int childCnt = bandListLayer.getChildCount();
        for (int i = 0; i < childCnt; i++) {
            CheckBox checkBox = (CheckBox) bandListLayer.getChildAt(i).findViewById(R.id.setting_band_check);
            if (checkBox.isChecked()) {
                ids.add((String) checkBox.getTag());
            }
        }
        return ids;
    }

    /**
     * Result code 1024 is set on every close, including cancel, so the caller always receives the
     * current selection.
     */
    @Override
    public void finish() {

        String bandScope = getBandScope();
        Intent intent = new Intent();
        intent.putExtra("band_list", bandScope);
        setResult(1024, intent);
        super.finish();
    }


    /**
     * Example: with boxes for ids "12" and "56" checked, the result is "12|56|"; with nothing
     * checked, it is "". The caller's tokenizer drops the trailing empty part.
     */
    private String getBandScope() {
        bandScopeSb = new StringBuilder();
        int childCnt = bandListLayer.getChildCount();

        for (int i = 0; i < childCnt; i++) {
            CheckBox checkBox = (CheckBox) bandListLayer.getChildAt(i).findViewById(R.id.setting_band_check);
            if (checkBox.isChecked()) {
                String tag = (String) checkBox.getTag();
                logger.d("isChecked Tag[%s]", tag);
                bandScopeSb.append(tag).append("|");
            }
        }

        String bandScope = bandScopeSb.toString();
        logger.d("result Scope[%s]", bandScope);
        return bandScope;
    }

    /**
     * Does a linear search of the selection for this band's id; an id listed twice still counts
     * once.
     */
    private boolean getCheckedBand(SettingBandList bandObj) {
        String bandId = bandObj.getId();
        boolean found = false;
        for (String checkBandId : selectBandList) {
            if (bandId.equals(checkBandId)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
