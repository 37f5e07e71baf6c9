/*
 * An IM user with a user name, nickname, app key and header URL. JpushImService fills one for the
 * signed-in user and sends it as JSON on login and on header upload.
 */
package com.garvorio.base.im.jpush.entity;

public class JpushImUser {
    private String userName;
    private String nickName;
    private String appKey;
    private String headerUrl;

    /**
     * startConversationActivity cuts USER_NAME_PREFIX.length() characters off this value to get
     * the target id.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
