/*
 * Shows and edits which stream events are included. The current settings are fetched from the
 * server when the screen is created, and the edited settings are sent back when it closes.
 * loadStreamScope posts a request whose result reaches updateUI, which sets each checkbox, its
 * label and its tag, then wires the click and check listeners. Row buttons and checkboxes both
 * route through the checkFriend* helpers, so each friend checkbox's tag carries the token that
 * getResultScope later joins with '|'. Band selection is handed to SettingStreamBandActivity,
 * whose '|'-joined id string replaces checkBandList in onActivityResult; finish then posts the
 * scope, sync flag and band ids before closing.
 */
package com.nhn.android.me2day.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.SettingBandList;
import com.nhn.android.me2day.object.SettingStreamScope;
import com.nhn.android.me2day.util.JsonUtil;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SettingStreamActivity extends Me2dayBaseActivity {

    private static final Logger logger = Logger.getLogger(SettingStreamActivity.class);

    private View cancelBtn;
    private View bandNameBtn;
    private View btnFriendWrite;
    private View btnFriendMetoo;
    private View btnFriendRecall;
    private View btnFriendComment;
    private View btnFriendRss;
    private View btnFriendBand;

    private CheckBox checkFriendWrite;
    private CheckBox checkFriendMetoo;
    private CheckBox checkFriendRecall;
    private CheckBox checkFriendComment;

    private TextView txtFriendWrite;
    private TextView txtFriendMetoo;
    private TextView txtFriendRecall;
    private TextView txtFriendComment;

    private CheckBox checkFriendRss;
    private CheckBox checkFriendBand;
    private CheckBox checkSync;

    private TextView txtBandName;
    /**
     * Bands returned by the server. setBandBtnName looks up the display name of the first selected
     * id here, and the band chooser receives a copy of it.
     */
    List<SettingBandList> bandList;

    /**
     * Band ids from the server response as a JSON string, kept only to be parsed into
     * checkBandList.
     */
    String paramBandCheckJson;
    /**
     * Currently selected band ids, in order. It stays null until updateUI runs, and finish uses
     * that null to skip saving when no settings were loaded. After the chooser returns, the list
     * is replaced wholesale.
     */
    ArrayList<String> checkBandList;


    /**
     * Maps each stream option to the token used in the server's '|'-separated scope string. For
     * the four friend rows, the _SMS token stands for the checked state and the plain token for
     * the unchecked state.
     */
    enum ScopeType {
        SCOPE_FRIEND_WRITE("friend"),
        SCOPE_FRIEND_WRITE_SMS("friend_sms"),
        SCOPE_FRIEND_METOO("friends_metoo"),
        SCOPE_FRIEND_METOO_SMS("friends_sms_metoo"),
        SCOPE_FRIEND_RECALL("mention"),
        SCOPE_FRIEND_RECALL_SMS("mention_sms"),
        SCOPE_FRIEND_COMMENT("comment"),
        SCOPE_FRIEND_COMMENT_SMS("comment_sms"),

        SCOPE_RSS("pin"),
        SCOPE_BAND("band");


        String scope;

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        ScopeType(String scope) {
            this.scope = scope;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_stream);
        initUI();


        loadStreamScope();

    }

    private void initUI() {
        cancelBtn = findViewById(R.id.cancel_btn);
        bandNameBtn = findViewById(R.id.band_name_area);
        btnFriendWrite = findViewById(R.id.setting_stream_friend_write_btn);
        btnFriendMetoo = findViewById(R.id.setting_stream_friend_metoo_btn);
        btnFriendRecall = findViewById(R.id.setting_stream_recall_btn);
        btnFriendComment = findViewById(R.id.setting_stream_comment_btn);
        btnFriendRss = findViewById(R.id.setting_stream_rss_btn);
        btnFriendBand = findViewById(R.id.setting_stream_band_btn);


        checkFriendWrite = (CheckBox) findViewById(R.id.setting_stream_friend_write_check);
        checkFriendMetoo = (CheckBox) findViewById(R.id.setting_stream_friend_metoo_check);
        checkFriendRecall = (CheckBox) findViewById(R.id.setting_stream_recall_check);
        checkFriendComment = (CheckBox) findViewById(R.id.setting_stream_comment_check);
        txtFriendWrite = (TextView) findViewById(R.id.setting_stream_friend_write_txt);
        txtFriendMetoo = (TextView) findViewById(R.id.setting_stream_friend_metoo_txt);
        txtFriendRecall = (TextView) findViewById(R.id.setting_stream_recall_txt);
        txtFriendComment = (TextView) findViewById(R.id.setting_stream_comment_txt);

        checkFriendRss = (CheckBox) findViewById(R.id.setting_stream_rss_check);
        checkFriendBand = (CheckBox) findViewById(R.id.setting_stream_band_check);
        checkSync = (CheckBox) findViewById(R.id.setting_stream_sync_check);
        txtBandName = (TextView) findViewById(R.id.band_name_area_txt);

    }

    /**
     * Applies a loaded scope to the screen. Listeners are attached only after the initial states
     * are set, so the setChecked calls made here do not yet run any check listener.
     */
    private void updateUI(SettingStreamScope scopeObj) {

        Object bandIdsObj = scopeObj.getStreamBandIds();
        paramBandCheckJson = bandIdsObj.toString();
        bandList = scopeObj.getBandList();

        checkBandList = JsonUtil.getStringArrayFromJsonString(paramBandCheckJson);
        String scopeStr = scopeObj.getScope();
        ArrayList<String> checkScopeArr = getCheckScopeArr(scopeStr);

        boolean isSync = scopeObj.getAllowSync();
        if (isSync) {
            checkSync.setChecked(true);
        } else {
            checkSync.setChecked(false);
        }

        // Band and RSS start unchecked and are turned on only if their tokens appear. The four
        // friend rows are changed only by their own tokens.
        checkFriendBand(false);
        checkFriendRss(false);

        // Example: "post|friend_sms|mention|pin" checks the write row, unchecks the recall row and
        // checks RSS. Tokens that match no ScopeType, such as "post", are ignored, and if both
        // tokens of one row appear, the later one wins.
        for (String scope : checkScopeArr) {
            if (ScopeType.SCOPE_FRIEND_WRITE.getScope().equals(scope)) {

                checkFriendWrite(false);
            } else if (ScopeType.SCOPE_FRIEND_WRITE_SMS.getScope().equals(scope)) {

                checkFriendWrite(true);
            } else if (ScopeType.SCOPE_FRIEND_METOO.getScope().equals(scope)) {

                checkFriendMetoo(false);
            } else if (ScopeType.SCOPE_FRIEND_METOO_SMS.getScope().equals(scope)) {

                checkFriendMetoo(true);
            } else if (ScopeType.SCOPE_FRIEND_RECALL.getScope().equals(scope)) {

                checkFriendRecall(false);
            } else if (ScopeType.SCOPE_FRIEND_RECALL_SMS.getScope().equals(scope)) {

                checkFriendRecall(true);
            } else if (ScopeType.SCOPE_FRIEND_COMMENT.getScope().equals(scope)) {

                checkFriendComment(false);
            } else if (ScopeType.SCOPE_FRIEND_COMMENT_SMS.getScope().equals(scope)) {

                checkFriendComment(true);
            } else if (ScopeType.SCOPE_RSS.getScope().equals(scope)) {

                checkFriendRss(true);
            } else if (ScopeType.SCOPE_BAND.getScope().equals(scope)) {

                checkFriendBand(true);
            }


        }

        cancelBtn.setOnClickListener(clickListener);
        btnFriendWrite.setOnClickListener(clickListener);
        bandNameBtn.setOnClickListener(clickListener);
        btnFriendMetoo.setOnClickListener(clickListener);
        btnFriendRecall.setOnClickListener(clickListener);
        btnFriendComment.setOnClickListener(clickListener);
        btnFriendRss.setOnClickListener(clickListener);
        btnFriendBand.setOnClickListener(clickListener);

        // Direct taps on the RSS and band boxes go through their helpers, so the band name row is
        // shown or hidden together with the box.
        checkFriendRss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFriendRss(isChecked);
            }
        });

        checkFriendBand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFriendBand(isChecked);
            }
        });

        // The sync box needs no side effect; its state is read only in finish.
        checkSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Keeps the tag and label in step when a box is toggled directly. When a row button calls
        // a helper, setChecked fires this listener once; the helper's repeated setChecked with the
        // same value triggers no further notification, so the calls do not loop.
        checkFriendWrite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFriendWrite(isChecked);
            }
        });

        checkFriendMetoo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFriendMetoo(isChecked);
            }
        });
        checkFriendRecall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFriendRecall(isChecked);
            }
        });
        checkFriendComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFriendComment(isChecked);
            }
        });
    }

    /**
     * Sets the write row in one step: checked state, label and tag token. Passing true checks the
     * box and tags it "friend_sms"; passing false unchecks it and tags it "friend".
     */
    private void checkFriendWrite(boolean isSms) {

        if (isSms) {
            checkFriendWrite.setChecked(true);
            txtFriendWrite.setText(getString(R.string.setting_main_post_friend_sms));
            checkFriendWrite.setTag(ScopeType.SCOPE_FRIEND_WRITE_SMS.getScope());

        } else {
            checkFriendWrite.setChecked(false);
            txtFriendWrite.setText(getString(R.string.setting_main_post_friend));
            checkFriendWrite.setTag(ScopeType.SCOPE_FRIEND_WRITE.getScope());
        }
    }

    /**
     * Follows the same pattern for the metoo row: true yields a checked box tagged
     * "friends_sms_metoo", and false an unchecked box tagged "friends_metoo".
     */
    private void checkFriendMetoo(boolean isSms) {

        if (isSms) {
            checkFriendMetoo.setChecked(true);
            txtFriendMetoo.setText(getString(R.string.setting_main_post_metoo_sms));
            checkFriendMetoo.setTag(ScopeType.SCOPE_FRIEND_METOO_SMS.getScope());


        } else {
            checkFriendMetoo.setChecked(false);
            txtFriendMetoo.setText(getString(R.string.setting_main_post_metoo));
            checkFriendMetoo.setTag(ScopeType.SCOPE_FRIEND_METOO.getScope());
        }
    }

    /**
     * Follows the same pattern for the recall row: true yields "mention_sms" and false yields
     * "mention".
     */
    private void checkFriendRecall(boolean isSms) {
        if (isSms) {
            checkFriendRecall.setChecked(true);
            txtFriendRecall.setText(getString(R.string.setting_main_post_recall_sms));
            checkFriendRecall.setTag(ScopeType.SCOPE_FRIEND_RECALL_SMS.getScope());


        } else {
            checkFriendRecall.setChecked(false);
            txtFriendRecall.setText(getString(R.string.setting_main_post_recall));
            checkFriendRecall.setTag(ScopeType.SCOPE_FRIEND_RECALL.getScope());
        }
    }

    /**
     * Unlike the other rows, this tag holds two tokens already joined by '|', so getResultScope
     * sends both for this row. updateUI recognises the row only through "comment" or
     * "comment_sms".
     */
    private void checkFriendComment(boolean isSms) {
        if (isSms) {
            checkFriendComment.setChecked(true);
            txtFriendComment.setText(getString(R.string.setting_main_post_comment_sms));
            checkFriendComment.setTag("comment_metioned_sms|comment_sms");


        } else {
            checkFriendComment.setChecked(false);
            txtFriendComment.setText(getString(R.string.setting_main_post_comment));
            checkFriendComment.setTag("comment_metioned|comment");
        }
    }

    /**
     * RSS has no tag; getResultScope appends "pin" only while this box is checked.
     */
    private void checkFriendRss(boolean isCheck) {

        if (isCheck) {
            checkFriendRss.setChecked(true);

        } else {
            checkFriendRss.setChecked(false);
        }
    }

    /**
     * Shows the band name row only while band is checked, and refreshes its text on each check
     * because the selection may have changed since.
     */
    private void checkFriendBand(boolean isCheck) {

        if (isCheck) {
            checkFriendBand.setChecked(true);
            bandNameBtn.setVisibility(View.VISIBLE);
            setBandBtnName();

        } else {
            checkFriendBand.setChecked(false);
            bandNameBtn.setVisibility(View.GONE);

        }


    }

    /**
     * Picks one of three texts. It shows a no-bands message when the server listed none and a
     * none-selected message when the selection is empty. Otherwise it formats the first selected
     * band's name with the count of the other selected bands. Both lists must already be set,
     * which updateUI does before this can run.
     */
    private void setBandBtnName() {
        if (bandList.size() == 0) {
            txtBandName.setText(getString(R.string.config_alarm_band_list_select_none));

        } else if (checkBandList.size() == 0) {
            txtBandName.setText(getString(R.string.config_alarm_band_list_select_0));

        } else {
            // Example: selected ids ["12","34","56"] with band "12" named "Alpha" format with
            // "Alpha" and 2. If no band matches the first id, the name stays empty; if several
            // match, the last one wins.
            int checkBandCnt = checkBandList.size() - 1;
            String bandTopId = checkBandList.get(0);
            String bandTopName = "";

            if (bandList.size() > 0) {
                for (SettingBandList bandObj : bandList) {
                    String bandId = bandObj.getId();
                    if (bandId.equals(bandTopId)) {
                        bandTopName = bandObj.getName();
                    }
                }
            }

            String formatStr = getString(R.string.setting_stream_band);
            String resTxt = String.format(formatStr, bandTopName, checkBandCnt);
            txtBandName.setText(resTxt);
            bandNameBtn.setOnClickListener(clickListener);

        }
    }

    /**
     * Posts the read request. On success the result is converted to SettingStreamScope and handed
     * to updateUI. A null result leaves the screen as laid out, and an error only shows a toast.
     */
    private void loadStreamScope() {
        String url = BaseProtocol.getStreamScope();
        JsonWorker worker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj result) {
                if (result != null) {
                    SettingStreamScope scopeObj = result.as(SettingStreamScope.class);
                    logger.d("%s", scopeObj);
                    updateUI(scopeObj);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showResponseErrorToast(SettingStreamActivity.this, result);
            }
        });
        worker.post();
    }

    /**
     * Sends the edited settings. Success needs no follow-up since the screen is closing, and
     * failure shows a toast.
     */
    private void setStreamScope(String scope, boolean allowSync, String bandIds) {
        String url = BaseProtocol.setStreamScope(scope, allowSync, bandIds);
        JsonWorker worker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj result) {

            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showResponseErrorToast(SettingStreamActivity.this, result);
            }
        });
        worker.post();
    }

    /**
     * Saves on every close that reaches here, including the cancel button. Saving is skipped while
     * checkBandList is null, meaning no settings were loaded, so layout defaults are not sent.
     */
    @Override
    public void finish() {
        if (checkBandList != null) {
            String scope = getResultScope();
            boolean allowSync = checkSync.isChecked();

            // Each id is followed by '|', so ["12","56"] becomes "12|56|" and an empty selection
            // becomes an empty string.
            StringBuilder sb = new StringBuilder();
            for (String bandId : checkBandList) {
                sb.append(bandId);
                sb.append("|");
            }

            String bandIds = sb.toString();
            setStreamScope(scope, allowSync, bandIds);


        }

        super.finish();
    }

    /**
     * Builds the scope from the row tags in fixed order, starting with "post". Example: write
     * checked, other rows unchecked, RSS checked and band off give
     * "post|friend_sms|friends_metoo|mention|comment_metioned|comment|pin".
     */
    private String getResultScope() {


        String friendSc = (String) checkFriendWrite.getTag();
        String metooSc = (String) checkFriendMetoo.getTag();
        String recallSc = (String) checkFriendRecall.getTag();
        String commentSc = (String) checkFriendComment.getTag();

        StringBuilder sb = new StringBuilder();
        sb.append("post").append("|");
        sb.append(friendSc).append("|");
        sb.append(metooSc).append("|");
        sb.append(recallSc).append("|");
        sb.append(commentSc);
        if (checkFriendRss.isChecked()) {
            sb.append("|").append(ScopeType.SCOPE_RSS.getScope());
        }

        if (checkFriendBand.isChecked()) {
            sb.append("|").append(ScopeType.SCOPE_BAND.getScope());
        }

        String scope = sb.toString();

        logger.d("result SCOPE[%s]", scope);
        return scope;
    }

    /**
     * Splits a '|'-joined string into tokens. StringTokenizer drops empty tokens, so "12|56|"
     * yields ["12","56"] and "" yields an empty list.
     */
    private ArrayList<String> getCheckScopeArr(String scope) {
        ArrayList<String> checkArr = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(scope, "|");
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            checkArr.add(token);
        }
        return checkArr;
    }

    /**
     * Each row button toggles by passing the negated current state to its helper, so a tap
     * anywhere on the row acts like a tap on the box.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.cancel_btn) {
                finish();
            } else if (viewId == R.id.band_name_area) {
                logger.d("onClick band_name_area");
                // The bands are copied into an ArrayList because the parcelable list extra takes
                // one. The chooser also receives the current selection so it can pre-check those
                // bands.
                ArrayList<SettingBandList> bandListArrayList = new ArrayList<SettingBandList>(bandList);
                Intent intent = new Intent(SettingStreamActivity.this, SettingStreamBandActivity.class);
                intent.putParcelableArrayListExtra("band_list", bandListArrayList);
                intent.putStringArrayListExtra("band_select_list", checkBandList);
                startActivityForResult(intent, 106);
            } else if (viewId == R.id.setting_stream_friend_write_btn) {
                boolean isChecked = checkFriendWrite.isChecked();
                checkFriendWrite((!isChecked));
            } else if (viewId == R.id.setting_stream_friend_metoo_btn) {
                boolean isChecked = checkFriendMetoo.isChecked();
                checkFriendMetoo((!isChecked));
            } else if (viewId == R.id.setting_stream_recall_btn) {
                boolean isChecked = checkFriendRecall.isChecked();
                checkFriendRecall((!isChecked));
            } else if (viewId == R.id.setting_stream_comment_btn) {
                boolean isChecked = checkFriendComment.isChecked();
                checkFriendComment((!isChecked));
            } else if (viewId == R.id.setting_stream_rss_btn) {
                boolean isChecked = checkFriendRss.isChecked();
                checkFriendRss((!isChecked));
            } else if (viewId == R.id.setting_stream_band_btn) {
                boolean isChecked = checkFriendBand.isChecked();
                checkFriendBand((!isChecked));
            }
        }
    };


    /**
     * Takes the chooser's '|'-joined id string, replaces the selection with its tokens and
     * refreshes the band row text. The chooser's order decides which band is named first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 106 || (resultCode == 1024)) {
            String resultPraramBandListStr = data.getStringExtra("band_list");
            checkBandList = getCheckScopeArr(resultPraramBandListStr);
            logger.d("resultPraramBandListStr[%s] checkBandList[%s]", resultPraramBandListStr, checkBandList);
            setBandBtnName();
        }
    }


}
