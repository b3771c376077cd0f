/*
 * Names three streaming variants; RTCSClient itself selects only Transport values.
 */
package com.nhn.rtcs.client;

public enum StreamingType {
    IFRAME,
    XHR,
    SERVER_EVENT
}
