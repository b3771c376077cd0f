/*
 * Declares an empty class with no fields or methods.
 */
package com.nhn.android.me2day.menu.friends;

public class RecommendedFriendFragment
{
}
