/*
 * Turns a JSON list of operator-to-channel rules into a map and uses it to register for push. The
 * constructor lowercases the JSON and parses it into mapPolicy. getNetworkOperator classifies the
 * device's network by MCC+MNC. subscribePushChannel looks that operator up in
 * PushConstants.DEFAULT and walks its channel list until one registration path is started.
 */
package com.nhn.android.me2day.service.pushutil;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushPolicy {
    private static Logger logger = Logger.getLogger(PushPolicy.class);

    /**
     * Keyed by lowercased type such as "skt", with the ordered channel list as the value; filled
     * once by the constructor.
     */
    private Map<String, List<String>> mapPolicy;

    public PushPolicy(String jsonPolicy) {
        // Lowercasing the whole string, values included, lets the lower-case constants match keys
        // and channel names written in any case.
        String lowcaseJsonPolicy = jsonPolicy.toLowerCase();
        this.parser(lowcaseJsonPolicy);
    }

    public List<String> getPolicyOfOperator(String pushOperator) {
        // Returns null for an operator not present in the policy.
        return mapPolicy.get(pushOperator);
    }

    private void parser(String jsonStr) {
        mapPolicy = new HashMap<String, List<String>>();

        JsonStreamParser parser = new JsonStreamParser(jsonStr);
        // Only the first top-level JSON value is read. It must be an array of objects, or the Gson
        // getAs calls throw out of the constructor.
        JsonElement rootEle = parser.next();
        JsonArray jsonArr = rootEle.getAsJsonArray();
        Iterator<JsonElement> iterator = jsonArr.iterator();
        while (iterator.hasNext()) {
            JsonElement ele = iterator.next();
            JsonObject obj = ele.getAsJsonObject();
            String type = this.getAsStringByObject(obj, PushConstants.POLICY_JSON_TYPE);

            JsonArray jsonArr2 = obj.getAsJsonArray(PushConstants.POLICY_JSON_PUSHPOLICY);

            List<String> list = getAsListByJsonArray(jsonArr2);
            // A missing type gives a null key, and a repeated type replaces the earlier list.
            this.mapPolicy.put(type, list);
        }

    }

    private ArrayList<String> getAsListByJsonArray(JsonArray jsonArr) {
        Iterator<JsonElement> iter = jsonArr.iterator();
        ArrayList<String> arrList = new ArrayList<String>();

        while (iter.hasNext()) {
            JsonElement ele = iter.next();
            arrList.add(ele.getAsString());
        }
        return arrList;
    }

    private String getAsStringByObject(JsonObject jsonObj, String key) {
        String s = null;
        if (jsonObj != null) {
            JsonElement element = jsonObj.get(key);
            if (element != null && !element.isJsonNull()) {
                // Returns null, rather than throwing, when the key is absent or holds JSON null.
                s = element.getAsString();
            }
        }
        return s;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String netOperator = tm.getNetworkOperatorName();
        return netOperator;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // getNetworkOperator yields the MCC+MNC string. For example, "45008" is in the KT table
        // and returns "kt", while an empty or unlisted value returns "etc".
        String netOperator = tm.getNetworkOperator();
        String returnVal = PushConstants.PUSH_OPERATOR_ETC;

        if (Utility.isNotNullOrEmpty(netOperator)) {

            for (int i = 0; i < PushConstants.MNC_STR_SKT_ARRAY.length; i++) {

                final String tmpMnc = PushConstants.MNC_STR_SKT_ARRAY[i];

                // There is no break, so the scan goes on through every table. The tables share no
                // codes, so at most one assignment happens.
                if (tmpMnc.equals(netOperator)) {
                    returnVal = PushConstants.PUSH_OPERATOR_SKT;
                }
            }

            for (int i = 0; i < PushConstants.MNC_STR_KT_ARRAY.length; i++) {

                final String tmpMnc = PushConstants.MNC_STR_KT_ARRAY[i];

                if (tmpMnc.equals(netOperator)) {
                    returnVal = PushConstants.PUSH_OPERATOR_KT;
                }
            }

            for (int i = 0; i < PushConstants.MNC_STR_LGT_ARRAY.length; i++) {

                final String tmpMnc = PushConstants.MNC_STR_LGT_ARRAY[i];

                if (tmpMnc.equals(netOperator)) {
                    returnVal = PushConstants.PUSH_OPERATOR_LGT;
                }
            }

            return returnVal;
        }

        return returnVal;
    }

    public static void subscribePushChannel(Context context) {

        String netOperator = getNetworkOperator(context);
        // Every value getNetworkOperator can return has an entry in DEFAULT, so the list here is
        // non-null.
        List<String> policyList = PushConstants.DEFAULT.getPolicyOfOperator(netOperator);

        subscribePushChannel(context, policyList);
    }

    private static void subscribePushChannel(Context context, List<String> policyList) {
        logger.d("# push policy policyList=%s", policyList);
        for (String pushType : policyList) {
            logger.d("# push policy list=%s", pushType);
            if (pushType.equals(PushConstants.PUSH_TYPE_AOM)) {

                // An AOM entry without an installed client is skipped in favour of the next entry.
                if (!AOMMessaging.isAomClientInstalled(context)) {
                    logger.d("PUSH_TYPE_AOM client not installed.");
                    continue;
                }

                logger.d("PUSH_TYPE_AOM client installed.");
                AOMMessaging.checkAomServiceAvaliability(context);
                // Once the availability check is started, no later channel is tried, and its
                // result is not awaited here.
                break;
            } else if (pushType.equals(PushConstants.PUSH_TYPE_GCM)) {

                // GCM은 무조건
                try {
                    // checkDevice and checkManifest throw when the device or manifest cannot use
                    // GCM. The catch then moves on to the next entry, so with the default SKT list
                    // a failure on the first GCM entry leads to a second attempt.
                    GCMRegistrar.checkDevice(context);
                    GCMRegistrar.checkManifest(context);

                    GCMMessaging.register(context, "YOUR_GCM_SENDER_ID");
                    break;

                } catch (Exception e) {

                    logger.e(e);
                    continue;
                }
            }
        }
    }

}
