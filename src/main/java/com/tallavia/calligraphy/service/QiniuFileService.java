/*
 * Uploads files and bitmaps to Qiniu storage through one shared UploadManager. An upload token is
 * fetched from ApiManager when the singleton is built and again on refreshToken. Each upload
 * passes whatever token is held at that moment. Callers choose the object key, which
 * createFileName can generate, and receive completion and progress through the handlers they pass
 * in.
 */
package com.tallavia.calligraphy.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.QiniuToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.garvorio.base.util.ConstantManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;
import com.garvorio.base.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import rx.Subscriber;

public class QiniuFileService {

    private Context context;
    private UploadManager uploadManager;
    private static QiniuFileService instance;
    private String token;

    private QiniuFileService(Context context) {
        this.context = context;

        // The request is asynchronous, so token is set only when onNext runs. Errors are ignored
        // and leave token unchanged.
        ApiManager.getInstance(context).getQiniuToken(new Subscriber<QiniuToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QiniuToken qiniuToken) {
                token = qiniuToken.getToken();
            }
        });

        // Files larger than putThreshhold are sent in chunks of chunkSize. For example, a 3 MB
        // file goes as six 512 KB chunks, while a 900 KB file goes in a single request.
        Configuration config = new Configuration.Builder().
                chunkSize(512 * 1024)  // 分片上传时，数据块为512K
                .putThreshhold(1024 * 1024)  // 启用分片阈值为1M
                .connectTimeout(10) // 链接超时为10秒
                .useHttps(false) // 是否https上传域名
                .responseTimeout(60) // 服务器响应超时为60秒
                .zone(new FixedZone(new String[]{ConstantManager.getInstance().getQiniuUploadHost()})) // 上传到设置中的上传地址
                .build();

        uploadManager = new UploadManager(config);
    }

    public static QiniuFileService getInstance(Context context) {
        if (instance == null) {
            instance = new QiniuFileService(context);
        }
        return instance;
    }

    /**
     * Builds a random UUID name that keeps the lowercased extension of the input, or uses png when
     * there is none. For example, "Photo.JPG" becomes "<uuid>.jpg".
     */
    public static String createFileName(String inputFileName, int fileType) {
        inputFileName = inputFileName.toLowerCase();
        String suffix = FileUtils.getExtension(inputFileName);
        return "" + UUID.randomUUID() + "." + (StringUtils.isBlank(suffix) ? "png" : suffix);
    }

    /**
     * Returns the given key at once, while the upload runs in the background and reports through
     * upCompletionHandler.
     */
    public String uploadFile(String filePath, String key, UpCompletionHandler upCompletionHandler, UpProgressHandler upProgressHandler) {
        Log.e("peace", filePath + "  " + key);
        uploadManager.put(filePath, key, token,
                upCompletionHandler, new UploadOptions(null, null, false,
                        upProgressHandler, null));
        return key;
    }

    public String uploadBitmap(Bitmap bitmap, String key, UpCompletionHandler upCompletionHandler, UpProgressHandler upProgressHandler) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole bitmap is encoded as PNG in memory before the upload. PNG is lossless, so the
        // quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        uploadManager.put(baos.toByteArray(), key, token, upCompletionHandler,
                new UploadOptions(null, null, false,
                        upProgressHandler, null));
        return key;
    }

    /**
     * The new token replaces the held one only when it arrives, so uploads started before then use
     * the old one.
     */
    public void refreshToken() {
        ApiManager.getInstance(context).getQiniuToken(new Subscriber<QiniuToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QiniuToken qiniuToken) {
                token = qiniuToken.getToken();
            }
        });
    }
}
