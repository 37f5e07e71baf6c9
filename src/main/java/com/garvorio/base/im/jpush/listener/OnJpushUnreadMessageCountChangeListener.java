/*
 * Receives the unread total when it is added and on each change.
 */
package com.garvorio.base.im.jpush.listener;

public interface OnJpushUnreadMessageCountChangeListener {
    void onJpushUnreadMessageCountChange(int count);
}
