/*
 * A BaseObj subtype with no fields or methods, adding only a distinct type.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

public class EmptyViewItem extends BaseObj {
}
