/*
 * Defines the listener contract an application implements to hear of session opening, closing,
 * incoming messages and failures. It also enumerates failure kinds and offers static predicates
 * that group them by the request that failed. Each request kind has a RESPONSE_FAIL, a FAIL and a
 * CANCELLED variant, so a handler can test one group instead of naming all three constants.
 */
package com.nhn.rtcs.client;

public abstract class RTCSCallback {

    /**
     * Called after RTCSClient has already marked the context OPENED.
     */
    public abstract void onOpen(RTCSClient client);

    public abstract void onClose(RTCSClient client);

    /**
     * DefaultRTCSCallback recovers from here by calling the client's reconnect or refresh.
     */
    public abstract void onError(RTCSClient client, ErrorType errorType, Exception exception);

    /**
     * Receives each message that a request forwards through the client's inner callback.
     */
    public abstract void onMessage(RTCSClient client, String message);

    /**
     * Constants are grouped in threes per request kind; the predicates below depend on that
     * naming, so a new request kind needs both its constants and a matching predicate.
     */
    public static enum ErrorType {
        LBS_RESPONSE_FAIL,
        LBS_FAIL,
        LBS_CANCELLED,
        OPENSESSION_RESPONSE_FAIL,
        OPENSESSION_FAIL,
        OPENSESSION_CANCELLED,
        CLOSE_RESPONSE_FAIL,
        CLOSE_FAIL,
        CLOSE_CANCELLED,
        LONGPOLLING_RESPONSE_FAIL,
        LONGPOLLING_FAIL,
        LONGPOLLING_CANCELLED,
        STREAMING_RESPONSE_FAIL,
        STREAMING_FAIL,
        STREAMING_CANCELLED,
        SEND_RESPONSE_FAIL,
        SEND_FAIL,
        SEND_CANCELLED,
        JOINCHANNEL_RESPONSE_FAIL,
        JOINCHANNEL_FAIL,
        JOINCHANNEL_CANCELLED,
        LEAVECHANNEL_RESPONSE_FAIL,
        LEAVECHANNEL_FAIL,
        LEAVECHANNEL_CANCELLED,
        STREAMINGPONG_RESPONSE_FAIL,
        STREAMINGPONG_FAIL,
        STREAMINGPONG_CANCELLED,
        UNEXPECTED_MESSAGE,
        MISMATCH_CHANNEL
    }

    /**
     * Each predicate compares by identity, which is exact for enum constants; a null argument
     * matches no group and yields false.
     */
    public static boolean isLBSError(ErrorType errorType) {
        return errorType == ErrorType.LBS_RESPONSE_FAIL || errorType == ErrorType.LBS_FAIL || errorType == ErrorType.LBS_CANCELLED;
    }

    public static boolean isOpenSessionError(ErrorType errorType) {
        return errorType == ErrorType.OPENSESSION_RESPONSE_FAIL || errorType == ErrorType.OPENSESSION_FAIL || errorType == ErrorType.OPENSESSION_CANCELLED;
    }

    public static boolean isCloseError(ErrorType errorType) {
        return errorType == ErrorType.CLOSE_RESPONSE_FAIL || errorType == ErrorType.CLOSE_FAIL || errorType == ErrorType.CLOSE_CANCELLED;
    }

    public static boolean isLongPollingError(ErrorType errorType) {
        return errorType == ErrorType.LONGPOLLING_RESPONSE_FAIL || errorType == ErrorType.LONGPOLLING_FAIL || errorType == ErrorType.LONGPOLLING_CANCELLED;
    }

    public static boolean isStreamingError(ErrorType errorType) {
        return errorType == ErrorType.STREAMING_RESPONSE_FAIL || errorType == ErrorType.STREAMING_FAIL || errorType == ErrorType.STREAMING_CANCELLED;
    }

    public static boolean isSendError(ErrorType errorType) {
        return errorType == ErrorType.SEND_RESPONSE_FAIL || errorType == ErrorType.SEND_FAIL || errorType == ErrorType.SEND_CANCELLED;
    }

    public static boolean isJoinChannelError(ErrorType errorType) {
        return errorType == ErrorType.JOINCHANNEL_RESPONSE_FAIL || errorType == ErrorType.JOINCHANNEL_FAIL || errorType == ErrorType.JOINCHANNEL_CANCELLED;
    }

    public static boolean isLeaveChannelError(ErrorType errorType) {
        return errorType == ErrorType.LEAVECHANNEL_RESPONSE_FAIL || errorType == ErrorType.LEAVECHANNEL_FAIL || errorType == ErrorType.LEAVECHANNEL_CANCELLED;
    }

    public static boolean isStreamingPongError(ErrorType errorType) {
        return errorType == ErrorType.STREAMINGPONG_RESPONSE_FAIL || errorType == ErrorType.STREAMINGPONG_FAIL || errorType == ErrorType.STREAMINGPONG_CANCELLED;
    }

    /**
     * UNEXPECTED_MESSAGE and MISMATCH_CHANNEL stand alone, so their predicates test a single
     * constant.
     */
    public static boolean isUnexpectedMessage(ErrorType errorType) {
        return errorType == ErrorType.UNEXPECTED_MESSAGE;
    }

    public static boolean isMISMATCHCHANNEL(ErrorType errorType) {
        return errorType == ErrorType.MISMATCH_CHANNEL;
    }
}
