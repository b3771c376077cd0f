/*
 * Declares an ExtraListItem subtype that adds no fields or behaviour.
 */
package com.nhn.android.me2day.object;

public class PrevMoreItem extends ExtraListItem {

    public PrevMoreItem() {
    }

}
