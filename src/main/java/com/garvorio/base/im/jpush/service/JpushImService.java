package com.garvorio.base.im.jpush.service;

import android.content.Context;

import com.garvorio.base.im.jpush.entity.JpushImUser;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM client.
 */
public class JpushImService {
    private static JpushImService instance;
    private Context context;
    private JpushImUser me;
    private List<OnJpushUnreadMessageCountChangeListener> listeners = new ArrayList<>();

    private JpushImService(Context context) {
        this.context = context;
    }

    public static JpushImService getInstance(Context context) {
        if (instance == null) {
            instance = new JpushImService(context);
        }
        return instance;
    }

    public void login(String userName, String nickname, String headerUrl) {
        me = new JpushImUser();
        me.setUserName(userName);
        me.setNickName(nickname);
        me.setHeaderUrl(headerUrl);
    }

    public void addOnJpushUnreadMessageCountChangeListener(OnJpushUnreadMessageCountChangeListener listener) {
        listeners.add(listener);
    }
}
