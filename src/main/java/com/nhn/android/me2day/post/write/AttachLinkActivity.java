/*
 * Shows a small screen for attaching a link to a post. If the launching intent carries an address
 * under "param_link_address", that address is shown as text; otherwise an edit field is shown for
 * typing one. onCreate reads the extra and calls updateUI once, which finds each view, sets
 * visibility, colors and button placement by whether an address was given, and wires the
 * listeners. The back key, a background tap and cancel all close the screen with no result.
 * Confirm returns a labeled link under "attach_link" with result code 1006, or just closes when
 * the address is empty.
 */
package com.nhn.android.me2day.post.write;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.BackKeyCheckRelativeLayout;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.listener.OnBackKeyListener;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

public class AttachLinkActivity extends Me2dayBaseActivity {

    private static Logger logger = Logger.getLogger(AttachLinkActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attach_link);

        // Stays null when the extra is absent; that null is what every branch in updateUI tests to
        // choose between the typing layout and the given-address layout.
        linkAddress = getIntent().getStringExtra("param_link_address");
        logger.d("linkAddress = %s", linkAddress);
        // Must follow setContentView, because updateUI looks up views in that layout.
        updateUI();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private BackKeyCheckRelativeLayout bodyBackground = null;
    private ICSStyleEditText modifyLinkMessageView = null;
    private TextView linkMessageView = null;
    private RelativeLayout autoLinkMessageBody;
    /**
     * Null means the user has to type the address; it is set from the intent extra or, on confirm,
     * from the edit field.
     */
    private String linkAddress = null;

    /**
     * Each lookup is null-checked, so a layout that lacks one of these views just skips that step
     * instead of failing.
     */
    private void updateUI() {
        bodyBackground = (BackKeyCheckRelativeLayout) findViewById(R.id.body_background);
        if(bodyBackground != null) {
            // Finishing here sets no result, so the caller sees the default canceled result, the
            // same as the cancel button.
            bodyBackground.setOnBackKeyListener(new OnBackKeyListener() {
                @Override
                public void onBackKeyPressed() {
                    AttachLinkActivity.this.finish();
                }
            });
            bodyBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachLinkActivity.this.finish();
                }
            });
        }
        RelativeLayout linkMenuBody = (RelativeLayout) findViewById(R.id.link_menu_body);
        if(linkMenuBody != null) {
            // White behind the edit field when typing, light gray when a given address is shown.
            linkMenuBody.setBackgroundColor((linkAddress == null)?(Color.parseColor("#ffffff")):(Color.parseColor("#f5f5f5")));
        }
        modifyLinkMessageView = (ICSStyleEditText) findViewById(R.id.modify_link_message);
        if(modifyLinkMessageView != null) {
            // The edit field and the auto-link body are exclusive: for any value of linkAddress
            // exactly one of them is visible.
            modifyLinkMessageView.setVisibility((linkAddress == null)?View.VISIBLE:View.GONE);
            modifyLinkMessageView.setTextSize(ScreenUtility.getPixelFromDP(8.0F));
            modifyLinkMessageView.setTextColor(Color.parseColor("#000000"));
            modifyLinkMessageView.setHint(getResources().getString(R.string.input_url_hint_message));
            modifyLinkMessageView.setMinLines(1);
        }

        autoLinkMessageBody = (RelativeLayout) findViewById(R.id.auto_link_body);
        if(autoLinkMessageBody != null) {
            autoLinkMessageBody.setVisibility((linkAddress == null)?View.GONE:View.VISIBLE);
        }
        linkMessageView = (TextView) findViewById(R.id.link_message);
        if(linkMessageView != null) {
            if(linkAddress != null) {
                // The keyboard is requested with SHOW_FORCED on the link text view before its text
                // is filled in; this happens only when an address was given.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(linkMessageView,InputMethodManager.SHOW_FORCED);
                linkMessageView.setText(linkAddress);
            }
        }

        RelativeLayout linkBtnBody = (RelativeLayout) findViewById(R.id.link_btn_body);
        if(linkBtnBody != null) {
            // When typing, the buttons line up with the bottom of the edit field; with a given
            // address they are centered vertically instead.
            if(linkAddress == null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linkBtnBody.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.modify_link_message);
                linkBtnBody.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linkBtnBody.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                linkBtnBody.setLayoutParams(params);
            }

        }

        ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        if(cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachLinkActivity.this.finish();
                }
            });
        }
        ImageView confirmBtn = (ImageView) findViewById(R.id.confirm_btn);
        if(confirmBtn != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In typing mode the typed text becomes linkAddress; an empty string then
                    // closes the screen with no result, and anything longer is submitted.
                    if(linkAddress == null) linkAddress = modifyLinkMessageView.getText();

                    if(linkAddress.length() > 0) {
                        onClickQuickLinkSubmitButton();
                    } else {
                        AttachLinkActivity.this.finish();
                    }
                }
            });
        }
    }
    private void onClickQuickLinkSubmitButton() {
        StringBuffer tmp = new StringBuffer();
        tmp.append("\"").append("\ub9c1\ud06c").append("\":");
        if (!linkAddress.startsWith("http://")
                && !linkAddress.startsWith("https://")) {
            tmp.append("http://").append(linkAddress);
        } else {
            tmp.append(linkAddress);
        }

        Intent intent = new Intent();
        intent.putExtra("attach_link", tmp.toString());
        // The caller reads the built string under "attach_link" with result code 1006; finish
        // delivers it.
        setResult(1006, intent);
        finish();
    }

}
