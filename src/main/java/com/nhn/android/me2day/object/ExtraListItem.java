/*
 * Empty BaseObj subclass with no keys, accessors or parcel support.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

public class ExtraListItem extends BaseObj {

}
