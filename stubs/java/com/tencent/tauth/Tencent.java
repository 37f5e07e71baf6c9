// Stand-in for the Tencent QQ open SDK: QQ sign-in is not rebuilt, login completes at once with an identity made once for this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("tencent_qq", Context.MODE_PRIVATE);
        if (!sp.contains("access_token")) {
            sp.edit().putString("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase()).apply();
        }
        // Only access_token is set here; the SDK's login answer also has openid and expires_in.
        final JSONObject response = new JSONObject();
        try {
            response.put("access_token", sp.getString("access_token", null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * Always false here; the SDK's version hands a QQ login result to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
