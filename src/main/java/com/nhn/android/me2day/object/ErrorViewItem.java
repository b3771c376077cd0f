/*
 * Empty BaseObj subclass that adds no keys, accessors or parcel support.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

public class ErrorViewItem extends BaseObj {
    
}
