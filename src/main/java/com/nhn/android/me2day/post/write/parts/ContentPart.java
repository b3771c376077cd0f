/*
 * Manages an optional music, book or movie attachment on a post body. A tap on the empty panel
 * launches SelectContentActivity with request code 604. The picker's result, or a result carried
 * by the launching intent, fills the theme fields. Those fields drive updateUI, which picks an
 * icon and, when allowed, writes a templated default message into the post view and
 * PostingDataModel. savePostingData and setPostingData copy the fields to and from the shared
 * PostingDataModel, and init clears the selection. onCreate must run first, because every UI path
 * uses the views it binds.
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
import com.nhn.android.me2day.post.write.SelectContentActivity;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class ContentPart extends BasePostingBodyPart {

    private static Logger logger = Logger.getLogger(ContentPart.class);
    /**
     * Content type of the current selection. 1000 is the value init restores and the fallback when
     * a result lacks content_type. updateUI handles only 1001, 1002 and 1003, so 1000 leaves the
     * empty panel shown.
     */
    private int themeType = 1000;
    private String themeKey = null;
    private String themeDescription = null;
    private String themeProvider = null;
    private String themeDomain = null;

    private RelativeLayout contentPostBody = null;
    private RelativeLayout selectContentPostBody = null;
    private TextView contentName = null;
    private ImageView contentIcon = null;
    private ImageView contentPostDivider = null;
    /**
     * Last result code passed to onResultContent, whether it came from the picker or from the
     * launching intent.
     */
    private int resultCode;
    /**
     * Read once in onCreate. When it equals 599, updateUI never replaces the post message with a
     * default one.
     */
    private int writeMode;

    public ContentPart(PostingBodyActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        writeMode = getIntent().getIntExtra("param_write_mode", -1);
        contentPostBody = (RelativeLayout) findViewById(R.id.content_post_body);
        contentPostBody.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                execute();
            }
        });
        // Shown instead of contentPostBody once something is selected. A tap opens a dialog whose
        // menu entry 0 reopens the picker and entry 1 clears the choice through init.
        selectContentPostBody = (RelativeLayout) findViewById(R.id.select_content_post_body);
        selectContentPostBody.setOnClickListener(new View.OnClickListener() {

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
                }, getResources().getString(R.string.title_content_modify));

            }
        });
        contentName = (TextView) findViewById(R.id.select_content_description);
        contentIcon = (ImageView) findViewById(R.id.select_content_icon);
        contentPostDivider = (ImageView) findViewById(R.id.content_post_divider);
        // The views must be bound before this call, because onResultContent ends in updateUI,
        // which toggles them. With no extra the code is -1, no field changes, and the panel just
        // reflects the current fields.
        resultCode = getIntent().getIntExtra("param_result_code", -1);
        onResultContent(resultCode, getIntent());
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
    public void savePostingData() {
        // Writes all five theme fields, null ones included, so a cleared selection also clears the
        // model.
        PostingDataModel postingDataModel = getActivity().getPostingDataModel();
        postingDataModel.setSelectedThemeKey(themeKey);
        postingDataModel.setThemeSelectType(themeType);
        postingDataModel.setSelectedThemeDesc(themeDescription);
        postingDataModel.setSelectedThemeProvider(themeProvider);
        postingDataModel.setSelectedThemeDomain(themeDomain);
    }

    @Override
    public void setPostingData() {
        PostingDataModel postingDataModel = getActivity().getPostingDataModel();
        themeKey = postingDataModel.getSelectedThemeKey();
        themeType = postingDataModel.getThemeSelectType();
        themeDescription = postingDataModel.getSelectedThemeDesc();
        themeProvider = postingDataModel.getSelectedThemeProvider();
        themeDomain = postingDataModel.getSelectedThemeDomain();
        logger.d("isSetPostingData, themeKey = %s, themeType = %s, themeDescription = %s, " +
                "themeProvider = %s, themeDomain = %s",
                themeKey, themeType, themeDescription, themeProvider, themeDomain);
        // This refresh can also overwrite the post message with a default one, under the same
        // conditions as a fresh pick.
        updateUI();
    }

    public int getThemeType() {
        return themeType;
    }

    public String getThemeDomain() {
        return themeDomain;
    }

    public String getThemeKey() {
        return themeKey;
    }

    public String getThemeDescription() {
        return themeDescription;
    }

    public String getThemeProvider() {
        return themeProvider;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker keeps the earlier selection.
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        // Only request 604, started by execute, is handled here; any other request code is
        // reported as false.
        if (requestCode == 604) {
            logger.d("writeMode=%s", writeMode);
            onResultContent(resultCode, data);
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        // Passes the current domain and type and an empty search keyword. themeDomain changes only
        // through setPostingData, so it may be null here.
        Intent intent = new Intent(getActivity(), SelectContentActivity.class);
        intent.putExtra("search_domain", themeDomain);
        intent.putExtra("search_keyword", "");
        intent.putExtra("content_type", themeType);
        startActivityForResult(intent, 604);
    }

    public void init() {
        // Resets description, key, type and provider but leaves themeDomain as it was, so the next
        // execute still passes that domain.
        themeDescription = null;
        themeKey = null;
        themeType = 1000;
        themeProvider = null;
        // -1 selects the empty-panel branch of initUI. The activity then resets the message view
        // and re-evaluates the send button.
        initUI(-1);
        getActivity().initPostMessageView();
        getActivity().updateSendBtnState();
    }

    private void initUI(int res) {
        // res is a drawable id or -1. Any other value shows the selected panel with the current
        // description and that icon. The divider is visible only together with the empty panel.
        if (res == -1) {
            selectContentPostBody.setVisibility(View.INVISIBLE);
            contentPostDivider.setVisibility(View.VISIBLE);
            contentPostBody.setVisibility(View.VISIBLE);
        } else {
            selectContentPostBody.setVisibility(View.VISIBLE);
            contentPostBody.setVisibility(View.INVISIBLE);
            contentPostDivider.setVisibility(View.INVISIBLE);
            contentName.setText(themeDescription);
            contentIcon.setImageResource(res);
        }
    }

    private void updateUI() {
        int resId = -1;
        String defaultMessage = "";
        // For example, themeType 1003 with description X gives the book icon and the book template
        // formatted with X. Any unlisted type keeps resId -1 and an empty message.
        switch (themeType) {
            case 1001:
                resId = R.drawable.icon_posting_attach_music_a;
                // The template is used only outside write mode 599 and only while the activity
                // reports that the message is still its default, so text the user typed is not
                // replaced.
                if (writeMode != 599 && getActivity().isDefaultMessage()) {
                    defaultMessage = String.format(getString(R.string.select_music_default_message),
                            themeDescription);
                }
                break;
            case 1003:
                resId = R.drawable.icon_posting_attach_book_a;
                if (writeMode != 599 && getActivity().isDefaultMessage()) {
                    defaultMessage = String.format(getString(R.string.select_book_default_message),
                            themeDescription);
                }
                break;
            case 1002:
                resId = R.drawable.icon_posting_attach_movie_a;
                if (writeMode != 599 && getActivity().isDefaultMessage()) {
                    defaultMessage = String.format(getString(R.string.select_movie_default_message),
                            themeDescription);
                }
                break;
        }

        // An empty message means no template applied, so the post view and the model's message are
        // left untouched.
        if (Utility.isNotNullOrEmpty(defaultMessage)) {
            getActivity().getPostMessageView().setText(defaultMessage);
            getActivity().getPostingDataModel().setMessage(defaultMessage);
        }

        // Runs after the message update, so the panel and the send button reflect the final state.
        initUI(resId);
        getActivity().updateSendBtnState();
    }

    private void onResultContent(int resultCode, Intent data) {
        this.resultCode = resultCode;
        // Only result code 1005 carries a selection. Other codes, including -1 from onCreate, keep
        // the fields and just refresh the UI. A missing content_type falls back to 1000, which
        // updateUI shows as no selection.
        if (resultCode == 1005) {
            themeDescription = data.getStringExtra("description");
            themeKey = data.getStringExtra("key");
            themeType = data.getIntExtra("content_type", 1000);
            themeProvider = data.getStringExtra("provider");
        }

        updateUI();
    }
}
