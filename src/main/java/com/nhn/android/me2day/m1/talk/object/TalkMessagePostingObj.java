/*
 * Declares an empty class; it has no fields or methods.
 */
package com.nhn.android.me2day.m1.talk.object;

public class TalkMessagePostingObj {
}
