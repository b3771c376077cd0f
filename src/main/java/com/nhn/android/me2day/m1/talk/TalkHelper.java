/*
 * Static request helpers for chat rooms: creating, entering, leaving and removing rooms, sending
 * and fetching messages, members, push alarm and room options, band lists, an auth token and a
 * photo upload. Each method builds a JsonDataWorkerParam with a URL from a protocol class, a
 * handler for the data response and a Me2dayResultJsonHandler for errors, then creates a worker.
 * It records the current context string and attaches a completion Runnable before posting. On
 * completion the Runnable reports to the listener only if that context is still valid. The only
 * shared state is the static logger.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker.Me2dayResultJsonHandler;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker.JsonDataWorkerParam;
import com.nhn.android.me2day.m1.talk.handler.BandListJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkCreateRoomJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkFileUploadJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkGetRoomOptionJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkMessageJsonHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRTCSlbsAuthTokenJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRoomGetApnJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRoomListJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRoomMembersJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkSendMessageJsonDataHandler;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

/**
 * Holds only static methods, so callers never instantiate it; getContextString and validateContext
 * are called explicitly on BaseHelper from inside the completion callbacks.
 */
public class TalkHelper extends BaseHelper {

    /**
     * One logger shared by every request method and its completion callback, used for debug traces
     * of arguments and completions.
     */
    private static Logger logger = Logger
            .getLogger(TalkHelper.class);

    /**
     * Creates a room for the given invitees; the server response is parsed by
     * TalkCreateRoomJsonDataHandler, and the listener receives the worker itself, so results are
     * read from it rather than passed as values.
     */
    public static void requestCreateRoom(String inviteeIds, String userRoomKey, final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestCreateRoom(%s, %s)", inviteeIds, userRoomKey);
        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // set handler
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        param.setDataUrl(Me2dayProtocol.createTalkRoom(inviteeIds, userRoomKey));
        param.setDataJsonHandler(new TalkCreateRoomJsonDataHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();

        // Captured now, before the request starts, so the callback can later tell whether the same
        // context is still active; if validateContext fails, neither onError nor onSuccess runs
        // and the result is dropped without notice.
        final String contextStr = BaseHelper.getContextString();
        // The worker and listener are final because this anonymous Runnable reads them after the
        // method has returned.
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestCreateRoom workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    // onError is chosen only when the worker failed and also carries a non-empty
                    // message. For example, isSuccess false with message "timeout" goes to
                    // onError, but isSuccess false with a null or empty message falls through to
                    // onSuccess, as does any successful result. Listeners therefore cannot assume
                    // onSuccess means the request succeeded.
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        // Posted last, so the handlers, URL and completion callback are all in place before the
        // worker starts; setting them after post could miss the completion.
        jsonWorker.post(param);

    }

    /**
     * Public-room variant of room creation: the URL carries the room kind, name, member count and
     * user room key instead of an invitee list, while parsing and result routing match
     * requestCreateRoom.
     */
    public static void requestCreateRoomAsPublic(String roomKind, String roomName, String memberCount, String userRoomKey, final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestCreateRoomAsPublic(%s, %s)", roomKind, roomName, memberCount);
        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // set handler
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        param.setDataUrl(Me2dayProtocol.createTalkRoomAsPublic(roomKind, roomName, memberCount, userRoomKey));
        // Reuses the create-room handler, so listeners of both creation calls can read the
        // response from the worker the same way.
        param.setDataJsonHandler(new TalkCreateRoomJsonDataHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();

        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestCreateRoomAsPublic workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Enters a room and loads its messages in one request; count and modifiedSince go straight
     * into the URL built by Me2dayProtocol.enterTalkRoom without checks here.
     */
    public static void requestEnterRoom(String roomId, int count,
            String modifiedSince, final Me2dayJsonDataWorkerApiListener listener) {

        logger.d("requestEnterRoom(%s, %s, %s)", roomId, count, modifiedSince);

        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // set handler
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        param.setDataUrl(Me2dayProtocol.enterTalkRoom(roomId, count,
                modifiedSince));
        // TalkMessageJsonHandler is also used by requestRecentMessages and requestGetMessages, so
        // all three deliver message data to the listener in the same parsed form.
        param.setDataJsonHandler(new TalkMessageJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestEnterRoom workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }

            }
        });

        jsonWorker.post(param);
    }

    /**
     * Same shape as requestEnterRoom but with a different URL, and it writes no debug log either
     * when called or on completion.
     */
    public static void requestRecentMessages(String roomId, int count,
            String modifiedSince, final Me2dayJsonDataWorkerApiListener listener) {

        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // set handler
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        param.setDataUrl(Me2dayProtocol.getRecentMessages(roomId, count,
                modifiedSince));
        param.setDataJsonHandler(new TalkMessageJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }

            }
        });

        jsonWorker.post(param);

    }

    /**
     * Invites more members into an existing room; kind selects both how the response is parsed and
     * whether userRoomKey is sent.
     */
    public static void requestAddMemebersToRoom(String roomId,
            String inviteeIds, int kind, String userRoomKey, final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestAddMemebersToRoom(%s, %s, %s, %s)",
                roomId, inviteeIds, kind, userRoomKey);

        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // set handler
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        // With kind 1001 the response is parsed as a room creation and userRoomKey is forwarded,
        // so the listener can read room data from the worker.
        if (kind == 1001) {
            param.setDataJsonHandler(new TalkCreateRoomJsonDataHandler());
            param.setDataUrl(Me2dayProtocol.addMembersToTalkRoom(roomId, inviteeIds, userRoomKey));
        } else {
            param.setDataJsonHandler(new Me2dayResultJsonHandler());
            // Any other kind parses only a plain result and passes null as the room key, so the
            // caller's userRoomKey is ignored in this branch.
            param.setDataUrl(Me2dayProtocol.addMembersToTalkRoom(roomId, inviteeIds, null));
        }

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();

        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestAddMemebersToRoom workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Text-only overload; it delegates with a null mediaUrl, so no media is attached.
     */
    public static void requestSendMessage(String roomId, String textMessage,
            final Me2dayJsonDataWorkerApiListener listener) {
        requestSendMessage(roomId, textMessage, null, listener);
    }

    /**
     * Sends a message to a room; unlike the other requests, the room id, text and media URL are
     * not in the URL from sendMessagePost but are set on a dedicated TalkSendMessageWorker.
     */
    public static void requestSendMessage(String roomId, String textMessage,
             String mediaUrl, final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestSendMessage(%s, %s, %s)",
                roomId, textMessage, mediaUrl);

        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // set handler
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        param.setDataUrl(Me2dayProtocol.sendMessagePost());
        param.setDataJsonHandler(new TalkSendMessageJsonDataHandler());

        // worker
        final TalkSendMessageWorker jsonWorker = new TalkSendMessageWorker();

        // These values are set before post so the worker carries them when the request is made;
        // mediaUrl may be null when called through the text-only overload.
        jsonWorker.setRoomId(roomId);
        jsonWorker.setTalkMessage(textMessage);
        jsonWorker.setMediaUrl(mediaUrl);

        final String contextStr = BaseHelper.getContextString();
        // setRetryCount(1) appears only here, in requestGetRooms and in requestRemoveRoom; every
        // other request leaves the worker's default retry count.
        jsonWorker.setRetryCount(1);
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestSendMessage workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Loads a page of rooms using offset and count, optionally limited by modifiedSince;
     * modifiedSince is final but is only read before the callback, when building the URL.
     */
    public static void requestGetRooms(String roomId, int offset, int count,
            final String modifiedSince,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestGetRooms(%s, %s, %s, %s)",
                roomId, offset, count, modifiedSince);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        // The only URL in this class built by BaseProtocol rather than Me2dayProtocol.
        param.setDataUrl(BaseProtocol.getTalkRooms(roomId, offset, count,
                modifiedSince));
        param.setDataJsonHandler(new TalkRoomListJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        // Same single retry setting as in requestSendMessage and requestRemoveRoom.
        jsonWorker.setRetryCount(1);
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestGetRooms workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);
    }

    /**
     * Removes a room; the response carries only a result, so one Me2dayResultJsonHandler type
     * parses both data and error responses.
     */
    public static void requestRemoveRoom(String roomId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestRemoveRoom(%s)", roomId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        // Each request gets fresh handler instances, so no parsed state carries over between
        // calls.
        param.setDataJsonHandler(new Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());
        param.setDataUrl(Me2dayProtocol.removeTalkRoom(roomId));

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setRetryCount(1);
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestRemoveRoom workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);
    }

    /**
     * Fetches a room's member list, parsed by TalkRoomMembersJsonDataHandler into the worker's
     * data list.
     */
    public static void requestGetRoomMembers(String roomId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestGetRoomMembers(%s)", roomId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.getRoomMembers(roomId));
        param.setDataJsonHandler(new TalkRoomMembersJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                // This trace runs before the context check, so the member count and list are
                // logged on every completion, even when the listener is then skipped.
                logger.d("requestGetRooms workComplete size=%s, memList=%s",
                        jsonWorker.getDataList().size(),
                        jsonWorker.getDataList());
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Leaves a room; only a plain result is expected, and routing to the listener follows the same
     * message-based rule as the other requests.
     */
    public static void requestLeaveRoom(String roomId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestLeaveRoom(%s)", roomId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.leaveRoom(roomId));
        param.setDataJsonHandler(new Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestLeaveRoom workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);
    }

    /**
     * Deletes every message in a room through a single request; the listener sees only the result
     * on the worker.
     */
    public static void requestDeleteAllMessages(String roomId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestDeleteAllMessages(%s)", roomId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.deleteAllMessages(roomId));
        param.setDataJsonHandler(new Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestDeleteAllMessages workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Fetches messages of a room starting from startMessageId, parsed by the same message handler
     * as entering a room.
     */
    public static void requestGetMessages(String roomId, String startMessageId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestGetMessages room_id=%s, startMsgId=%s", roomId,
                startMessageId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();

        // The last three arguments of getTalkMessage are always empty here, so only roomId and
        // startMessageId vary between calls.
        param.setDataUrl(Me2dayProtocol.getTalkMessage(roomId, startMessageId, "", "", ""));
        param.setDataJsonHandler(new TalkMessageJsonHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestGetMessages workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Sets a room's push alarm flag; allowPushYn is passed to the URL as given, without checking
     * its value here.
     */
    public static void requestSetRoomPushAlarm(String roomId,
            String allowPushYn, final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestSetRoomPushAlarm(%s, %s)", roomId, allowPushYn);
        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.setRoomPushAlarm(roomId, allowPushYn));
        param.setDataJsonHandler(new Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestSetRoomPushAlarm workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Reads a room's push alarm setting for one device, identified by device_type and app_udid,
     * parsed by TalkRoomGetApnJsonDataHandler.
     */
    public static void requestGetRoomPushAlarm(String roomId,
            int device_type, String app_udid,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestGetRoomPushAlarm(%s)", roomId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.getRoomPushAlarm(roomId, device_type,
                app_udid));
        param.setDataJsonHandler(new TalkRoomGetApnJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestGetRoomPushAlarm workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Requests an auth token for uid; the response is parsed by
     * TalkRTCSlbsAuthTokenJsonDataHandler, and the listener reads the token from the worker.
     */
    public static void requestLbsAuthToken(String uid,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestLbsAuthToken(%s)", uid);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.getLbsAuthToken(uid));
        param.setDataJsonHandler(new TalkRTCSlbsAuthTokenJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestLbsAuthToken workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Stores a room option, here a member limit; max_member is sent as given, so any range check
     * happens elsewhere or not at all.
     */
    public static void requestSetRoomOption(String room_id, int max_member,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestSetRoomOption(%s, %s)", room_id, max_member);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.setRoomOption(room_id, max_member));
        param.setDataJsonHandler(new Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestSetRoomOption workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Reads a room's options back, parsed by TalkGetRoomOptionJsonDataHandler, the read
     * counterpart of requestSetRoomOption.
     */
    public static void requestGetRoomOption(String roomId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestGetRoomOption(%s)", roomId);

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.getRoomOption(roomId));
        param.setDataJsonHandler(new TalkGetRoomOptionJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestGetRoomOption workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

    }

    /**
     * Loads the band list for userId, parsed by BandListJsonDataHandler into the worker.
     */
    public static void requestGetBands(String userId,
            final Me2dayJsonDataWorkerApiListener listener) {
        logger.d("requestGetBands(%s)", userId);
        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.getBands(userId));
        param.setDataJsonHandler(new BandListJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        // worker
        final Me2dayJsonDataWorker jsonWorker = new Me2dayJsonDataWorker();
        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("requestLbsAuthToken workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });
        jsonWorker.post(param);

    }

    /**
     * Uploads a chat photo from a local file; unlike the other methods it returns the worker after
     * posting, so the caller holds the same instance the completion callback later hands to the
     * listener.
     */
    public static UploadFileWorker fileUploadChattingPhoto(String userId,
            String filePath,
            final Me2dayJsonDataWorkerApiListener listener) {

        JsonDataWorkerParam param = new JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.getFileUploadChattingPhoto(userId));
        param.setDataJsonHandler(new TalkFileUploadJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayResultJsonHandler());

        final UploadFileWorker jsonWorker = new UploadFileWorker();
        // The file path and user id are set on the UploadFileWorker rather than in the param;
        // userId is also used in the upload URL built above.
        jsonWorker.setAttachmentFilePath(filePath);
        jsonWorker.setUserId(userId);

        final String contextStr = BaseHelper.getContextString();
        jsonWorker.setWorkComplete(new Runnable() {

            public void run() {
                logger.d("fileUploadChattingPhoto workComplete");
                if (BaseHelper.validateContext(contextStr)) {
                    if (!jsonWorker.isSuccess()
                            && Utility.isNotNullOrEmpty(jsonWorker.getMessage())) {
                        listener.onError(jsonWorker);
                    } else {
                        listener.onSuccess(jsonWorker);
                    }
                }
            }
        });

        jsonWorker.post(param);

        // Returned after post has been called, so the caller gets a worker that is already
        // started, not one it still needs to post.
        return jsonWorker;

    }

}
