/*
 * Empty class with no members or behavior; it only declares the type.
 */
package com.nhn.android.m2base.db;

public class DBCacheHelper {
}
