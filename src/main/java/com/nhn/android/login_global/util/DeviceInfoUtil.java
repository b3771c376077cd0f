/*
 * Static device queries. One reports whether the device has a soft-key navigation bar, found
 * through hidden window-manager APIs and cached after the first check on API 11 and later. The
 * other returns the screen size in pixels, choosing a method by API level with fallbacks.
 */
package com.nhn.android.login_global.util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;

import java.lang.reflect.Method;

public class DeviceInfoUtil {
    /**
     * Once set, later calls return the cached answer without repeating the reflection.
     */
    private static boolean softkeyCheckDone;
    private static boolean hasSoftkeyNavigationBar;
    private static Object lock;

    static {
        lock = new Object();
    }

    public static boolean getHasSoftkeyNavigationBar() {
        if (softkeyCheckDone) {
            return hasSoftkeyNavigationBar;
        }

        // Below Honeycomb the answer is false and nothing is cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Reaches the hidden ServiceManager and IWindowManager to call hasNavigationBar.
                // Any failure is swallowed and leaves false, and the check is still marked done,
                // so it is not retried.
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                Method getService = serviceManager.getDeclaredMethod("getService", String.class);

                Object windowManagerBinder = getService.invoke(null, "window");
                Class<?> windowManagerStub = Class.forName("android.view.IWindowManager$Stub");

                Method asInterface = windowManagerStub.getDeclaredMethod("asInterface", IBinder.class);
                Object windowManagerService = asInterface.invoke(null, windowManagerBinder);

                Method hasNavigationBar = windowManagerService.getClass().getDeclaredMethod("hasNavigationBar");

                synchronized (lock) {
                    hasSoftkeyNavigationBar = (Boolean) hasNavigationBar.invoke(windowManagerService);
                }
            } catch (Exception e) {
            }

            synchronized (lock) {
                softkeyCheckDone = true;
            }

            return hasSoftkeyNavigationBar;
        }

        return false;
    }

    public static Point getScreenSize(Activity activity) {
        Point ret;

        // API 17 and later report the full physical display. API 14 to 16 read hidden raw sizes by
        // reflection and fall back to getSize. Older versions use getSize or the older width and
        // height getters, which exclude system decorations.
        if (Build.VERSION.SDK_INT >= 17) { // Jellybean or later
            ret = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(ret);
        } else if (Build.VERSION.SDK_INT >= 14) { // Ice Cream Sandwich or later
            Display display = activity.getWindowManager().getDefaultDisplay();

            try {
                Method hiddenMethodRawHeight = Display.class.getMethod("getRawHeight");
                Method hiddenMethodRawWidth = Display.class.getMethod("getRawWidth");

                int h = (Integer) hiddenMethodRawHeight.invoke(display);
                int w = (Integer) hiddenMethodRawWidth.invoke(display);

                ret = new Point(w, h);
            } catch (Exception ex) {
                ret = new Point();
                display.getSize(ret);
            }
        } else if (Build.VERSION.SDK_INT >= 13) { // Honeycomb or later
            Display display = activity.getWindowManager().getDefaultDisplay();
            ret = new Point();
            display.getSize(ret);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            ret = new Point();
            ret.set(display.getWidth(), display.getHeight());
        }

        return ret;
    }
}
