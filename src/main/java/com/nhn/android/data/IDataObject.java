/*
 * Describes one request for the data layer. It gives the request's type and key, its URL, cookie
 * and cache settings, its priority and a UI Handler. callbackFunc receives the response, an error
 * code and a block id.
 */
package com.nhn.android.data;

import android.os.Handler;

public abstract interface IDataObject
{
  public abstract int getRequestType();
  public abstract int getRequestKey();
  public abstract void setCacheControl(long cacheControl);
  public abstract long getCacheControl();
  public abstract String getRequestUrl();
  public abstract boolean getValueSendBCookie();
  public abstract boolean getValueLcsRequest();
  public abstract boolean isCancelRequest();
  public abstract Handler getUIHandler();
  public abstract int getPriority();
  public abstract String getCookie();
  public abstract boolean isSPLogRequest();
  public abstract void callbackFunc(Object response, int errorCode, int nBlockId);

}
