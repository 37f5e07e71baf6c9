/*
 * Chooses a root folder for the app's files and creates four subfolders under it. Their paths are
 * published in static fields, which stay null until initSdPath runs.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.os.Environment;

public class SdcardUtil {
    public static String userInfoDir;
    public static String tmpDir;
    public static String imageTmpDir;
    public static String downloadDir;

    /**
     * The app's folders: under its cache storage, or under <external storage>/<app name>.
     */
    public static void initSdPath(Context context, String appName, boolean onlyUseCacheStorage) {
        String sdPath;
        // Cache storage is used when asked for or when external storage is not mounted, so the
        // paths can differ from one run to the next.
        if (onlyUseCacheStorage || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdPath = context.getCacheDir().getAbsolutePath();
        } else {
            // Example: appName "demo" puts tmp at "<external storage>/demo/tmp".
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName;
        }
        userInfoDir = sdPath + "/userinfo";
        tmpDir = sdPath + "/tmp";
        imageTmpDir = sdPath + "/imagetmp";
        downloadDir = sdPath + "/download";
        // mkdirs also creates the root folder, since it is the parent of each subfolder.
        FileUtils.mkdirIfnotExists(userInfoDir);
        FileUtils.mkdirIfnotExists(tmpDir);
        FileUtils.mkdirIfnotExists(imageTmpDir);
        FileUtils.mkdirIfnotExists(downloadDir);
    }
}
