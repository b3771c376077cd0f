/*
 * An ExtraListItem subtype that declares no members of its own and serves only as a distinct type.
 */
package com.nhn.android.me2day.object;

public class EmptyItem extends ExtraListItem {}
