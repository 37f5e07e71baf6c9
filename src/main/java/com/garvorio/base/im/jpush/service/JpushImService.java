/*
 * Singleton IM client that exchanges JSON over OkHttp with the /im/ paths under the configured
 * base web URL. login stores the current user and posts the login call; on success a 2-second poll
 * of the unread count starts. The poll keeps running until me becomes null. Every request goes
 * through call, which returns early when nobody is logged in, reads the saved token and delivers
 * results on the main thread. A 401 clears me and the unread count, which also ends the poll at
 * its next run.
 */
package com.garvorio.base.im.jpush.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garvorio.base.im.jpush.entity.JpushImConversation;
import com.garvorio.base.im.jpush.entity.JpushImMessage;
import com.garvorio.base.im.jpush.entity.JpushImUser;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's IM client, over the IM service under the server's /im/: the user signs in with the
 * app's token, sends and reads one-to-one messages; the unread total is polled while logged in.
 */
public class JpushImService {
    /**
     * Its length is cut off a user name to get the target id of a conversation.
     */
    public static final String USER_NAME_PREFIX = "kuqiao_";
    private static JpushImService instance;
    private Context context;
    /**
     * Non-null means a session is active; call and the poll both do nothing while it is null.
     */
    private JpushImUser me;
    /**
     * Last count from the server, cached so that a new listener gets a value at once.
     */
    private int unreadCount;
    /**
     * Plain list; setUnreadCount iterates over a copy of it.
     */
    private List<OnJpushUnreadMessageCountChangeListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client = new OkHttpClient();
    /**
     * Date format used to parse conversation dates in responses.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while logged in, so clearing me ends the loop at its next
            // run.
            if (me != null) {
                loadUnreadCount();
                handler.postDelayed(this, 2000);
            }
        }
    };

    public interface Callback<T> {
        void onResult(T result);
    }

    private JpushImService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first context given supplies the application context for all later use.
     */
    public static JpushImService getInstance(Context context) {
        if (instance == null) {
            instance = new JpushImService(context);
        }
        return instance;
    }

    public void login(String userName, String nickname, String headerUrl) {
        // Set synchronously, so call already sees a user when the posted login request runs.
        me = new JpushImUser();
        me.setUserName(userName);
        me.setNickName(nickname);
        me.setHeaderUrl(headerUrl);
        // the app saves its token after this call
        handler.post(new Runnable() {
            @Override
            public void run() {
                call("POST", "login", me, JpushImUser.class, new Callback<JpushImUser>() {
                    @Override
                    public void onResult(JpushImUser user) {
                        // Removing first keeps a single poll loop even if login succeeds more than
                        // once.
                        handler.removeCallbacks(poll);
                        // Runs the first check at once; the task then reposts itself.
                        poll.run();
                    }
                });
            }
        });
    }

    public void uploadMyHeader(String url) {
        if (me != null) {
            me.setHeaderUrl(url);
            // The whole user object is sent; with a null callback the response is not parsed.
            call("PUT", "header", me, JpushImUser.class, null);
        }
    }

    /**
     * Opens the one-to-one conversation with that user.
     */
    public void startConversationActivity(JpushImUser user) {
        // The target id is the user name without the prefix, so kuqiao_42 gives 42; a name shorter
        // than the prefix makes substring throw.
        Uri uri = new Uri.Builder().scheme("im").authority(context.getPackageName()).path("conversation")
                .appendQueryParameter("title", user.getNickName())
                .appendQueryParameter("targetId", user.getUserName().substring(USER_NAME_PREFIX.length())).build();
        // Targets the app's ConversationActivity by class name, under the package name from
        // ConstantManager.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(context, ConstantManager.getInstance().getrPackageName() + ".activity.ConversationActivity");
        // NEW_TASK is required because an application context, not an Activity, starts the
        // activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The listener hears the current count at once, then each change.
     */
    public void addOnJpushUnreadMessageCountChangeListener(OnJpushUnreadMessageCountChangeListener listener) {
        listeners.add(listener);
        // The listener is told the cached count at once, which is 0 until a poll has answered.
        listener.onJpushUnreadMessageCountChange(unreadCount);
    }

    public void removeOnJpushUnreadMessageCountChangeListener(OnJpushUnreadMessageCountChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The conversations, newest first.
     */
    public void getConversations(Callback<List<JpushImConversation>> callback) {
        call("GET", "conversations", null, new TypeToken<List<JpushImConversation>>() {
        }.getType(), callback);
    }

    /**
     * The messages with that user, oldest first; the server marks them read.
     */
    public void getMessages(String userName, final Callback<List<JpushImMessage>> callback) {
        // The user name is URL-encoded, so characters such as & or spaces cannot break the query.
        call("GET", "messages?with=" + Uri.encode(userName), null, new TypeToken<List<JpushImMessage>>() {
        }.getType(), new Callback<List<JpushImMessage>>() {
            @Override
            public void onResult(List<JpushImMessage> messages) {
                callback.onResult(messages);
                // Refreshes the unread total at once instead of waiting for the next poll.
                loadUnreadCount();
            }
        });
    }

    public void sendMessage(String userName, String text, Callback<JpushImMessage> callback) {
        // Body of the form to/text; the reply is parsed as a JpushImMessage.
        JsonObject body = new JsonObject();
        body.addProperty("to", userName);
        body.addProperty("text", text);
        call("POST", "messages", body, JpushImMessage.class, callback);
    }

    private void loadUnreadCount() {
        call("GET", "unread-count", null, JsonObject.class, new Callback<JsonObject>() {
            @Override
            public void onResult(JsonObject result) {
                // Expects a JSON object with an integer count field; a missing field throws on the
                // main thread.
                setUnreadCount(result.get("count").getAsInt());
            }
        });
    }

    private void setUnreadCount(int count) {
        // Listeners hear only real changes, so polling the same count twice sends nothing.
        if (count != unreadCount) {
            unreadCount = count;
            // Iterating a copy lets a listener add or remove listeners from its callback without a
            // ConcurrentModificationException.
            for (OnJpushUnreadMessageCountChangeListener listener : new ArrayList<>(listeners)) {
                listener.onJpushUnreadMessageCountChange(count);
            }
        }
    }

    /**
     * Calls the IM service with the app's saved token; the callback runs on the main thread. A 401
     * (the app logged out) ends the IM session.
     */
    private <T> void call(String method, final String path, Object body, final Type type, final Callback<T> callback) {
        // With no session no request is sent, and the callback is never called.
        if (me == null) {
            return;
        }
        String token = "";
        // If the file cannot be read, the request still goes out without the saved token.
        try {
            token = FileUtils.readFile(SdcardUtil.userInfoDir + "/token").trim();
        } catch (IOException e) {
            //无本地用户token
        }
        // The URL is the base web URL plus /im/ plus the path, for example /im/unread-count; the
        // raw token goes in the Authorization header.
        Request request = new Request.Builder().url(ConstantManager.getInstance().getBaseWebUrl() + "/im/" + path).header("Authorization", token)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), gson.toJson(body))).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the callback is not called.
                Log.e("peace", "im " + path + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's thread, before switching to the main thread.
                final String json = response.body().string();
                // All changes to me and to the count, and all callbacks, happen on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 401 ends the session: listeners are told 0 and the poll stops at its
                        // next run.
                        if (code == 401) {
                            me = null;
                            setUnreadCount(0);
                        } else if (code / 100 != 2) {
                            Log.e("peace", "im " + path + " " + json);
                        } else if (callback != null) {
                            // Parsed into the type the caller gave, for example
                            // List<JpushImConversation> through a TypeToken.
                            callback.onResult(gson.<T>fromJson(json, type));
                        }
                    }
                });
            }
        });
    }
}
