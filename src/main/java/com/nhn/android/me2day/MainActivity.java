/*
 * Launcher entry point that only forwards: onCreate starts MainDefaultActivity and finishes itself
 * straight away.
 */
package com.nhn.android.me2day;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.util.Logger;

public class MainActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(MainActivity.class);

    /**
     * 처음 메인 Activity, 바로 MainDefaultActivity 로 분기 한다.
     * 
     * @see com.nhn.android.me2day.base.Me2dayBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(getBaseContext(), MainDefaultActivity.class);
        startActivity(intent);
        // Finishing right after startActivity keeps this activity off the back stack, so pressing
        // Back from the splash does not land on an empty screen.
        finish();
    }

    private void startInitialActivty(Intent intent) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int largeHeapSize = am.getLargeMemoryClass();
        logger.d("Me2day3.0 largeHeapSize[%s]", largeHeapSize);
    }

}
