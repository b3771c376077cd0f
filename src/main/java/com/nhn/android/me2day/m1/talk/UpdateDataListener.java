/*
 * One-method callback invoked after list data changes, passing a completion flag.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.base.ItemObj;

public interface UpdateDataListener<T extends ItemObj> 
{
    public void onUpdateData(boolean isCompleteLoading);
}
