/*
 * Callback pair that passes a new-item flag for the chat badge and the Noticenter badge.
 */
package com.nhn.android.me2day.menu;

public interface BadgeUpdateListener {

    public void updateChatNewBadge(boolean isNew);

    public void updateNoticenterNewBage(boolean isNew);
}
