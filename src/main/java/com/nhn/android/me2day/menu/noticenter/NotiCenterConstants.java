/*
 * Holds the string keys and defaults used by the notification center: extra or field names, the
 * default page size and start offset, and the dataKey values that name each notification kind. Two
 * package-private enums map notification tabs and paging directions to integer codes.
 */
package com.nhn.android.me2day.menu.noticenter;

public class NotiCenterConstants {
    /**
     * Key names for values passed between notification screens or read from notification data.
     */
    public static final String DATAKEY = "dataKey";
    public static final String SUBKEY = "subKey";
    public static final String EVENTUSER = "eventUser";
    public static final String IS_GROUP = "isGroup";
    public static final String ID = "id";
    public static final String POST_INFO = "post_info";

    /**
     * Paging defaults: 20 items starting from offset 0.
     */
    public static final int DEFAULT_LIMIT = 20;
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Values carried under DATAKEY, each naming one kind of notification event.
     */
    public static final String DATAKEY_MENTIONED_POST_OF_ME = "mentioned_post_of_me";
    public static final String DATAKEY_MENTIONED_COMMENT_OF_ME = "mentioned_comment_of_me";
    public static final String DATAKEY_METOOED_POST_OF_ME = "metooed_post_of_me";
    public static final String DATAKEY_COMMENT_OF_MY_POST = "comment_of_my_post";
    public static final String DATAKEY_FRIENDSHIP_ACCEPT = "friendship_accept";
    public static final String DATAKEY_VISIT_LOG = "visit_log";
    public static final String DATAKEY_RECEIVE_FRIEND_REQUEST = "receive_friend_request";

    public static final String DATAKEY_RECOMMEND_OF_ME = "recommend_of_me";
    public static final String DATAKEY_FRIEND_BIRTHDAY = "friend_birthday";
    public static final String DATAKEY_NICKNAME_CHANGE = "nickname_change";
    public static final String DATAKEY_DESCRIPTION_CHANGE = "description_change";
    public static final String DATAKEY_COVER_CHANGE = "cover_change";
    public static final String DATAKEY_PROFILE_CHANGE = "profile_change";
    public static final String DATAKEY_UNREAD_CHATTING_COUNT = "unread_chatting_count";
    public static final String DATAKEY_ME2HELP_NOTICE = "me2help_notice";
    public static final String DATAKEY_BAND_INVITATION = "band_invitation";

    /**
     * Values that name band membership and leader-delegation events.
     */
    public static final String DATAKEY_BAND_REQUEST_MEMBERSHIP = "band_request_membership";
    public static final String DATAKEY_BAND_ACCEPT_MEMBERSHIP_REQUEST = "band_accept_membership_request";
    public static final String DATAKEY_BAND_LEADER_DELEGATION_REQUEST = "band_leader_delegation_request";
    public static final String DATAKEY_BAND_ACCEPT_LEADER_DELEGATION = "band_accept_leader_delegation";
    public static final String DATAKEY_BAND_REFUSE_LEADER_DELEGATION = "band_refuse_leader_delegation";

    enum NOTI_TYPE {
        /**
         * Each constant carries an explicit int code, 0 through 5 in declaration order, returned
         * by value().
         */
        NEW(0), SUMMONS_RECEIVED(1), COMMENT_RECEIVED(2), METOO_RECEIVED(3), VISIT_LOG(4), RECEIVE_FRIENDSHIP(5);

        private int value;

        private NOTI_TYPE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum DIRECTION {
        /**
         * BEFORE maps to 1 and AFTER to 2 through value().
         */
        BEFORE(1), AFTER(2);
        private int value;

        private DIRECTION(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        @Override
        public String toString() {
            // Any value other than 1 prints as "after", so BEFORE gives "before" and AFTER gives
            // "after".
            return value == 1 ? "before" : "after";
        }
    }
}
