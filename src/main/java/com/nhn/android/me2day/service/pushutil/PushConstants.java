/*
 * Holds the keys, intent actions, operator codes and default channel policy used by the push setup
 * code. AOM action strings are built from AOM_PREFIX and used by AOMMessaging. The MCC+MNC tables
 * drive PushPolicy.getNetworkOperator, whose result is the key looked up in DEFAULT. DEFAULT is
 * parsed once, when the class is first loaded.
 */
package com.nhn.android.me2day.service.pushutil;

public class PushConstants {
    public static final int PUSH_API_VERSION = 10;
    public static final String PUSH_CONFIG_BAND_CHATTING = "SERVER_BAND_CHATTING";

    public static final String PREFERENCE_KEY = "smartpush";

    public static final String PUSH_TYPE_KEY = "pushType";
    /**
     * These are lower case because PushPolicy lowercases the whole policy JSON before parsing, so
     * "GCM" in the JSON becomes "gcm" and matches here.
     */
    public static final String PUSH_TYPE_AOM = "aom";
    public static final String PUSH_TYPE_GCM = "gcm";

    public static final int PUSH_TYPE_CODE_GCM = 8;
    public static final int PUSH_TYPE_CODE_NNI = 3;

    public static final int SERVICE_PROVIDER_SKT = 21;
    public static final int SERVICE_PROVIDER_KT = 22;
    public static final int SERVICE_PROVIDER_LGT = 23;

    /**
     * These are the operator keys looked up in DEFAULT; they match the JSON type names "SKT",
     * "KT", "LGT" and "ETC" once lowercased.
     */
    public static final String PUSH_OPERATOR_SKT = "skt";
    public static final String PUSH_OPERATOR_KT = "kt";
    public static final String PUSH_OPERATOR_LGT = "lgt";
    public static final String PUSH_OPERATOR_ETC = "etc";

    public static final String PUSH_GCM_RECEIVER = "com.nhn.android.me2day.receiver.GCMBroadcastReceiver";
    public static final String PUSH_GCM_INTENT_SERVICE_CLASS = "com.nhn.android.me2day.service.PushGCMService";
    public static final String PUSH_AOM_RECEIVER = "com.nhn.android.me2day.receiver.AOMBroadcastReceiver";
    public static final String PUSH_AOM_INTENT_SERVICE_CLASS = "com.nhn.android.me2day.service.PushAOMService";

    public static final String AOM_PREFIX = "com.skt.aom";
    /**
     * Each action is AOM_PREFIX plus a suffix, for example com.skt.aom.intent.send.REGISTER.
     */
    public static final String AOM_SEND_REGISTER = AOM_PREFIX + ".intent.send.REGISTER";
    public static final String AOM_SEND_UNREGISTER = AOM_PREFIX + ".intent.send.UNREGISTER";
    public static final String AOM_SEND_ACK = AOM_PREFIX + ".intent.send.ACK";
    public static final String AOM_SEND_CHECK_SERVICE_AVAILABILITY = AOM_PREFIX + ".intent.send.CHECK_SERVICE_AVAILABILITY";
    public static final String AOM_RECEIVE_REGISTRATION = AOM_PREFIX + ".intent.receive.REGISTRATION";
    public static final String AOM_RECEIVE_MESSAGE = AOM_PREFIX + ".intent.receive.MESSAGE";
    public static final String AOM_RECEIVE_SERVICE_AVAILABLE = AOM_PREFIX + ".intent.receive.SERVICE_AVAILABLE";
    public static final String AOM_RECEIVE_SERVICE_UNAVAILABLE = AOM_PREFIX + ".intent.receive.SERVICE_UNAVAILABLE";
    public static final String AOM_RECEIVE_SERVICE_AVAILABILITY = AOM_PREFIX + ".intent.receive.SERVICE_AVAILABILITY";

    public static final String AOM_TSTORE_ID = "YOUR_AOM_APP_ID";

    /* AOM ERROR CODE */
    public static final String AOM_ERRCD_INTERNAL_ERROR = "INTERNAL_ERROR";
    public static final String AOM_ERRCD_STATUS_OF_AOMC_IS_DISABLED = "STATUS_OF_AOMC_IS_DISABLED";
    public static final String AOM_ERRCD_NOT_SUPPORTED_CONDITION = "NOT_SUPPORTED_CONDITION";
    public static final String AOM_ERRCD_CONFIGURE_ERROR = "CONFIGURE_ERROR";
    public static final String AOM_ERRCD_SERVER_ERROR = "SERVER_ERROR";
    public static final String AOM_ERRCD_FAIL_TO_CREATE_TOKEN = "FAIL_TO_CREATE_TOKEN";
    public static final String AOM_ERRCD_NETWORK_ERROR = "NETWORK_ERROR";

    public static final String SERVICE_CLASS_KEY = "serviceclass";

    /**
     * Lower case for the same reason: the JSON key "pushPolicy" becomes "pushpolicy" before it is
     * looked up.
     */
    public static final String POLICY_JSON_PUSHPOLICY = "pushpolicy";
    public static final String POLICY_JSON_TYPE = "type";

    /**
     * Each entry maps an operator type to an ordered list of channels.
     * PushPolicy.subscribePushChannel tries them in order and stops at the first that succeeds, so
     * SKT gets a second GCM attempt if the first one throws.
     */
    public static final String DEFAULT_JSON_POLICY = "[" + "{\"type\": \"SKT\",\"pushPolicy\": [\"GCM\",\"GCM\"]},"
            + "{\"type\": \"KT\",\"pushPolicy\": [\"GCM\"]}," + "{\"type\": \"LGT\",\"pushPolicy\": [\"GCM\"]}," + "{\"type\": \"ETC\",\"pushPolicy\": [\"GCM\"]}"
            + "]";

    /**
     * Built during class initialisation, so a malformed policy string would fail on the first use
     * of PushConstants rather than at a later lookup.
     */
    public static final PushPolicy DEFAULT = new PushPolicy(DEFAULT_JSON_POLICY);

    /* MCC+MNC codes per network operator */
    public static final String[] MNC_STR_SKT_ARRAY = new String[] { "45005" };
    /**
     * Matched against TelephonyManager.getNetworkOperator by exact string equality, so any code
     * not listed falls through to "etc".
     */
    public static final String[] MNC_STR_KT_ARRAY = new String[] { "45002", "45004", "45008" };
    public static final String[] MNC_STR_LGT_ARRAY = new String[] { "45006" };

    public static final String BACKOFF = "backoff";
    public static final long DEFAULT_BACKOFF = 3000;

    public static final String ALARM_NOTIFICATION_CLEAR_BUTTON_ACTION = "ClearAllNotifications";
}
