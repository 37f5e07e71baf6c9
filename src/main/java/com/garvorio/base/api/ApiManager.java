/*
 * Holds one Retrofit client for the backend API under the configured base URL plus "/api/". It
 * exposes calls that run on the IO scheduler and deliver results on the Android main thread. An
 * interceptor adds app and device headers to every request, using the Context given to the first
 * getInstance call.
 */
package com.garvorio.base.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.SystemConfig;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.IdEncryptUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ApiManager
 */
public class ApiManager {

    public Context context;
    private ApiManagerService apiManagerService;
    private static ApiManager instance;

    private ApiManager(Context context) {
        this.context = context;
        //序列化类型时间
        new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    public Date deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context)
                            throws JsonParseException {
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                });
        // This Gson instance, with its fixed date-time pattern, is the one given to the converter
        // below.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Connect and write time out after 30 seconds and reads after 40.
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS);
        okHttpBuilder.interceptors().add(new CommonInterceptor());
        // The scalars converter is registered before Gson, so String response types get the raw
        // body while other types are parsed as JSON. Service paths resolve against the base, for
        // example base plus "/api/v1/front/functionswitch".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConstantManager.getInstance().getBaseWebUrl() + "/api/")
                .client(okHttpBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiManagerService = retrofit.create(ApiManagerService.class);
    }

    //加入公共参数
    private class CommonInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any existing header of the same name instead of adding a second
            // one. The validate header is computed from the app version.
            Request request = originalRequest.newBuilder()
                    .header("version", CommonUtil.getVersion(context) + "")
                    .header("channel", CommonUtil.getUmengChanel(context))
                    .header("validate", IdEncryptUtil.encrypt(CommonUtil.getVersion(context)))
                    .header("brand", CommonUtil.getDeviceBrand())
                    .header("phone", CommonUtil.getSystemModel())
                    .header("sysversion", CommonUtil.getSystemVersion())
                    .header("packageName", context.getPackageName())
                    .method(originalRequest.method(), originalRequest.body())
                    .build();
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is logged and rethrown unchanged, so callers still receive the
                // failure.
                throw e;
            }
        }

    }

    public ApiManagerService getApiManagerService() {
        return apiManagerService;
    }

    /**
     * Lazily created; later calls ignore their context argument, so the first caller's context
     * supplies the interceptor's headers for the life of the process.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }


    /**
     * 成员接口 Start
     */

    public Observable<List<FunctionSwitch>> getFunctionSwitch(String platform, Long version, Subscriber<List<FunctionSwitch>> subscriber) {
        Observable<List<FunctionSwitch>> observable = getApiManagerService().getFunctionSwitch(platform,version);
        // Subscribing here starts the request at once. The returned Observable is the same
        // unsubscribed source, so subscribing to it again sends another request.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }

    public Observable<SystemConfig> getSystemConfigByNmae(String name, Subscriber<SystemConfig> subscriber) {
        Observable<SystemConfig> observable = getApiManagerService().getSystemConfigByNmae(name);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }

}
