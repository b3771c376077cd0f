/*
 * Runs the post composer screen. It reads the target band, the pingback post and prefill text from
 * the launching intent. It builds four attachment parts and forwards each lifecycle callback to
 * them in registration order. Text is edited in a separate write activity started for a result;
 * result code 1000 reloads message, tag and band from the shared PostingDataModel, which this
 * screen also writes on pause unless the post was sent or discarded. A band picker popup switches
 * between a personal post and a band post. Sending copies everything into a PostingData, hands it
 * to PostingService and finishes.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.customview.PingbackPostTextView;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.post.write.parts.BasePostingBodyPart;
import com.nhn.android.me2day.post.write.parts.ContentPart;
import com.nhn.android.me2day.post.write.parts.LocationPart;
import com.nhn.android.me2day.post.write.parts.PhotoPart;
import com.nhn.android.me2day.post.write.parts.VoiceMemoPart;
import com.nhn.android.me2day.service.upload.PostingService;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostingBodyActivity extends Me2dayBaseActivity {

    /**
     * Action ids of the band picker items: the personal entry, one item per band, and the group
     * header placed above the bands.
     */
    private final static int POSTING_WRITE_MY_METOO = 1;

    private final static int POSTING_WRITE_BAND = 2;

    private final static int POSTING_WRITE_DIVIDER = 3;

    private static Logger logger = Logger.getLogger(PostingBodyActivity.class);

    /**
     * Parts that receive every broadcast call, in the order createPart registers them;
     * registerParts creates the list on first use.
     */
    ArrayList<BasePostingBodyPart> registeredPartList = null;

    private QuickAction quickAction;

    private LocationPart locationPart;

    private ContentPart contentPart;

    private PhotoPart photoPart;

    private VoiceMemoPart voiceMemoPart;

    private RelativeLayout spinnerBtn;

    private PopupWindow popupWindow;

    private TextView sendBtn;

    private TextView postMessageView;

    private TextView tagMessageView;

    private ImageView setCommentBtn;

    private TextView title;

    private RelativeLayout bottomBackground;

    /**
     * Target band id; a null id together with a null bandName means a personal post. It is set
     * from the intent, the picker, the write activity result or a restored draft.
     */
    private String bandId = null;

    private String bandName = null;

    /**
     * Band id to Band lookup built by initActionBar. It stays null when the user has no bands, and
     * onResume and the picker listener check for that.
     */
    private HashMap<String, Band> bandMap = null;

    /**
     * Id of the post being answered. A non-empty value sets isPingbackPost, shows the pingback
     * panel and is copied into the upload data.
     */
    private String pingbackPostId = null;

    private String pingbackMessage;

    private String pingbackAuthorNickname;

    private boolean isPingbackPost = false;

    /**
     * Either flag stops onPause from saving the draft: after sending, getPostingData has already
     * committed it, and after a confirmed discard a save would write back the draft that was just
     * cleared.
     */
    private boolean isSendCompleted = false;

    private boolean isWriteCanceled = false;

    /**
     * Written into the draft by savePostingData and set to false when the write activity returns
     * 1000 or mode 599 opens it directly. It is separate from isDefaultMessage(), which compares
     * the visible text with the hint.
     */
    private boolean isDefaultMessage = true;

    /**
     * Launch mode from the intent, -1 when the extra is absent. goWritePostingActivity passes it
     * on once and then resets it.
     */
    private int writeMode;

    /**
     * Shared draft store that this screen reads and writes; the parts reach it through
     * getPostingDataModel.
     */
    private PostingDataModel postingDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posting_body_layout);

        // 파라메터를 읽는다.
        bandId = getIntent().getStringExtra("band_id");
        bandName = getIntent().getStringExtra("band_name");
        pingbackPostId = getIntent().getStringExtra("post_id");
        pingbackMessage = getIntent().getStringExtra("pingback");
        pingbackAuthorNickname = getIntent().getStringExtra("nickname");
        isPingbackPost = Utility.isNotNullOrEmpty(pingbackPostId);
        boolean isSetPostingData = getIntent().getBooleanExtra("param_set_posting_data", false);
        logger.d("isSetPostingData = %s", isSetPostingData);

        // The order matters here. The parts must exist before updateUI and broadcastOnCreate.
        // initActionBar needs spinnerBtn, which updateUI finds. A restored draft overwrites the
        // prefilled views, so it is applied after them.
        postingDataModel = PostingDataModel.get();

        createPart();
        updateUI();
        broadcastOnCreate();
        initActionBar();

        // With param_set_posting_data the saved draft is restored into the parts and views;
        // otherwise any earlier draft is wiped so the new post starts empty.
        if (isSetPostingData) {
            setPostingData();
        } else {
            postingDataModel.clear();
        }
        // Runs last because it may start another activity or the photo flow immediately.
        executeWriteMode();
    }

    /**
     * Builds the picker: the personal item always comes first. When the user has at least one
     * band, a group header follows, then one item per band that carries the band id as its extra
     * id.
     */
    private void initActionBar() {
        quickAction = new QuickAction(this, 1);
        quickAction.setLeftMargin((int) ScreenUtility.getPixelFromDP(13.33f));

        UserSharedPrefModel userModel = UserSharedPrefModel.get();

        List<Band> bandArr = userModel.getBands();
        // 상단에 나의 미투데이 메뉴를 추가한다.
        ActionItem item = new ActionItem(POSTING_WRITE_MY_METOO, getString(R.string.write_my_metoo), "", ActionItem.ItemLayoutType.ITEM_NO_BOTTOM_LINE);
        quickAction.addActionItem(item);
        // 밴드 정보가 있으면 밴드 메뉴를 추가한다.
        if (bandArr != null && bandArr.size() != 0) {
            logger.d("band is not null");
            // 밴드 메뉴 타이틀을 추가한다.
            ActionItem divide_item = new ActionItem(POSTING_WRITE_DIVIDER, getString(R.string.posting_spinner_title_me2band), "", ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON);
            quickAction.addActionItem(divide_item);
            // 밴드 목록을 추가한다.
            int quickActionSize = quickAction.getActionItemSize();
            bandMap = new HashMap<String, Band>();
            for (int i = 0; i < bandArr.size(); i++) {
                Band band = bandArr.get(i);
                // A band's index is its position in the popup: the count of items added before the
                // loop plus the loop index. With the personal item and the header already present,
                // the first band gets 2 and the second gets 3; updateSpinnerCheckItem checks by
                // this index.
                band.setIndex(quickActionSize + i);
                String bandName = band.getNickname();
                logger.d("bandName 2222222222 [%s]", bandName);

                bandMap.put(band.getBandId(), band);

                ActionItem item2 = new ActionItem(POSTING_WRITE_BAND, bandName, band.getBandId(), ActionItem.ItemLayoutType.ITEM_NORMAL);
                quickAction.addActionItem(item2);

                // The band whose nickname equals the band_name extra is pre-checked; the match is
                // by name, not by id.
                if (Utility.isNotNullOrEmpty(this.bandName) && this.bandName.equals(bandName)) {
                    updateSpinnerCheckItem(band);
                }
            }
        }

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ActionItem item = quickAction.getActionItem(pos);
                // 기본 코멘트 초기화
                postingDataModel.setCloseComment(false);
                setCommentBtn.setSelected(false);
                setCommentBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_write_comment_closed_off));

                // The personal entry clears the band and shows the bottom area; a band entry hides
                // it and takes the id from the item's extra and the name from bandMap.
                if (actionId == POSTING_WRITE_MY_METOO) {
                    updateBottomLayout(true);
                    title.setText(getString(R.string.write_my_metoo));
                    bandId = null;
                    bandName = null;
                } else if (actionId == POSTING_WRITE_BAND) {
                    updateBottomLayout(false);
                    title.setText(item.getTitle());
                    bandId = item.getExtraItemId();

                    if (bandMap != null) {
                        bandName = bandMap.get(bandId).getNickname();
                    }
                }
            }

        });

        spinnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.show(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastOnDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each time the screen leaves the foreground, the parts save first and then the screen's
        // own fields, unless the post was sent or discarded.
        if (!isSendCompleted && !isWriteCanceled) {
            broadcastSavePostingData();
            savePostingData();
        }

        broadcastOnPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        broadcastOnRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        broadcastOnResume();

        // Re-marks the picker for the current band. HashMap.get(null) returns null, so with no
        // band the check falls back to item 0, the personal entry.
        if (bandMap != null) {
            updateSpinnerCheckItem(bandMap.get(bandId));
        }

        // The bottom area is visible only when no band name is set.
        updateBottomLayout(!Utility.isNotNullOrEmpty(bandName));
    }

    @Override
    public void onBackPressed() {
        // The photo part gets the back press before the discard check.
        photoPart.onBackPressed();

        // 취소 메시지를 띄운다.
        String message = getPostMessage();

        // Content means message text other than the hint, or any attachment, spot or theme. With
        // content a confirm dialog opens; without it the draft is cleared and the screen closes at
        // once.
        if (Utility.isNotNullOrEmpty(message) || checkPostingData()) {
            showNotifyFinishDialog();
        } else {
            setResult(RESULT_CANCELED);
            postingDataModel.clear();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1000 reloads message, tag and band from the model, falling back to the hint
        // texts, and marks the message as no longer default. Result 999 closes this screen as
        // well.
        if (resultCode == 1000) {
            isDefaultMessage = false;
            String message = postingDataModel.getMessage();
            if (Utility.isNotNullOrEmpty(message)) {
                postMessageView.setText(message);
            } else {
                postMessageView.setText(getResources().getString(R.string.write_post_hint));
            }

            String tag;
            tag = postingDataModel.getTag();
            if (Utility.isNotNullOrEmpty(tag)) {
                tagMessageView.setText(tag);
            } else {
                tagMessageView.setText(getResources().getString(R.string.write_tag_hint));
            }

            bandId = postingDataModel.getBandId();
            bandName = postingDataModel.getBandName();
            if (Utility.isNotNullOrEmpty(bandName)) {
                title.setText(bandName);
            } else {
                title.setText(getString(R.string.write_my_metoo));
            }

            updateBottomLayout(!Utility.isNotNullOrEmpty(bandName));
        } else if (resultCode == 999) {
            finish();
        }

        // Every result then goes to the parts. The send button is recomputed last because either
        // the text or the attachments may have changed.
        broadcastOnActivityResult(requestCode, resultCode, data);

        updateSendBtnState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        broadcastOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        broadcastOnSaveInstanceState(outState);
    }

    /**
     * Each broadcast method walks registeredPartList in registration order: photo, voice memo,
     * location, content.
     */
    private void broadcastOnCreate() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onCreate();
        }
    }

    private void broadcastOnResume() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onResume();
        }
    }

    private void broadcastOnPause() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onPause();
        }
    }

    private void broadcastSetPostingData() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.setPostingData();
        }
    }

    private void broadcastSavePostingData() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.savePostingData();
        }
    }

    private void broadcastOnRestart() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onRestart();
        }
    }

    private void broadcastOnSaveInstanceState(Bundle outState) {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onSaveInstanceState(outState);
        }
    }

    private void broadcastOnDestroy() {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onDestroy();
        }
    }

    private void broadcastOnConfigurationChanged(Configuration newConfig) {
        for (BasePostingBodyPart parts : registeredPartList) {
            parts.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Stops at the first part that returns true, so later parts never see a result already
     * handled. onActivityResult ignores the returned value.
     */
    private boolean broadcastOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePostingBodyPart parts : registeredPartList) {
            boolean result = parts.onActivityResult(requestCode, resultCode, data);
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the screen's own fields and commits. Hint text is stored as null because
     * getPostMessage and getTagMessage map the hint to null. Parts save their own data through
     * broadcastSavePostingData, which each caller runs first.
     */
    private void savePostingData() {
        postingDataModel.setMessage(getPostMessage());
        postingDataModel.setTag(getTagMessage());
        postingDataModel.setCloseComment(setCommentBtn.isSelected());
        postingDataModel.setBandId(bandId);
        postingDataModel.setBandName(bandName);
        postingDataModel.setDefaultMessage(isDefaultMessage);
        postingDataModel.commit();
    }

    /**
     * Restores a saved draft: first the parts, then band, message, tag and the comment toggle. The
     * title changes only when a band name was saved; otherwise it is left as it is.
     */
    private void setPostingData() {
        {
        	broadcastSetPostingData();
        	
            // Overrides the band passed in the intent, so the draft's target wins.
            bandName = postingDataModel.getBandName();
            bandId = postingDataModel.getBandId();

            if (Utility.isNotNullOrEmpty(bandName)) {
                title.setText(bandName);
            }

            String savedMessage = postingDataModel.getMessage();
            logger.d("isSetPostingData, savedMessage = %s", savedMessage);
            if (Utility.isNotNullOrEmpty(savedMessage)) {
                postMessageView.setText(savedMessage);
            } else {
                postMessageView.setText(getResources().getString(R.string.write_post_hint));
            }

            String savedTag = postingDataModel.getTag();
            logger.d("isSetPostingData, savedTag = %s", savedTag);
            if (Utility.isNotNullOrEmpty(savedTag)) {
                tagMessageView.setText(savedTag);
            } else {
                tagMessageView.setText(getResources().getString(R.string.write_tag_hint));
            }

            logger.d("isSetPostingData, postingDataModel.isCloseComment() = %s", postingDataModel.isCloseComment());
            if (postingDataModel.isCloseComment()) {
                setCommentBtn.setSelected(true);
                setCommentBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_write_comment_closed_on));
            } else {
                setCommentBtn.setSelected(false);
                setCommentBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_write_comment_closed_off));
            }
        }
    }

    public boolean getIsPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public LocationPart getLocationPart() {
        return locationPart;
    }

    public ContentPart getContentPart() {
        return contentPart;
    }

    public PhotoPart getPhotoPart() {
        return photoPart;
    }

    public VoiceMemoPart getVoiceMemoPart() {
        return voiceMemoPart;
    }

    public String getBandId() {
        return bandId;
    }

    public void setBandId(String bandId) {
        this.bandId = bandId;
    }

    public String getBandName() {
        return bandName;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    private void createPart() {
        locationPart = new LocationPart(this);
        contentPart = new ContentPart(this);
        photoPart = new PhotoPart(this);
        voiceMemoPart = new VoiceMemoPart(this);

        registerParts(photoPart);
        registerParts(voiceMemoPart);
        registerParts(locationPart);
        registerParts(contentPart);
    }

    /**
     * Adds a part only once. Identity comparison skips a part that is already in the list.
     */
    private void registerParts(BasePostingBodyPart parts) {
        if (registeredPartList == null) {
            registeredPartList = new ArrayList<BasePostingBodyPart>();
        }

        for (BasePostingBodyPart registeredParts : registeredPartList) {
            if (registeredParts == parts) {
                return;
            }
        }

        registeredPartList.add(parts);
    }

    /**
     * True only when the message view shows exactly the hint. Empty text or a missing view count
     * as not default.
     */
    public boolean isDefaultMessage() {
        boolean isDefault = false;
        if (postMessageView != null) {
            String message = postMessageView.getText().toString();
            if (!Utility.isNullOrEmpty(message)) {
                isDefault = message.equals(getResources().getString(R.string.write_post_hint));
            }
        }
        return isDefault;
    }

    public PostingDataModel getPostingDataModel() {
        return postingDataModel;
    }

    /**
     * A null band checks item 0, the personal entry; otherwise the check uses the popup index that
     * initActionBar stored in the band.
     */
    private void updateSpinnerCheckItem(Band band) {
        if (band == null) {
            quickAction.setDefaultCheckItemId(0);
        } else {
            if (quickAction != null) {
                quickAction.setDefaultCheckItemId(band.getIndex());
            }
        }
    }

    private void updateBottomLayout(boolean isShow) {
        bottomBackground.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The send button is disabled only while the message is still the hint and no attachment, spot
     * or theme has been chosen.
     */
    public void updateSendBtnState() {
        if (isDefaultMessage() && !checkPostingData()) {
            // The disabled color is the enabled color with an alpha byte in front, because
            // parseColor reads eight hex digits as #AARRGGBB.
            sendBtn.setTextColor(Color.parseColor("#7f6350ac"));
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setTextColor(Color.parseColor("#6350ac"));
            sendBtn.setEnabled(true);
        }
    }

    /**
     * Mode 599 opens the text editor at once and marks the message as not default. Modes 600 and
     * 601 both start the photo part. Any other value, including the default -1, does nothing. Each
     * handled mode first sends its own stat request code.
     */
    private void executeWriteMode() {
        writeMode = getIntent().getIntExtra("param_write_mode", -1);

        if (writeMode == 599) {
        	isDefaultMessage = false;
            AppStatManager.sendRequest(330);
            goWritePostingActivity(false);
        } else if (writeMode == 601) {
            AppStatManager.sendRequest(331);
            photoPart.execute();
        } else if (writeMode == 600) {
            AppStatManager.sendRequest(332);
            photoPart.execute();
        }
    }

    /**
     * Finds the views and wires their clicks. The message and tags extras are shown here, before
     * onCreate restores any draft over them.
     */
    private void updateUI() {
        // 닫기버튼
        ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 취소 메시지를 띄운다.
                    String message = getPostMessage();

                    // Same discard rule as onBackPressed, except that the photo part is not told
                    // about the press.
                    if (Utility.isNotNullOrEmpty(message) || checkPostingData()) {
                        showNotifyFinishDialog();
                    } else {
                        postingDataModel.clear();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }

        // 제목부분 spinner 버튼
        spinnerBtn = (RelativeLayout) findViewById(R.id.area_item_category);
        title = (TextView) findViewById(R.id.area_item_desc);

        // 전송버튼
        sendBtn = (TextView) findViewById(R.id.send_btn);
        if (sendBtn != null) {
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When upload is refused, any earlier popup is dismissed before a new toast so
                    // that only one shows. The text reports an over-length post if a message
                    // exists, and an empty post otherwise.
                    if (isEnableUpload()) {
                        NClickManager.requestNClick(NClickManager.ClickType.CCKEY_POST_UPD);
                        onClickUpload();
                    } else {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }

                        int strId;

                        String message = getPostMessage();
                        if (Utility.isNotNullOrEmpty(message)) {
                            strId = R.string.notify_message_over_length_posting;
                        } else {
                            strId = R.string.notify_message_empty_posting;
                        }

                        popupWindow = Me2dayUIUtility.showToast(PostingBodyActivity.this, getResources().getString(strId));
                    }
                }
            });
        }

        // pingback post관련 부분 설정
        RelativeLayout pingbackPostBody = (RelativeLayout) findViewById(R.id.pingback_post_body);
        // The panel shows only for a pingback post. Its text formats the original message and the
        // author's nickname into at most two lines.
        if (isPingbackPost && pingbackPostBody != null) {
            pingbackPostBody.setVisibility(View.VISIBLE);

            PingbackPostTextView pingbackPostMessage = (PingbackPostTextView) findViewById(R.id.pingback_post_message);
            pingbackPostMessage.setMaxLines(2);
            pingbackPostMessage.setText(String.format(getResources().getString(R.string.pingback_post_body_info), pingbackMessage, pingbackAuthorNickname));
        }

        // 포스트 메시지 빈문장.
        postMessageView = (TextView) findViewById(R.id.post_message);
        if (postMessageView != null) {
            String message = getIntent().getStringExtra("message");
            if (Utility.isNotNullOrEmpty(message)) {
                postMessageView.setText(message);
            }

            postMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the message view and the tag view open the editor; the tag view passes
                    // true so the editor starts on the tag.
                    goWritePostingActivity(false);
                }
            });
        }

        // 태그 메시지
        tagMessageView = (TextView) findViewById(R.id.tag_message);
        if (tagMessageView != null) {
            String tag = getIntent().getStringExtra("tags");
            if (Utility.isNotNullOrEmpty(tag)) {
                tagMessageView.setText(tag);
            }

            tagMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goWritePostingActivity(true);
                }
            });
        }


        // 최하단 me2band
        bottomBackground = (RelativeLayout) findViewById(R.id.bottom_background);

        // Bottom 코멘트 닫기 버튼
        setCommentBtn = (ImageView) findViewById(R.id.set_comment_btn);
        if (setCommentBtn != null) {
            // The selected state means comments are closed. Each tap flips the state, swaps the
            // icon and shows a toast, replacing any earlier popup. The state is read only at save
            // time through isSelected.
            setCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setCommentBtn.isSelected()) {
                        setCommentBtn.setSelected(false);
                        setCommentBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_write_comment_closed_off));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        popupWindow = Me2dayUIUtility.showToast(PostingBodyActivity.this, getResources().getString(R.string.notify_message_comment_on));
                    } else {
                        setCommentBtn.setSelected(true);
                        setCommentBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_write_comment_closed_on));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        popupWindow = Me2dayUIUtility.showToast(PostingBodyActivity.this, getResources().getString(R.string.notify_message_comment_off));
                    }
                }
            });
        }
    }

    /**
     * The message is stripped to plain text and trimmed before counting, and must be 1 to 150
     * characters. A non-empty tag must also fit in the same 150 limit.
     */
    public boolean isEnableUpload() {
        // getPostMessage returns null for a missing view and also for the hint text, so an
        // untouched hint always refuses upload.
        if (getPostMessage() == null) {
            return false;
        }

        final String message = Me2dayUIUtility.getPlainText(getPostMessage());
        String tag = getTagMessage();

        boolean isEnableUpload = false;

        if (Utility.isNotNullOrEmpty(message)) {
            // A 150-character message gives a count of 0 and is allowed; 151 characters give -1
            // and the result stays false.
            int count = 150 - message.trim().length();
            if (count >= 0) {
                isEnableUpload = true;
            }
        }

        // The tag check can only turn a true result into false. For example, a tag of 151
        // characters after trimming blocks upload even when the message is short.
        if (Utility.isNotNullOrEmpty(tag)) {
            int postLength = 150 - tag.trim().length();

            if (postLength < 0) {
                isEnableUpload = false;
            }
        }

        return isEnableUpload;
    }

    /**
     * True when any non-text content exists: at least one photo attachment, a spot id or a theme
     * key. Back, cancel and the send button state all use it.
     */
    public boolean checkPostingData() {
        if (photoPart.getAttachmentList().size() > 0 || Utility.isNotNullOrEmpty(locationPart.getSpotId()) || Utility.isNotNullOrEmpty(contentPart.getThemeKey())) {
            return true;
        }

        return false;
    }

    private void showNotifyFinishDialog() {
        final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(this, R.style.Theme_menu_dialog);
        notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {
            @Override
            public void onClickConfirm() {
                // Sets the flag before clearing so the onPause that follows finish does not save
                // the cleared draft back. The cancel callback does nothing here.
                isWriteCanceled = true;
				postingDataModel.clear();
				notifyDialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
            }

            @Override
            public void onClickCancel() {

            }
        });
        notifyDialog.setTitle(getResources().getString(R.string.write_post));
        notifyDialog.setBody(getResources().getString(R.string.notify_message_cancel_writing));
        notifyDialog.setLeftBtnText(getResources().getString(R.string.no));
        notifyDialog.setRightBtnText(getResources().getString(R.string.yes));
        notifyDialog.show();
    }

    public void initPostMessageView() {
        postMessageView.setText(getResources().getString(R.string.write_post_hint));
    }

    public TextView getPostMessageView() {
        return postMessageView;
    }

    /**
     * Returns null for a missing view or when the text equals the hint; otherwise it returns the
     * raw text, which may be empty.
     */
    public String getPostMessage() {
        String message = null;
        if (postMessageView == null) {
            return message;
        }

        message = postMessageView.getText().toString();
        String defaultMessage = getResources().getString(R.string.write_post_hint);
        if (defaultMessage.equals(message)) {
            message = null;
        }

        return message;
    }

    /**
     * Same mapping as getPostMessage for the tag view: the hint becomes null.
     */
    public String getTagMessage() {
        String message = tagMessageView.getText().toString();
        String defaultMessage = getResources().getString(R.string.write_tag_hint);
        if (defaultMessage.equals(message)) {
            message = null;
        }

        return message;
    }

    /**
     * Passes the current write mode once and then resets it to -1, so only the launch made by
     * executeWriteMode sees mode 599. The request code is 599.
     */
    private void goWritePostingActivity(boolean isEditTag) {
        Intent intent = new Intent(this, WritePostingActivity.class);
        intent.putExtra("param_edit_tag_message", isEditTag);
        intent.putExtra("param_write_mode", writeMode);
        writeMode = -1;
        startActivityForResult(intent, 599);
    }

    /**
     * Shows a two-item chooser whose labels come from a string array; the caller's listener
     * handles the choice.
     */
    public void showModifyDialog(CustomDialog.CustomDialogListener listener, String title) {
        CustomDialog dialog = new CustomDialog(this, R.style.Theme_menu_dialog);
        dialog.setCustomDialogListener(listener);
        dialog.setTitle(title);
        dialog.setChildCount(2);
        dialog.setTextArray(getResources().getStringArray(R.array.chooser_modify_dialog_text));
        dialog.init();
        dialog.show();
    }

    private PostingData getPostingData() {
    	// Saves the parts and the screen into the model first, so the snapshot reads fresh values.
    	// Every field comes from the model except bandId and pingbackPostId, which come from this
    	// screen.
    	broadcastSavePostingData();
    	savePostingData();
    	
        List<String> attachment = postingDataModel.getPhotos();

        // One photo and several photos send different stat codes; no photos sends none.
        if (attachment != null && attachment.size() > 0) {
            if (attachment.size() == 1) {
                AppStatManager.sendRequest(337);
            } else {
                AppStatManager.sendRequest(338);
            }
        }

        String body = postingDataModel.getMessage();
        String tag = postingDataModel.getTag();
        
        PostingData data = new PostingData();

        data.setBandId(bandId);
        data.setBody(body);
        data.setTag(tag);
        data.setAttachment(attachment);
        data.setSelectedThemeType(postingDataModel.getThemeSelectType());
        data.setSelectedThemeProvider(postingDataModel.getSelectedThemeProvider());
        data.setThemeKey(postingDataModel.getSelectedThemeKey());
        String spotId = postingDataModel.getSelectedSpotId();
        data.setSelectedSpotId(spotId);
        // 선택된 장소가 없을땐 등록된 현재위치를 등록한다.
        if (Utility.isNullOrEmpty(spotId)) {
            data.setCurrentLocation(postingDataModel.getAddress());
        }
        // Coordinates are copied whether or not a spot was chosen.
        data.setLatitude(postingDataModel.getLatitude());
        data.setLongitude(postingDataModel.getLongitude());
        data.setSelectedCategoryNo(postingDataModel.getSelectedCategoryNo());
        data.setClosedComment(postingDataModel.isCloseComment());
        data.setPingbackPostId(pingbackPostId);
        data.setSelectedVideo(postingDataModel.isSelectedVideo());

        return data;
    }

    public void onClickUpload() {
        // The flag is set first so that the onPause caused by finish skips the draft save. The
        // snapshot is passed to PostingService as a Parcelable extra, and the screen returns
        // RESULT_OK.
        isSendCompleted = true;
        Intent intent = new Intent(this, PostingService.class);
        intent.putExtra("postingData", (Parcelable) getPostingData());
        startService(intent);

        setResult(RESULT_OK);
        finish();
    }
}
