/*
 * Provides the post-icon chooser of the write screen: a borderless dialog with twelve icon slots,
 * listed as two rows of six ids, opened just above emoticonBtn. addPostIcon loads the icon list,
 * from the user preferences when no band is given or from the band otherwise, fills one slot per
 * icon and resolves which icon is selected. A tap on a slot records that icon's index and list
 * position, then updateEmoticon shows the icon on the button and closes the dialog. onCreate must
 * run before addPostIcon or execute, since it builds the slot list, the item height and the
 * dialog.
 */
package com.nhn.android.me2day.post.write.parts;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.PostIcon;
import com.nhn.android.me2day.post.write.WritePostingActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPart extends BaseWritePostingPart {
    private static Logger logger = Logger.getLogger(EmoticonPart.class);
    private UrlImageView emoticonBtn;
    private Dialog emoticonMenuBody;
    /**
     * Dialog view ids in slot order. Icon i of postIcons is drawn in the view with the i-th id.
     */
    private List<Integer> iconViews = null;
    private List<PostIcon> postIcons = null;
    /**
     * Index of the selected icon as reported by PostIcon.getIconIndex. -1 means none has been
     * chosen yet, which makes addPostIcon adopt the icon flagged as default.
     */
    private int selectedIconIdx = -1;
    /**
     * Position of the selected icon in postIcons, used to look up its URL.
     */
    private int selectedIconPosition = 0;
    private int defaultIconPosition = 0;
    private int itemHeight;


    public EmoticonPart(WritePostingActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {

        iconViews = new ArrayList<Integer>();
        iconViews.add(R.id.icon_11);
        iconViews.add(R.id.icon_12);
        iconViews.add(R.id.icon_13);
        iconViews.add(R.id.icon_14);
        iconViews.add(R.id.icon_15);
        iconViews.add(R.id.icon_16);

        iconViews.add(R.id.icon_21);
        iconViews.add(R.id.icon_22);
        iconViews.add(R.id.icon_23);
        iconViews.add(R.id.icon_24);
        iconViews.add(R.id.icon_25);
        iconViews.add(R.id.icon_26);
        // getDimension returns pixels, so this is twice that dimension in pixels. execute
        // subtracts it to place the dialog above the button.
        itemHeight = (int)(getResources().getDimension(R.dimen.dp_38_67) * 2);
        logger.d("22222222 selectedIconIdx=%s", selectedIconIdx);
        logger.d("22222222 selectedIconPosition=%s", selectedIconPosition);
        initEmoticonDialog();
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
        return false;
    }

    @Override
    public void execute() {

        int[] emoticonBtnGlobalPos = new int[] {0, 0};
        emoticonBtn.getLocationOnScreen(emoticonBtnGlobalPos);

        Rect rectgle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        
        // The top of the visible display frame is used as the status bar height, because
        // getLocationOnScreen counts from the very top of the screen.
        int statusBarHeight = rectgle.top;

        WindowManager.LayoutParams params = emoticonMenuBody.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Worked example: a button at screen (200, 900), a 50 px status bar and an itemHeight of
        // 116 px give x = 100 and y = 900 - 50 - 116 = 734.
        params.x = emoticonBtnGlobalPos[0] / 2;
        params.y = (emoticonBtnGlobalPos[1] - statusBarHeight) - itemHeight;
        emoticonMenuBody.getWindow().setAttributes(params);
        emoticonMenuBody.show();
    }

    public void savePostingData() {

    }

    public int getSelectedIconIdx() {
        return selectedIconIdx;
    }

    public void setSelectedIconIdx(int selectedIconIdx) {
        this.selectedIconIdx = selectedIconIdx;
    }
    private void initEmoticonDialog() {
        emoticonMenuBody = new Dialog(activity);
        emoticonMenuBody.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emoticonMenuBody.setContentView(R.layout.select_emoticon_menu);
        // A color of 0 is fully transparent, so only the layout's own content is visible.
        emoticonMenuBody.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        emoticonMenuBody.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void updateEmoticon() {
        if (emoticonBtn != null) {
            emoticonBtn.setVisibility(View.VISIBLE);
            try {
                // If selectedIconPosition is outside the list, the catch falls back to the first
                // icon; that fallback itself needs at least one icon in the list.
                emoticonBtn.setUrl(postIcons.get(selectedIconPosition).getUrl());
            } catch (Exception e) {
                emoticonBtn.setUrl(postIcons.get(0).getUrl());
                logger.e(e);
            }
        }
        // Dismissal runs even when emoticonBtn is null, so a slot tap always closes the chooser.
        emoticonMenuBody.dismiss();
    }

    public void addPostIcon(Band selectedBand) {
        if (selectedBand == null) {
            postIcons = UserSharedPrefModel.get().getPostIcons();

        } else {
            // A band brings its own icon set, so a fresh dialog is built from the layout and slots
            // from an earlier set do not carry over.
            initEmoticonDialog();
            postIcons = selectedBand.getPostIcons();

        }
        UrlImageView tempEmoticonBtn;
        if (postIcons != null) {
            for (int i = 0; i < postIcons.size(); i++) {
                final PostIcon postIcon = postIcons.get(i);
                logger.d("check addPostIcon(%s)", postIcon.getIconIndex());
                postIcon.setIconPosition(i);
                // Example: with icon indexes 3, 7 and 9 and selectedIconIdx 7, the position
                // becomes 1. With -1, the default icon supplies both values. If the saved index is
                // not in the list, the earlier position stays.
                if (selectedIconIdx == -1) {
                    if (postIcon.getDefault()) {
                        selectedIconIdx = postIcon.getIconIndex();
                        selectedIconPosition = i;
                    }

                } else {
                    if (selectedIconIdx == postIcon.getIconIndex()) {
                        selectedIconPosition = i;
                    }
                }
                if (postIcon.getDefault()) {
                    defaultIconPosition = i;
                }
                // Each icon fills the i-th slot; only slots that receive an icon are made visible
                // here.
                tempEmoticonBtn = (UrlImageView) emoticonMenuBody.findViewById(iconViews.get(i));
                tempEmoticonBtn.setUrl(postIcon.getUrl());
                // The tag carries the PostIcon, so the shared click handler reads index and
                // position from the tapped view.
                tempEmoticonBtn.setTag(postIcon);
                tempEmoticonBtn.setVisibility(View.VISIBLE);
                tempEmoticonBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostIcon postIcon = (PostIcon)v.getTag();
                        selectedIconIdx = postIcon.getIconIndex();
                        selectedIconPosition = postIcon.getIconPosition();
                        savePostingData();
                        updateEmoticon();
                    }
                });
            }
            // Runs once after the loop to show the resolved selection and close the dialog; it is
            // reached only when a list was loaded.
            updateEmoticon();
        }
    }
}
