/*
 * An eagerly created singleton that gathers device and app identifiers: two user-agent formats
 * built from Build and PackageManager data, the first non-loopback IP address, a locale code, a
 * length-capped app id, and a device id hashed from telephony values. Most lookups catch their own
 * failures and return placeholders. getUserAgentForNNB is static, and the other members are
 * reached through getBaseInstance.
 */
package com.nhn.android.login_global.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.logger.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceAppInfo {
    private static final DeviceAppInfo baseInstance = new DeviceAppInfo();
    private DeviceAppInfo() {
    }

    public static DeviceAppInfo getBaseInstance() {
        return baseInstance;
    }

    /**
     * Produces text such as "nApps(Android 12; ModelX; foo; 2.0)". Spaces are stripped only from
     * the model, and the app name and version stay "unknown" if the package lookup fails.
     */
    public static String getUserAgentForNNB(Context projectContext) {
        String osVersion = "Android " + Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL.replaceAll("\\s", "");

        String appName = "unknown";
        String appVersion = "unknown";

        try {
            PackageManager pm = projectContext.getPackageManager();
            PackageInfo appPackageInfo = pm.getPackageInfo(projectContext.getPackageName(),
                    PackageManager.GET_SIGNATURES |
                            PackageManager.GET_META_DATA |
                            PackageManager.GET_GIDS);
            // Every occurrence of the package prefix is removed, so a package outside that prefix
            // keeps its full name.
            appName = projectContext.getPackageName().replace("com.nhn.android.", "");
            appVersion = appPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exc) {
            Logger.e("DeviceAppInfo", "app not installed");
            Logger.write(exc);
        } catch (Exception exc) {
            Logger.write(exc);
        }

        return String.format("nApps(%s; %s; %s; %s)", osVersion, deviceModel, appName, appVersion);
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv6. It falls
     * back to the loopback text when there is no such address or any exception occurs.
     */
    public String getDeviceIP() {
        String defaultAddress = "127.0.0.1";

        try {
            Enumeration<NetworkInterface> enNi;
            NetworkInterface ni;
            Enumeration<InetAddress> enIa;
            enNi = NetworkInterface.getNetworkInterfaces();
            while (enNi.hasMoreElements()) {
                ni = enNi.nextElement();
                enIa = ni.getInetAddresses();
                while (enIa.hasMoreElements()) {
                    InetAddress ia = enIa.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        return ia.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.e("DeviceAppInfo", ex.toString());
        } catch (Exception ex) {
            Logger.e("DeviceAppInfo", ex.toString());
        }

        return defaultAddress;
    }

    public String getLocaleString(Context ctx) {
        // Any language starting with "ko" maps to ko_KR. Every other locale maps to en_US.
        return isKorean(ctx) ? "ko_KR" : "en_US";
    }

    /**
     * The concatenation is capped at 40 characters. For example, a 30-character key plus a
     * 15-character suffix returns only the first 40.
     */
    public String getUniqueAppId(String key, String mddApp) {
        StringBuilder sb = new StringBuilder(key);
        sb.append(mddApp);
        if (sb.length() > 40) {
            return sb.subSequence(0, 40).toString();
        } else {
            return sb.toString();
        }
    }

    public String getUniqueDeviceId(Context appContext) {
        String randId;

        if (appContext == null) {
            // Without a context, the build fingerprint is used directly.
            randId = Build.FINGERPRINT;
        } else {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice;
            String tmSerial;

            // Prefixing with "" turns a null result into the text "null", so hashCode below cannot
            // fail on null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();

            // The high half is the sign-extended device hash. The low half is the device hash
            // shifted up 32 bits, OR the serial hash. For example, hashes 1 and 2 give high 0x1
            // and low 0x0000000100000002.
            UUID u = new UUID(
                    (long)tmDevice.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

            randId = u.toString();
        }

        // Only an empty fingerprint reaches this placeholder, because UUID text is never empty.
        if (randId == null || randId.length() == 0) {
            randId = "00000000";
        }

        return randId;
    }

    /**
     * Builds "Android/<release> Model/<model> <package>/<version>(<code>,uid:<uid>[,appId:<desc>])
     * LoginMod/<version>" with whitespace removed from each part. If the package lookup fails,
     * only the first two parts remain.
     */
    public String getUserAgent(Context projectContext) {
        String osVersion = "Android/" + Build.VERSION.RELEASE;
        String deviceModel = "Model/" + Build.MODEL;

        StringBuilder nUserAgent = new StringBuilder();

        nUserAgent.append(osVersion.replaceAll("\\s", "")).append(" ");
        nUserAgent.append(deviceModel.replaceAll("\\s", ""));

        try {
            PackageManager pm = projectContext.getPackageManager();
            PackageInfo appPackageInfo = pm.getPackageInfo(projectContext.getPackageName(),
                    PackageManager.GET_SIGNATURES |
                            PackageManager.GET_META_DATA |
                            PackageManager.GET_GIDS);

            /*
             * Get information from app manifest like as follows
             *
             *  android:description="@string/app_id"
             *
             */
            String appDescription = "";
            // The appId segment is added only when the manifest declares an application
            // description.
            if (appPackageInfo.applicationInfo.loadDescription(pm) != null) {
                appDescription = ",appId:" + appPackageInfo.applicationInfo.loadDescription(pm);
            }

            String userAgentAppFormat = "%s/%s(%d,uid:%d%s)";
            String app = String.format(userAgentAppFormat,
                    projectContext.getPackageName(),
                    appPackageInfo.versionName,
                    appPackageInfo.versionCode,
                    appPackageInfo.applicationInfo.uid,
                    appDescription);
            String loginMod = "LoginMod/" + LoginAccountManager.getBaseInstance().getVersion();

            nUserAgent.append(" ").append(app.replaceAll("\\s", ""));
            nUserAgent.append(" ").append(loginMod.replaceAll("\\s", ""));
        }
        catch(PackageManager.NameNotFoundException exc){
            Logger.e("DeviceAppInfo", "app not installed");
            Logger.write(exc);
        }
        catch (Exception exc) {
            Logger.write(exc);
        }

        return nUserAgent.toString();
    }

    public boolean isKorean(Context ctx) {
        Locale currentLocale = ctx.getResources().getConfiguration().locale;
        if(currentLocale.getLanguage().startsWith("ko")) {
            return true;
        } else {
            return false;
        }
    }

}
