/*
 * Shows a new-version prompt built from the intent extras dialogMessage, url and need_force. The
 * message is put into a string resource, and updateUI shows either one confirm button for a forced
 * update or confirm and cancel buttons otherwise. Confirming opens the url with ACTION_VIEW and
 * closes the screen. In forced mode, pressing back stops this process's services, goes to the home
 * screen and kills the app's background processes.
 */
package com.nhn.android.me2day.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class NewVersionDialogActivity extends Activity {

    private static Logger logger = Logger.getLogger(NewVersionDialogActivity.class);

    /**
     * Read once from the need_force extra in onCreate; it decides the button layout and how back
     * is handled.
     */
    private boolean isNeedForceUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final String message = getIntent().getStringExtra("dialogMessage");
        final String url = getIntent().getStringExtra("url");
        isNeedForceUpdate = getIntent().getBooleanExtra("need_force", false);
        logger.d("((CheckPoint)) dialog message{%s} url{%s}", message, url);
        setContentView(R.layout.dialog_new_version);

        TextView adMessage = (TextView) findViewById(R.id.txt_dialog_title);
        String txtMessage = (String) getText(R.string.notification_new_version);
        // The string resource is a format pattern, and dialogMessage fills its placeholder.
        txtMessage = String.format(txtMessage, message);
        adMessage.setText(txtMessage);

        updateUI(url);

    }

    private void updateUI(final String url) {

        View forceButtonView = findViewById(R.id.area_bottom_one_button);
        View buttonView = findViewById(R.id.area_bottom_buttons);

        // Forced mode hides the two-button area, so the only way out of the dialog is confirm or
        // back.
        if (isNeedForceUpdate) {
            buttonView.setVisibility(View.GONE);
            forceButtonView.setVisibility(View.VISIBLE);
            TextView okButton = (TextView) forceButtonView.findViewById(R.id.txt_confirm);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 승인 액션 처리...
                    onPositiveBtn(url);
                }
            });

        } else {
            buttonView.setVisibility(View.VISIBLE);
            forceButtonView.setVisibility(View.GONE);

            TextView okButton = (TextView) buttonView.findViewById(R.id.txt_confirm);
            TextView cancleButton = (TextView) buttonView.findViewById(R.id.txt_cancel);

            // 승인 액션 처리...
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onPositiveBtn(url);
                }
            });

            //거부 액션 처리...
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNegativeBtn();
                }
            });

        }
    }

    /**
     * super is never called, so back does not close the dialog in either mode; only forced mode
     * reacts, by shutting the app down.
     */
    @Override
    public void onBackPressed() {
        if (isNeedForceUpdate) {
            logger.d("isNeedForceUpdate finish[%s]", isNeedForceUpdate);
            applicationAllKill();
        }
    }

    /**
     * Stops every running service in this process, sends the user to the home screen, and after 2
     * seconds calls killBackgroundProcesses for this package, once the app has been moved to the
     * background.
     */
    private void applicationAllKill() {
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first 100 running services returned are looked at.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);


        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (service.pid == android.os.Process.myPid()) {
                Intent serviceIntent = new Intent();
                serviceIntent.setComponent(service.service);
                stopService(serviceIntent);
            }
        }

        // Launch Home
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        // ACTION_MAIN with CATEGORY_HOME starts the launcher.
        startMain.addCategory(Intent.CATEGORY_DEFAULT);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);

        // 2초 후 백그라운드 프로세스 종료.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                am.killBackgroundProcesses(getPackageName());
            }
        }, 2000);
    }

    /**
     * The url from the intent is opened with a VIEW intent, and the dialog closes in both modes.
     */
    private void onPositiveBtn(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        finish();

    }

    private void onNegativeBtn() {
        finish();
    }
}
