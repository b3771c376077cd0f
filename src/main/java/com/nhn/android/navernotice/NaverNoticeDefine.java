/*
 * Collects the constants the notice package shares: notice type codes, Korean UI labels and
 * messages, response key names, preference keys, intent and bundle keys, and close-option codes.
 * Most are package-private. NOTICE_SERVER_API_VERSION and the BUNDLE_ keys are public, so code
 * outside the package can also use them.
 */
package com.nhn.android.navernotice;

public class NaverNoticeDefine {
    static final int NOTICE_LISTS_CAPACITY = 20;
    /**
     * These codes use the same numbers that NaverNoticeData.setType parses into its type field.
     */
    static final int NOTICE_TYPE_NORMAL = 1;
    static final int NOTICE_TYPE_UPDATE = 2;
    static final int NOTICE_TYPE_EVENTPOPUP = 3;
    static final int NOTICE_TYPE_EVENTLINK = 4;
    static final String NOTICE_TYPE_NORMAL_STRING = "공지";
    static final String NOTICE_TYPE_UPDATE_STRING = "업데이트";
    static final String NOTICE_TYPE_EVENTPOPUP_STRING = "이벤트";
    /**
     * This label is identical to the popup label, so text alone does not tell an event popup from
     * an event link.
     */
    static final String NOTICE_TYPE_EVENTLINK_STRING = "이벤트";
    static final String LOADING_STRNIG = "잠시만 기다려주십시오.";
    static final String ALERT_GO = "바로가기";
    static final String ALERT_LATER = "나중에";
    static final String ALERT_OK = "확인";
    static final String ALERT_CANCEL = "취소";
    static final String ALERT_EVENT_GO = "이벤트 바로가기";
    static final String ALERT_UPDATE_GO = "지금 업데이트";
    static final String ALERT_PASSED_EVENT_DATE = "종료된 이벤트 입니다.";
    static final String ALERT_CANNOT_ACCESS_NETWORK = "공지사항을 확인할 수 없습니다.\n네트워크 연결 상태를 확인해 주세요.";
    static final String ALERT_CANNOT_ACCESS_SERVER_API = "공지사항을 불러오지 못했습니다.\n잠시 후 다시 시도해 주세요.";
    static final String BTN_STRING_SHOW_DETAIL = "자세히 보기";
    static final String BTN_STRING_GO_UPDATE = "최신 버전 업데이트 하기";
    static final String NO_NOTICE = "등록된 공지가 없습니다.";
    /**
     * This is public, so code outside the package can read the version string.
     */
    public static final String NOTICE_SERVER_API_VERSION = "3.0";
    /**
     * These are key names in the notice response, matched as exact, case-sensitive text.
     */
    static final String RESULT = "result";
    static final String NOTICE = "notice";
    static final String COUNT = "count";
    static final String SEQ = "seq";
    static final String TYPE = "type";
    /**
     * The key text is "closedOPT", with a "d", unlike the field closeOPT in NaverNoticeData.
     */
    static final String CLOSEDOPT = "closedOPT";
    static final String PROVIDE = "provide";
    static final String CONTENT = "content";
    static final String TITLE = "title";
    static final String LINKURL = "linkURL";
    static final String UPDATEVERSION = "updateVersion";
    static final String OSVERSION = "osVersion";
    static final String UPDATEVERSION_NAME = "updateVersionName";
    static final String REQUIRED = "required"; // 필수 업데이트 여부
    static final String LANGUAGE = "language";
    static final String EXPSSTARTDATE = "expsStartDate";
    static final String EXPSENDDATE = "expsEndDate";
    static final String EXPSSTARTTIME = "expsStartTime";
    static final String EXPSENDTIME = "expsEndTime";
    static final String ERROR = "error";
    static final String CODE = "code";
    static final String MSG = "msg";
    /**
     * These are key names for saved preferences; changing one makes previously stored values
     * unreachable under the new name.
     */
    static final String PREF_KEY_NOTICES = "pref_key_notices";
    static final String PREF_KEY_SAVED_UPDATE = "pref_key_saved_update";
    static final String PREF_CLOSE_OPTION = "closeOption";
    static final String PREF_SAVED_UPDATEINFO = "saved_updateinfo";
    static final String PREF_SAVED_UPDATETIME = "saved_updatetime";
    static final String PREF_NOTICE_COUNT_UPDATETIME = "pref_key_notice_count_update";
    /**
     * These are package-private keys for intent extras.
     */
    static final String INTENT_URL = "intent_url";
    static final String INTENT_NOTICE = "intent_notice";
    /**
     * These bundle keys are public, so callers outside the package can put values under the same
     * names.
     */
    public static final String BUNDLE_APP_NAME = "app_name";
    public static final String BUNDLE_USER_AGENT = "intent_user_agent";            // 유저 에이전트 값이 담겨있다.
    public static final String BUNDLE_HOST_DOMAIN = "intent_host_domain";        // 사용할 host 정보가 담겨있는 값.
    public static final String BUNDLE_REFERER = "intent_referer";        // 사용할 referer 값.
    static final String ALLVERSION = "ALL";                    // 이 값이면 전 버전에 대하여 업데이트
    /**
     * The close options are strings, not numbers, so comparisons must use string equality.
     */
    static final String EVENT_PAGE_OPTION_DONT_OPEN           = "0"; // 다시 보지 않기
    static final String EVENT_PAGE_OPTION_OTHER           = "2";  // DONT_OPEN, CLOSE를 제외한 값
    /**
     * This is the four-letter text "NULL", not a Java null reference.
     */
    static final String EVENT_PAGE_OPTION_CLOSE = "NULL";    // 닫기를 누르는 경우 옵션

	
}
