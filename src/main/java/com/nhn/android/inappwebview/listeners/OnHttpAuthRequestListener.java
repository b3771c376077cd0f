package com.nhn.android.inappwebview.listeners;

/**
 * Marks a host that answers HTTP authentication requests of the web view; the client only keeps
 * it.
 */
public interface OnHttpAuthRequestListener {
}
