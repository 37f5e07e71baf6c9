/*
 * One conversation row parsed from JSON: the other user, a text, its creation date and an unread
 * count.
 */
package com.garvorio.base.im.jpush.entity;

import java.util.Date;

public class JpushImConversation {
    private JpushImUser user;
    private String text;
    private Date createDate;
    private int unreadCount;

    public JpushImUser getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    /**
     * Parsed with the yyyy-MM-dd HH:mm:ss format set on JpushImService's Gson.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
