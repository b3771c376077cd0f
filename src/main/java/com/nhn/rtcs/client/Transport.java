/*
 * Connect types a session can request; RTCSClient always sends LONGPOLLING.
 */
package com.nhn.rtcs.client;

public enum Transport {
    LONGPOLLING,
    STREAMING,
    WEBSOCKET
}
