/*
 * Turns a failed Retrofit call into a user-facing toast. For an HTTP error it reads the error body
 * as UTF-8 and, when it looks like a JSON object, shows the server's message from ErrorCode.
 */
package com.garvorio.base.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

public class ApiHandleUtil {

    /**
     * 错误信息处理(异常)
     *
     * @param e                  异常信息
     * @param context            上下文 Toast用
     * @param isNeedNetWorkError 是否需要"请检查网络"提示(true则弹出)
     */
    public static void httpException(Throwable e, Context context, boolean isNeedNetWorkError) {
        e.printStackTrace();
        // Any exception other than an HttpException is only logged.
        if (e instanceof HttpException) {
            ResponseBody errorBody = ((HttpException) e).response().errorBody();
            try {
                Gson gson = new Gson();
                String error = errorBody.source().readString(Charset.forName("utf-8"));
                // Only text that starts with a brace and ends with a brace is parsed, so plain
                // text or HTML error pages produce no toast.
                if (!TextUtils.isEmpty(error) && error.startsWith("{") && error.endsWith("}")) {
                    ErrorCode code = gson.fromJson(error, ErrorCode.class);
                    Toast.makeText(context,code.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                // The network hint appears only when the body cannot be read and the caller asked
                // for it.
                if (isNeedNetWorkError) {
                    Toast.makeText(context, "请求失败，请检查是否联网",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
