/*
 * Holds the logged-in User and the auth token as a process-wide singleton. When first built, it
 * reads a token saved in a file under the user info directory and then asks ApiManager for the
 * current user. If that succeeds, onLoginSuccess records the user and registers it with the JPush
 * IM service and a push alias. Being logged in simply means a User is held; logout clears both
 * fields, broadcasts action_logout and deletes the token file. Separate helpers store, read and
 * clear a saved login name and password.
 */
package com.tallavia.calligraphy.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.User;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;

import rx.Subscriber;

public class UserService {

    private Context context;
    private User user;
    private static UserService instance;
    private String token;

    private UserService(Context context) {
        this.context = context;
        try {
            // Only the first line of the token file is used. If the file is missing, the exception
            // is swallowed and token stays null.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(SdcardUtil.userInfoDir + "/token")));
            setToken(br.readLine());
            br.close();
        } catch (Exception e) {
            //无本地用户token
        }
        // The user request starts after the token is read. It is asynchronous, so isLogin stays
        // false until onNext delivers a user.
        loginFromLocal(null);
    }

    /**
     * Repeats the constructor's file read without fetching the user, so only token can change
     * here.
     */
    public void reReadLocalToken() {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(SdcardUtil.userInfoDir + "/token")));
            setToken(br.readLine());
            br.close();
        } catch (Exception e) {
            //无本地用户token
        }
    }

    /**
     * Synchronized, so first calls made at the same time still build a single instance.
     */
    public synchronized static UserService getInstance(Context context) {
        if (instance == null) {
            instance = new UserService(context);
        }
        return instance;
    }

    /**
     * The fields are cleared before the broadcast, so receivers already see a logged-out state.
     * The saved name and password files are kept.
     */
    public void logout(Context context) {
        token = null;
        user = null;
        //退出广播
        context.sendBroadcast(new Intent("action_logout"));
        FileUtils.delFile(SdcardUtil.userInfoDir + "/token");
    }


    /**
     * onNext passes false to onLoginSuccess, so the token read from file stays in memory and is
     * not rewritten. On error nothing happens and the listener is never called.
     */
    public synchronized void loginFromLocal(final OnLoginSuccessListener listener) {
        ApiManager.getInstance(context).getCurrentUser(new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(User user) {
                setCurrentLoginUser(user);
                onLoginSuccess(token, user, false);
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    public interface OnLoginSuccessListener {
        public void onLoginSuccess();
    }

    /**
     * Returns true when a user is held. Otherwise it opens LoginActivity from the stored context
     * and returns false, so callers can stop their action.
     */
    public boolean checkAndToLogin() {
        if (!isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * The name goes to the user info directory and the password to the app's private files
     * directory. Write failures are only logged.
     */
    public void saveLoginNameAndPwd(String name, String pwd) {
        FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
        try {
            FileUtils.writeFile(name, SdcardUtil.userInfoDir + "/user_n");
            FileUtils.writeFile(pwd, context.getFilesDir() + "/user_p");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearLoginNameAndPwd() {
        FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
        try {
            FileUtils.delFile(SdcardUtil.userInfoDir + "/user_n");
            FileUtils.delFile(context.getFilesDir() + "/user_p");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the file cannot be read; readSavedPassword does the same for
     * the password file.
     */
    public String readSavedName() {
        try {
            return FileUtils.readFile(SdcardUtil.userInfoDir + "/user_n");
        } catch (IOException e) {
            return "";
        }
    }

    public String readSavedPassword() {
        try {
            return FileUtils.readFile(context.getFilesDir() + "/user_p");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Sets token and user first. It then logs in to IM with a prefixed user id plus nickname and
     * header URL, and sets the push alias to the bare id. Both user and its detail must be
     * non-null.
     */
    public boolean onLoginSuccess(String token, User user, boolean toSaveToken) {
        setToken(token);
        setCurrentLoginUser(user);
        JpushImService.getInstance(context).login("kuqiao_" + user.getId(), user.getUserDetail().getNickname(), user.getUserDetail().getHeaderUrl());

        JPushInterface.setAlias(context, "" + user.getId(), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                Log.e("peace", "TagAliasCallback>>>" + responseCode + "  " + alias);
            }
        });

        // Only when toSaveToken is true is the token written to file and the login time sent.
        // updateLoginTime runs after the user is set, so its isLogin check passes.
        if (toSaveToken) {
            try {
                FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
                FileOutputStream fos = new FileOutputStream(SdcardUtil.userInfoDir + "/token");
                // The token is written with no newline, and the constructor's readLine still reads
                // it back whole.
                fos.write(token.getBytes());
                fos.close();
                updateLoginTime();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns false on every path.
        return false;
    }

    /**
     * Does nothing unless a user is held. The server call's result and errors are ignored.
     */
    public void updateLoginTime() {
        Log.e("peace", "updateLoginTime");
        if (!isLogin()) {
            return;
        }
        Log.e("peace", "updateLoginTime-----------------");
        ApiManager.getInstance(context).updateUserLoginTime(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    public User getCurrentLoginUser() {
        return user;
    }

    /**
     * Depends only on the user field and not on token, so a token read from file does not by
     * itself count as logged in.
     */
    public boolean isLogin() {
        return getCurrentLoginUser() != null;
    }

    private void setCurrentLoginUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

}
