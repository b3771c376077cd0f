/*
 * Tracks when the app moves between background and foreground by looking at the top activity of
 * the first running task. The foreground-to-background check compares that activity's class name
 * with the app's package name. On a mismatch, it stores a background flag in StatPreference and
 * records the time spent in LCSManager. The background-to-foreground check sends its reports only
 * when that stored flag is set, then clears it and sends the foreground app event and an LCS
 * request. The second check therefore reports nothing unless the first has flagged the app as in
 * the background.
 */
package com.nhn.android.me2day.stat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.sharedpref.StatPreference;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class StatUtil {
    private static Logger logger = Logger.getLogger(StatUtil.class);

    /**
     * Returns "" when there is no running task or no ActivityManager.
     */
    public static String getTopActivityPackageName(Context context) {
        ComponentName componentName = getTopActivity(context);
        return (componentName == null) ? "" : componentName.getPackageName();
    }

    public static String getTopActivityClassName(Context context) {
        ComponentName componentName = getTopActivity(context);
        return (componentName == null) ? "" : componentName.getClassName();
    }

    private static ComponentName getTopActivity(Context context) {
        ComponentName componentName = null;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am != null) {
            // Asks for a single task and uses only its top activity.
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

            if (info != null && !info.isEmpty())
                componentName = info.get(0).topActivity;
        }

        return componentName;
    }

    /**
     * 최상위 액티비티가 앱 밖이면 백그라운드 상태로 저장하고 체류 시간을 기록한다.
     * @return 백그라운드 진입 여부
     */
    public static boolean statForgroundToBackgroundCheck() {
        boolean fgToBg= false;
        StatPreference statModel = StatPreference.get();
        Context context = Me2dayApplication.getCurrentApplication();

        // An unknown top activity yields "", which fails the prefix test unless the package name
        // is empty, so it counts as background.
        if(!getTopActivityClassName(context).startsWith(context.getPackageName())) {
            logger.d("background enter");
            statModel.setIsBackGround(true);
            fgToBg = true;
            // The recorded seconds go out as du with the next LCS request.
            LCSManager.markDuration();	// 백그라운드 진입 시 체류 시간 기록
        }
        return fgToBg;
    }

    /**
     * 백그라운드 상태였으면 해제하고 앱/LCS 통계를 보낸다.
     */
    public static void statBackgroundToForgroundCheck() {
        StatPreference statPref = StatPreference.get();
        boolean isBackGround = statPref.getIsBackground();
        Context context = Me2dayApplication.getCurrentApplication();

        // Clears the flag before sending, so repeated calls report only once per background
        // period. The LCS request also fires the app-run NClick.
        if (isBackGround) {
            statPref.setIsBackGround(false);
            AppStatManager.sendRequest(AppStatManager.APP_STAT_FOREGROUND);

            LCSManager.sendRequest(context);
        }
    }
}
