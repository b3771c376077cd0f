/*
 * Supplies a default recovery policy: a long-polling failure retries the session up to three times
 * before a full refresh, and every other error refreshes at once.
 */
package com.nhn.rtcs.client;

public class DefaultRTCSCallback extends RTCSCallback {

    private static final int MAX_RECONNECT = 3;

    private int reconnect = 0;

    @Override
    public void onOpen(RTCSClient client) {
        // A successful open resets the retry budget, so later failures count from zero again.
        reconnect = 0;
    }

    @Override
    public void onClose(RTCSClient client) {

    }

    @Override
    public void onError(RTCSClient client, ErrorType errorType, Exception exception) {
        if (isLongPollingError(errorType)) {
            if (reconnect < MAX_RECONNECT) {
                reconnect++;
                client.reconnect();
            } else {
                client.refresh();
            }
        } else {
            client.refresh();
        }
    }

    @Override
    public void onMessage(RTCSClient client, String message) {
        System.out.println("message: " + message);
    }
}
