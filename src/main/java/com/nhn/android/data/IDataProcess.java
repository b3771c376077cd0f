/*
 * Handler that DataManager.setDataProcess passes to its processing thread; processData receives
 * the data and the manager.
 */
package com.nhn.android.data;

public abstract interface IDataProcess
{
  public abstract boolean processData(Object data, DataManager dataManager);
}
