/*
 * Declares a callback: onSuccess receives the URL and the response stream, and onFailure receives
 * only the URL.
 */
package com.nhn.android.data;

import java.io.InputStream;

public class HttpSender
{
  public static abstract interface Listener
  {
    public abstract void onSuccess(String url, InputStream input);
    public abstract void onFailure(String url);
  }
}
