/*
 * Fetches a URL either into a UTF-8 string or into a file, with download progress reported as a
 * percentage through DownloadListener. Both methods use a default HttpURLConnection. Exceptions
 * are caught and become a null result or onError instead of being thrown.
 */
package com.garvorio.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GETs: call them off the main thread.
 */
public class NetUtils {

    /**
     * Callbacks run on the thread that called downloadFile. onProcess receives the percent of the
     * Content-Length read so far.
     */
    public interface DownloadListener {
        void onProcess(int process);

        void onSuccessed();

        void onError();
    }

    public static String getUrlContent(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The whole body is held in memory and decoded as UTF-8, whatever charset the response
            // declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void downloadFile(String url, String savePath, DownloadListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 goes to onError without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onError();
                return;
            }
            // getContentLength returns -1 when the length is unknown, and then no progress is
            // reported at all.
            long total = conn.getContentLength();
            // Creates any missing parent folders of the target file.
            new File(savePath).getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(savePath);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Example: with total 2,000,000 and done 500,000, the call reports 25. The
                    // long arithmetic keeps done * 100 from overflowing an int.
                    listener.onProcess((int) (done * 100 / total));
                }
            }
            in.close();
            out.close();
            // Reached only after both streams are closed, so the file is complete when onSuccessed
            // runs.
            listener.onSuccessed();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }
}
