/*
 * Runs the text-entry part of the posting screen, with a post-body field and a tag field, and
 * shows a live remaining-character count against a 150 limit. onCreate reads intent extras and
 * calls updateUI, which looks up the views and attaches focus listeners and this class as the
 * TextWatcher. onResume then fills the fields from the activity's PostingDataModel via
 * setPostingData. Each edit refreshes the cached messageText and tagText, updates the counter for
 * the focused field, and may ask the activity to refresh its send button. The model is also the
 * channel for attached links: onActivityResult writes the link into it, and setPostingData shows
 * it on the next resume.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.BackKeyCheckEditText;
import com.nhn.android.me2day.customview.PingbackPostTextView;
import com.nhn.android.me2day.customview.listener.OnBackKeyListener;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.post.write.WritePostingActivity;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class WritePostPart extends BaseWritePostingPart implements TextWatcher, OnBackKeyListener {

    private static Logger logger = Logger.getLogger(WritePostPart.class);

    private BackKeyCheckEditText postMessageView = null;
    private BackKeyCheckEditText tagMessageView = null;

    private TextView editCountView = null;
    /**
     * Plain-text form of the post field, refreshed by setMessageText; isEnableUpload and the
     * counter read this cache rather than the view.
     */
    private String messageText;
    private String tagText;
    /**
     * Initial tag text from the "tags" extra, applied once in updateUI; kept apart from tagText,
     * which tracks the live field.
     */
    private String tagMessage;
    /**
     * Chooses which field takes focus at start: the tag field when true, the post field otherwise.
     */
    private boolean isEditTag = false;

    public WritePostPart(WritePostingActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {

        // Both extras are read before updateUI, because updateUI uses them for the initial focus
        // and the initial tag text.
        isEditTag = getIntent().getBooleanExtra("param_edit_tag_message", false);
        tagMessage = getIntent().getStringExtra("tags");
        updateUI();
    }

    @Override
    public void onResume() {
        // Expects updateUI in onCreate to have found both views; the listeners set here are
        // removed again in onPause.
        postMessageView.setOnBackKeyListener(this);
        tagMessageView.setOnBackKeyListener(this);
        // Reloads the fields from the model on every resume, so a link written to the model by
        // onActivityResult appears in the post field here.
        setPostingData();
    }

    @Override
    public void onPause() {
        postMessageView.setOnBackKeyListener(null);
        tagMessageView.setOnBackKeyListener(null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;

        switch (resultCode) {
            // Result code 1006 carries a link in the "attach_link" extra; any other code leaves
            // handled false, so the result is reported as not handled.
            case 1006:
                PostingDataModel model = getActivity().getPostingDataModel();
                // Clearing the default-message flag lets setPostingData copy the model message
                // into the field, since it skips default messages.
                model.setDefaultMessage(false); // default message 갱신

                String linkAddress = data.getStringExtra("attach_link");
                if (Utility.isNotNullOrEmpty(linkAddress)) {
                    String message = getPostMessage();
                    if (Utility.isNotNullOrEmpty(message)) {
                        // The link is spliced in at the cursor with a space on each side; for
                        // example, "abcd" with the cursor at 2 and link "L" becomes "ab L cd".
                        int currentSelection = postMessageView.getSelectionStart(); // 에딧텍스트의 커서 추출하여
                        // 전 후로 나눔
                        String beforeCursorString = message.substring(0, currentSelection);
                        String afterCursorString = message.substring(currentSelection, message.length());

                        message = beforeCursorString + ' ' + linkAddress.trim() + ' ' + afterCursorString;
                    } else {
                        // In an empty field the link is used untrimmed and followed by one space.
                        message = linkAddress + ' ';
                    }

                    logger.d("Attach link = %s", message);
                    // Only the model is updated here; the field shows the new text when onResume
                    // runs setPostingData.
                    getActivity().getPostingDataModel().setMessage(message);
                }
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Stores the raw field text, not the plain or trimmed cached form, in the model.
     */
    public void savePostingData() {
        getActivity().getPostingDataModel().setMessage(getPostMessage());
        getActivity().getPostingDataModel().setTag(getTagMessage());
    }

    /**
     * Upload is allowed only when the trimmed post text is non-empty and at most 150 characters. A
     * non-empty tag must also fit in 150. Both fields are trimmed in place as a side effect.
     */
    public boolean isEnableUpload() {

        boolean isEnableUpload = false;

        // Works from the cached messageText, so the result reflects the last setMessageText call;
        // a null or empty message gives false whatever the tag holds.
        if (Utility.isNotNullOrEmpty(messageText)) {
            messageText = messageText.trim();
            // For example, a 151-character trimmed message fails here, while exactly 150 passes.
            if (150 - messageText.length() >= 0) {
                isEnableUpload = true;
            } else {
                isEnableUpload = false;
            }

            // A tag over 150 characters after trimming blocks upload even when the message fits.
            if (Utility.isNotNullOrEmpty(tagText)) {
                tagText = tagText.trim();
                if (150 - tagText.length() < 0) {
                    isEnableUpload = false;
                }
            }
        }

        return isEnableUpload;
    }

    public EditText getPostMessageView() {
        return postMessageView;
    }

    public EditText getTagMessageView() {
        return tagMessageView;
    }

    public String getPostMessage() {
        return postMessageView == null ? null : postMessageView.getText().toString();
    }

    public String getTagMessage() {
        return tagMessageView == null ? null : tagMessageView.getText().toString();
    }

    /**
     * Returns true when the post view is absent or its text is null or empty.
     */
    public boolean isNotNullOrEmptyMessageView() {
        return getPostMessageView() == null || !Utility.isNotNullOrEmpty(getPostMessageView().getText().toString());
    }

    private void updateUI() {
        editCountView = (TextView) findViewById(R.id.edit_count);

        tagMessageView = (BackKeyCheckEditText) findViewById(R.id.tag_message);
        if (null != tagMessageView) {
            if (isEditTag) {
                tagMessageView.requestFocus();
            }
            // When the tag field gains focus, the counter switches to the tag's length.
            tagMessageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setTagText();
                        setWriteCount(tagText);
                    }
                }
            });

            // Both fields share this object as their TextWatcher; onTextChanged decides by focus
            // which length to show.
            getTagMessageView().addTextChangedListener(this);
        }

        postMessageView = (BackKeyCheckEditText) findViewById(R.id.post_message);
        if (null != postMessageView) {
            if (!isEditTag) {
                postMessageView.requestFocus();
            }
            postMessageView.addTextChangedListener(this);
            // When the post field gains focus, its plain text is recomputed and counted.
            postMessageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setMessageText();
                        setWriteCount(messageText);
                    }
                }
            });
        }

        // Applied after both views are assigned, because setText fires onTextChanged, which reads
        // both fields.
        if (Utility.isNotNullOrEmpty(tagMessage)) {
            tagMessageView.setText(tagMessage);
        }
    }

    public void setMessageText() {
        messageText = postMessageView.getText().toString();

        // The counter and the upload check use the text as returned by
        // Me2dayUIUtility.getPlainText, not the raw field text.
        messageText = Me2dayUIUtility.getPlainText(messageText);
    }

    private void setTagText() {
        tagText = tagMessageView.getText().toString();
    }

    public void setPostingData() {
        PostingDataModel model = getActivity().getPostingDataModel();

        String message = model.getMessage();
        logger.d("abdcs Attach link = %s", message);
        // A default message or an empty one leaves the field as it is.
        if (!model.isDefaultMessage() && Utility.isNotNullOrEmpty(message)) {
            postMessageView.setText(message);
            // Puts the cursor at the end, so a link attached later is inserted there unless the
            // user moves the cursor.
            postMessageView.setSelection(message.length());
            setMessageText();
        }

        String tagMessage = model.getTag();
        if (Utility.isNotNullOrEmpty(tagMessage)) {
            tagMessageView.setText(tagMessage);
            tagMessageView.setSelection(tagMessage.length());
            setTagText();
        }

        String postBody = model.getPingbackMessage();
        // The pingback block is made visible only when the model holds a pingback message; it
        // shows the body and the author nickname through a format resource, limited to two lines.
        if (Utility.isNotNullOrEmpty(postBody)) {
            RelativeLayout pingbackPostBody = (RelativeLayout) findViewById(R.id.pingback_post_body);
            pingbackPostBody.setVisibility(View.VISIBLE);

            String nickname = model.getPingbackAuthorNickname();
            PingbackPostTextView pingbackPostMessage = (PingbackPostTextView) findViewById(R.id.pingback_post_message);
            pingbackPostMessage.setMaxLines(2);
            pingbackPostMessage.setText(String.format(activity.getResources()
                    .getString(R.string.pingback_post_body_info), postBody, nickname));
        }
    }

    /**
     * Shows 150 minus the trimmed length. For example, 160 characters show "-10" in #f53965, and
     * 140 characters show "10" in #999999. A null message only resets the color and keeps the old
     * number.
     */
    private void setWriteCount(String message) {

        if (editCountView != null) {
            if (null == message) {
                editCountView.setTextColor(Color.parseColor("#999999"));
            } else {
                message = message.trim();
                if (150 - message.length() >= 0) {
                    editCountView.setTextColor(Color.parseColor("#999999"));
                } else {
                    editCountView.setTextColor(Color.parseColor("#f53965"));
                }
                editCountView.setText(String.format("%d", 150 - message.length()));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both caches are refreshed on every edit, whichever field changed.
        setMessageText();
        setTagText();

        // The count follows the post field while it has focus, and the tag field otherwise.
        if (postMessageView.isFocused()) {
            setWriteCount(messageText);
        } else {
            setWriteCount(tagText);
        }

        // The send button is refreshed only when checkPostingData returns false.
        if (!getActivity().checkPostingData()) {
            getActivity().updateSendBtn();
        }
    }

    @Override
    public void onBackKeyPressed() {
        // The back key in either field ends the posting flow through the activity.
        getActivity().finishWritePosting();
    }
}
