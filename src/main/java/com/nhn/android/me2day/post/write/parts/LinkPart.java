/*
 * Opens the link attachment screen, using a web or ftp address from the clipboard as a prefill.
 * execute reads the clipboard through the API that matches the platform level. checkClipboardText
 * accepts the text only if it is such a URL and differs from the last one remembered in
 * UserSharedPrefModel. The result is passed to AttachLinkActivity under request code 609.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.nhn.android.me2day.post.write.AttachLinkActivity;
import com.nhn.android.me2day.post.write.WritePostingActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Utility;

public class LinkPart extends BaseWritePostingPart {
    /**
     * Address to prefill. It stays null unless the clipboard URL was accepted since the last
     * pause.
     */
    private String linkAddress = null;

    public LinkPart(WritePostingActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Clearing on pause means a URL already remembered as the last link is not offered again.
        // A later execute with the same clipboard text finds it equal to lastUrl and leaves this
        // null.
        linkAddress = null;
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
        // android.content.ClipboardManager is available from API 11; older levels have only the
        // class in android.text.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard =
                    (ClipboardManager) getActivity().getSystemService("clipboard");
            if (clipboard.hasText()) {
                checkClipboardText(clipboard.getText().toString());
            }
        } else {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) getActivity().getSystemService("clipboard");
            if (clipboard.hasText()) {
                checkClipboardText(clipboard.getText().toString());
            }
        }
        Intent sendIntent = new Intent(getActivity(), AttachLinkActivity.class);
        sendIntent.putExtra("param_link_address", linkAddress);
        // Started on the activity itself, so the result is delivered there; this part's
        // onActivityResult handles nothing.
        getActivity().startActivityForResult(sendIntent,
                609);
    }

    private void checkClipboardText(String text) {
        UserSharedPrefModel userSharedPrefModel = UserSharedPrefModel.get();
        String lastUrl = UserSharedPrefModel.get().getLastLinkUrl();
        if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("ftp://") || text.startsWith("http://m.")) {
            if (Utility.isNotNullOrEmpty(lastUrl)) {
                if (!lastUrl.equalsIgnoreCase(text)) {
                    linkAddress = text;
                    userSharedPrefModel.setLastLinkUrl(linkAddress);
                }
            } else {
                linkAddress = text;
                userSharedPrefModel.setLastLinkUrl(linkAddress);
            }
        }
    }
}
