/*
 * Drives an auto-call friend picker over the post message box. The box itself is owned by the
 * `WritePostPart`, so the part needs the two-argument constructor. `onCreate` must run first: it
 * builds the nickname map and the dialog helper, then registers this part as a text watcher. After
 * that, every edit and every `execute` call re-measures the cursor's line, then moves and resizes
 * the dialog to fill the visible window below that line. Friends chosen in the dialog are stored
 * in the nickname map, keyed by their id between slashes.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;

import com.nhn.android.me2day.helper.AutoCallFriendDialogHelper;
import com.nhn.android.me2day.post.write.WritePostingActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

import java.util.HashMap;

public class AutoCallPart extends BaseWritePostingPart implements TextWatcher {

    private static Logger logger = Logger.getLogger(AutoCallPart.class);

    private WritePostPart writePostPart;

    public AutoCallFriendDialogHelper autoCallFriendDialogHelper;

    private HashMap<String, String> nickNamesMap = null;

    private int cursorHeight = 0;
    private int firstScrollY = 0;

    /**
     * Hands the helper the live message box and records each pick, e.g. id "abc" with nickname
     * "Kim" is stored as "/abc/" → "Kim"; a repeated id overwrites the earlier nickname.
     */
    private AutoCallFriendDialogHelper.IAutoCallFriendHelperListener autoCallFriendDialogListener = new AutoCallFriendDialogHelper.IAutoCallFriendHelperListener() {

        @Override
        public EditText getCurrentEditText() {
            return getPostMessageView();
        }

        @Override
        public boolean isAttachSymbol() {
            return true;
        }

        @Override
        public void onSelected(String id, String nickName) {
            nickNamesMap.put("/" + id + '/', nickName);
        }
    };

    public AutoCallPart(WritePostingActivity activity) {
        super(activity);
    }

    public AutoCallPart(WritePostingActivity activity, WritePostPart writePostPart) {
        super(activity);
        this.writePostPart = writePostPart;
    }

    /**
     * The map and helper must exist before `showAutocallDialog` or the text watcher can run,
     * because both use the helper. The first call passes false, so it only sets position and size
     * without filtering.
     */
    @Override
    public void onCreate() {
        nickNamesMap = new HashMap<String, String>();
        autoCallFriendDialogHelper = new AutoCallFriendDialogHelper(getActivity(),
                autoCallFriendDialogListener);
        showAutocallDialog(false);
        autoCallFriendDialogHelper.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        getPostMessageView().addTextChangedListener(this);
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

    private EditText getPostMessageView() {
        return writePostPart.getPostMessageView();
    }

    /**
     * Inserts one backslash at the cursor and puts the cursor right after it, e.g. "hi there" with
     * the cursor at 2 becomes "hi\ there" with the cursor at 3. `setText` also fires
     * `onTextChanged`, so the dialog is refreshed there as well as by the explicit call below.
     */
    @Override
    public void execute() {

        EditText postMessageView = getPostMessageView();

        StringBuffer makeNewMessageText = new StringBuffer();

        String currentText = postMessageView.getText().toString();
        String beforeCursorString = currentText.substring(0,
                postMessageView.getSelectionStart());
        String afterCursorString = currentText.substring(postMessageView.getSelectionStart(),
                postMessageView.length());
        // `beforeCursorString` is reassigned to the text up to and including the backslash, so its
        // length is the new cursor offset.
        beforeCursorString = makeNewMessageText.append(beforeCursorString)
                .append('\\').toString();
        makeNewMessageText.append(afterCursorString);

        postMessageView.setText(makeNewMessageText.toString());
        postMessageView.setSelection((beforeCursorString).length());

        showAutocallDialog(true);

    }

    /**
     * Returns the bottom pixel of the layout line holding the cursor, measured from the top of the
     * text layout. It returns -1 when the layout is not built yet or there is no selection.
     */
    private int getCurrentCursorHeight() {
        int bottom = -1;
        int position = Selection.getSelectionStart(getPostMessageView().getText());

        Layout layout = getPostMessageView().getLayout();
        if (layout != null && position != -1) {
            int currentLine = layout.getLineForOffset(position);
            logger.d("111 A.lee getCurrentCursorHeight(), currentLine = %s", currentLine);

            bottom = layout.getLineBottom(currentLine);
            logger.d("111 A.lee getCurrentCursorHeight(), bottom = %s", bottom);

        }

        return bottom;

    }

    /**
     * Dialog top = screen Y of the message box + scroll-adjusted line bottom − top of the visible
     * frame. For example, 200 + 120 − 50 = 270 unscrolled, or 200 + (120 − 40) − 50 = 230 with a
     * scroll of 40. The call also updates `cursorHeight` and `firstScrollY`.
     */
    private int getAutoCallDialogPositionY() {
        int[] editTextPos = new int[]{
                0, 0
        };
        getPostMessageView().getLocationOnScreen(editTextPos);
        logger.d("111 A.lee editTextPos[0] = %s, editTextPos[1] = %s", editTextPos[0],
                editTextPos[1]);

        int currentCursorHeight = getCurrentCursorHeight();
        int scrollY = getPostMessageView().getScrollY();

        logger.d("cursorHeight = %s, scrollY = %s", cursorHeight, scrollY);

        Rect rectgle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int statusBarHeight = rectgle.top;

        // While unscrolled the fresh line bottom is cached; once scrolled, the fresh line bottom
        // is reduced by the current scroll offset. firstScrollY only takes a value of at most zero here.
        if (scrollY <= 0) {
            if (firstScrollY == 0) {
                firstScrollY = scrollY;
            }
            cursorHeight = currentCursorHeight;
        } else {
            cursorHeight = currentCursorHeight - scrollY;
        }

        return editTextPos[1] + cursorHeight - statusBarHeight;
    }

    /**
     * Fills the rest of the visible frame, e.g. bottom 1280 − Y 270 − top 50 = 960. It recomputes
     * Y, so the cursor fields are updated a second time.
     */
    private int getAutoCallDialogPositionHeight() {
        Rect rectgle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        return rectgle.bottom - getAutoCallDialogPositionY() - rectgle.top;
    }

    /**
     * The dialog starts at the left edge, 10dp below the cursor line, and is as wide as the
     * message box. The helper filters against the box only when `isShow` is true.
     */
    private void showAutocallDialog(boolean isShow) {
        logger.d("showAutocallDialog()!!!!!!!!!!");

        autoCallFriendDialogHelper.setPosition(0, getAutoCallDialogPositionY()
                + (int)ScreenUtility.getPixelFromDP(10));

        autoCallFriendDialogHelper.setSize(getPostMessageView().getWidth(),
                getAutoCallDialogPositionHeight());

        if (isShow) {
            autoCallFriendDialogHelper.doFilteringWithSymbol(getPostMessageView());
        }
    }

    /**
     * Returns the live map itself; it is null until `onCreate` has run.
     */
    public HashMap<String, String> getNickNamesMap() {
        return nickNamesMap;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every change to the message text repositions the dialog and reruns its filtering.
     */
    @Override
    public void onTextChanged(CharSequence messageText, int start, int before, int count) {
        showAutocallDialog(true);
    }

}
