/*
 * Message with a from field and a text, filled by Gson from JSON.
 */
package com.garvorio.base.im.jpush.entity;

public class JpushImMessage {
    private String from;
    private String text;

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }
}
