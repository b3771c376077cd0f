package com.nhn.android.me2day;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.LCSManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainShareActionActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(MainShareActionActivity.class);
    String contentType;
    Intent intent;
    Me2dayApplication application = Me2dayApplication.getCurrentApplication();

    /**
     * True until the first onResume has run. It lets onResume tell the first resume apart from a
     * return from the login screen.
     */
    boolean isCreating = true;
    /**
     * Starts as true and is cleared only after every check in onCreate has passed, so a rejected
     * share never reaches the parse path in onResume.
     */
    boolean hasError = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 시작 Activity
        LCSManager.sendRequest(getApplicationContext());
        AppStatManager.sendRequest(0);

        intent = getIntent();

        // getType() may be null; such a share is finished here, as parse() would do.
        contentType = intent.getType();
        if (contentType == null) {
            finish();
            return;
        }
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            if (contentType.contains("video/*")) {
                contentType = "video/3gpp";
            }
        }

        if (contentType.contains("*/*")) {
            showInfoDialog(R.string.cant_select_video_with_photo, null);
        } else if (contentType.contains("video/*")) {
            showInfoDialog(R.string.cant_select_multiple_video, null);
        } else {
            if (contentType.contains("image")) {
                // A null list skips the count check. With more than 5 streams, the message is
                // formatted with 5 and messageId is passed as 0, because showInfoDialog uses the
                // string whenever it is not null.
                ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list != null && list.size() > 5) {
                    showInfoDialog(
                            0,
                            String.format(getResources().getString(R.string.attach_photo_maximum_message),
                                    5));
                    // Returning here leaves hasError true, so onResume does nothing and only the
                    // dialog's Close button ends the activity.
                    return;
                }
            }
            hasError = false;
            if (!AppInfoUtility.isLogin()) {
                TabMenuHomeActivity.loginStateChangedBySharing = true;
                Intent loginIntent = new Intent();
                // The login screen is started with request code 212. The result is not read here;
                // onResume checks the login state again when this activity comes back to the
                // front.
                RedirectUtility.LoginActivity(this, loginIntent, 212);
            }
        }
    }

    private void invokeParse() {
        // Only ACTION_SEND_MULTIPLE goes to parseList; every other action, ACTION_SEND included,
        // is handled as a single share.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            parseList();
        } else {
            parse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after a not-logged-in start, isCreating is still true, so the
        // activity waits for login. On a later resume that is still not logged in, the activity
        // finishes. Whenever the user is logged in, the share is parsed on that resume.
        if (hasError == false) {
            if (AppInfoUtility.isLogin()) {
                invokeParse();
            } else if (!isCreating) {
                finish();
            }
            isCreating = false;
        }
    }

    private void parse() {
        if (contentType == null) {
            finish();
            return;
        } else if (contentType.contains("text")) {
            // An empty or missing EXTRA_TEXT is still passed on as "message"; the emptiness check
            // only controls logging.
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (!TextUtils.isEmpty(sharedText)) {
                logger.d("Me2dayIntent send extra text : %s", sharedText);
            }

            Intent intent = new Intent();
            intent.putExtra("message", sharedText);
            // Text shares use write mode 599 and media shares use 600; the posting screen gets
            // these through the "param_write_mode" extra.
            intent.putExtra("param_write_mode", 599);
            RedirectUtility.goPostingBodyActivity(MainShareActionActivity.this, intent, true);

        } else if (contentType.contains("image") || contentType.contains("video")) {
            // A single share reads EXTRA_STREAM as one Uri. If it is null, no posting screen is
            // started and the activity stays open.
            Uri image = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (image != null) {
                logger.d("Me2dayIntent XXXXX send image : %s", image.toString());
                String strMediaPath = Me2dayUIUtility.getRealPathFromURI(image, MainShareActionActivity.this);
                if (strMediaPath == null) {
                    String fileUri = image.toString();
                    if (fileUri.startsWith("file://")) {
                        if (Utility.isImageType(fileUri) || Utility.isVideoType(fileUri)) {
                            strMediaPath = getSharedFilePath(image);
                        }
                    }
                }
                logger.d("Me2dayIntent send extra image path : type(%s) %s, %s", contentType, strMediaPath, image.getPath());

                Intent intent = new Intent();
                // Video passes "attach_photo" as a single String path, while images pass it as an
                // ArrayList<String>, so the receiving screen has to read the extra according to
                // its type.
                boolean isVideo = contentType.contains("video");
                if (isVideo) {
                    intent.putExtra("attach_photo", strMediaPath);
                    intent.putExtra("param_write_mode", 600);

                } else {
                    ArrayList<String> fileList = new ArrayList<String>();
                    fileList.add(strMediaPath);
                    intent.putExtra("attach_photo", fileList);
                    intent.putExtra("param_write_mode", 600);
                }

                RedirectUtility.goPostingBodyActivity(MainShareActionActivity.this, intent, true);
            }

        }
    }

    /**
     * Canonicalizing resolves ".." segments and symbolic links before the check. For example, with
     * a dataDir of "/data/data/pkg", the path "/sdcard/../data/data/pkg/files/a.jpg" becomes
     * "/data/data/pkg/files/a.jpg" and gets null. The File.separator suffix stops a sibling such
     * as "/data/data/pkg2/a.jpg" from counting as inside the dataDir. An IOException also gives
     * null.
     */
    private String getSharedFilePath(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                return null;
            }
            return canonical;
        } catch (IOException e) {
            return null;
        }
    }

    private void showInfoDialog(int messageId, String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle(R.string.notice);
        // A non-null message string takes precedence over messageId.
        if (message != null)
            dialog.setMessage(message);
        else
            dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }

        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for Back and Search consumes those keys while the dialog is up,
                // so neither key dismisses it; the Close button dismisses the dialog and finishes
                // the activity.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });

        dialog.show();
    }

    private void parseList() {
        // Only image types are handled; for any other multi-share type, parseList starts nothing
        // and the activity stays open.
        if (contentType.contains("image")) {
            ArrayList<String> fileList = new ArrayList<String>();
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            for (Parcelable p : list) {
                Uri uri = (Uri) p;
                String strMediaPath = Me2dayUIUtility.getRealPathFromURI(uri, MainShareActionActivity.this);
                if (strMediaPath == null) {
                    String fileUri = uri.toString();
                    if (fileUri.startsWith("file://")) {
                        if (Utility.isImageType(fileUri) || Utility.isVideoType(fileUri)) {
                            strMediaPath = getSharedFilePath(uri);
                        }
                    }
                }
                logger.d("Me2dayIntent send extra image path : type(%s) %s, %s", contentType, strMediaPath, uri.getPath());
                // A URI whose path cannot be resolved still adds a null entry, so the list keeps
                // one entry per shared stream, in order; at most 5 reach this point because
                // onCreate checks the count.
                fileList.add(strMediaPath);
            }

            Intent intent = new Intent();
            intent.putExtra("attach_photo", fileList);
            intent.putExtra("param_write_mode", 600);
            RedirectUtility.goPostingBodyActivity(MainShareActionActivity.this, intent, true);
        }
    }
}
