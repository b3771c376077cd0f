/*
 * Declares a BaseObj subtype with no members of its own.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

public class ListHeaderItem extends BaseObj {
}
