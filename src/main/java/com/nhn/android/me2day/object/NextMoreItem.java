/*
 * Declares a list item type that adds no members to ExtraListItem.
 */
package com.nhn.android.me2day.object;

public class NextMoreItem extends ExtraListItem {
}
