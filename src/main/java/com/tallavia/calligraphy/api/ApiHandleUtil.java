/*
 * Reports a failed request: every throwable is printed, and for a Retrofit RxJava HttpException
 * the error body is read as UTF-8, parsed into ErrorCode, and its message is shown in a long
 * Toast.
 */
package com.tallavia.calligraphy.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

public class ApiHandleUtil {

    public static void httpException(Throwable e, Context context, boolean hint) {

        e.printStackTrace();
        if (e instanceof retrofit2.adapter.rxjava.HttpException) { //HTTP错误

            ResponseBody responseBody = ((retrofit2.adapter.rxjava.HttpException) e).response().errorBody();
            try {
                Gson gson = new Gson();
                String errJson = responseBody.source().readString(Charset.forName("utf-8"));
                // Only text that starts with { and ends with } is parsed; an empty or non-object
                // body shows no toast at all.
                if (!TextUtils.isEmpty(errJson) && errJson.startsWith("{") && errJson.endsWith("}")) {
                    ErrorCode errorCode = gson.fromJson(errJson, ErrorCode.class);
                    Toast.makeText(context, errorCode.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                // hint governs only this read failure; the parsed-message toast above is shown
                // whatever hint is.
                if (hint) {
                    Toast.makeText(context, "请求失败，请检查是否联网", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

}
