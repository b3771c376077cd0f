package com.nhn.android.inappwebview.listeners;

/**
 * Marks a host that watches form submissions of the web view; the client only keeps it.
 */
public interface OnFormSubmssionListener {
}
