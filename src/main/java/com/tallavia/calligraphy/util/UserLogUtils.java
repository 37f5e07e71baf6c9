/*
 * Sends server-side history records for downloads, plays and blog views without waiting for an
 * answer. Each song method starts a new thread that sends a GET to an endpoint from Constants,
 * with the id as a query parameter, and discards the response. The blog methods go through
 * ApiManager with subscribers that ignore every outcome, errors included.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;

import com.tallavia.calligraphy.api.ApiManager;
import com.garvorio.base.util.NetUtils;

import rx.Subscriber;

public class UserLogUtils {
    /**
     * A fresh thread per call keeps the blocking request off the caller's thread.
     */
    public static void downloadImgLog(final long songId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For songId 42 this requests WEB_URL + "/api/v1/song/downloadhis?id=42".
                String url = Constants.WEB_URL_API_DOWNLOAD_IMG_HISTORY + "?id=" + songId;
                NetUtils.getUrlContent(url);
            }
        }).start();
    }

    public static void playSongLog(final long songId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Constants.WEB_URL_API_SONGPLAY_HISTORY + "?id=" + songId;
                NetUtils.getUrlContent(url);
            }
        }).start();
    }

    public static void downAudioLog(final long songId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Constants.WEB_URL_API_DOWNLOAD_AUDIO_HISTORY + "?id=" + songId;
                NetUtils.getUrlContent(url);
            }
        }).start();
    }

    public static void viewBlogLog(final Context context, final long blogId) {
        // All three callbacks are empty, so a failed log call is silent and never reaches the
        // user.
        ApiManager.getInstance(context).createBlogViewLog(blogId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String o) {

            }
        });
    }

    public static void downloadBlogLog(final Context context, final long blogId) {
        ApiManager.getInstance(context).createBlogDownloadLog(blogId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String o) {

            }
        });
    }
}
