/*
 * Static helpers with no shared state. They cover device and package info, dp/px conversion,
 * sizing a tool bar around the status bar, list scrolling, saving images and videos to public
 * album folders, reading asset text, opening URLs and MD5 hex digests. The album savers share
 * albumFile for the target path and scanFile to make the file known to the media scanner.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

public class CommonUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The channel named by the UMENG_CHANNEL meta-data of the manifest.
     */
    public static String getUmengChanel(Context context) {
        // Any exception, including a missing meta-data bundle, yields ""; a bundle without the key
        // yields null.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersion(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds positive values to the nearest pixel; 15 dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        // Same rounding in reverse; 100 px at density 3 gives 33.3 + 0.5, truncated to 33.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setToolBarPaddingAndHeight(Context context, View toolbar) {
        // 48 dp is used as the default tool bar height.
        setToolBarPaddingAndHeight(context, toolbar, 48);
    }

    /**
     * The window draws under the translucent status bar: the tool bar gets its height in dp plus
     * the status bar's, with the status bar's as top padding.
     */
    public static void setToolBarPaddingAndHeight(Context context, View toolbar, int heightDp) {
        int statusBarHeight = 0;
        // Looks up the framework's status_bar_height dimension; if it is not found (id 0), the
        // status bar counts as 0 and only heightDp is used.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Example: at density 3 with a 72 px status bar, 48 dp gives 144 + 72 = 216 px.
        params.height = dip2px(context, heightDp) + statusBarHeight;
        // The tool bar must already have layout params, for example from being inflated into a
        // parent.
        toolbar.setLayoutParams(params);
        // Only the top padding changes; the other three keep their current values.
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }

    public static void smoothScrollToPositionFromTop(ListView listView, int position, int offset, boolean smooth) {
        if (smooth) {
            // smooth animates the scroll; otherwise setSelectionFromTop jumps there at once.
            listView.smoothScrollToPositionFromTop(position, offset);
        } else {
            listView.setSelectionFromTop(position, offset);
        }
    }

    private static File albumFile(Context context, String dirType, String fileName) {
        // The folder is named after the app's label inside the public directory; mkdirs does
        // nothing when it already exists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(dirType), getAppName(context));
        dir.mkdirs();
        return new File(dir, fileName);
    }

    private static void scanFile(Context context, File file) {
        // Asks the media scanner to index the file so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Stores the bitmap in the album (Pictures/<app name>/fileName); a name ending in .jpg is
     * written as JPEG, any other as PNG. Runs on any thread. Returns false when the file could not
     * be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = albumFile(context, Environment.DIRECTORY_PICTURES, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The format is chosen from the file name after lower-casing, so "a.JPG" is written as
            // JPEG while "a.jpeg" is written as PNG; PNG is lossless and ignores the quality
            // value.
            bitmap.compress(fileName.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The scan runs only after a successful write and close.
            scanFile(context, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads the video into the album (Movies/<app name>/fileName) on a worker thread.
     */
    public static void saveVideo(final Context context, final String url, final String fileName) {
        final File file = albumFile(context, Environment.DIRECTORY_MOVIES, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs on the new thread; only success triggers a scan, and progress
                // and errors are not reported to the caller.
                NetUtils.downloadFile(url, file.getAbsolutePath(), new NetUtils.DownloadListener() {
                    @Override
                    public void onProcess(int process) {
                    }

                    @Override
                    public void onSuccessed() {
                        scanFile(context, file);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }).start();
    }

    public static String readAssetsTxt(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line ends and nothing is appended in their place, so "a\nb"
                // becomes "ab"; on a read failure the text read so far, possibly "", is returned.
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void startNativeBrowserSafe(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the URL, instead of letting
            // ActivityNotFoundException propagate.
            Toast.makeText(activity, "没有可以打开链接的浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            // BigInteger(1, …) treats the hash as positive, and %032x pads with leading zeros so
            // the result is always 32 hex digits, even when the first byte is 0.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            // Returns null if the digest or encoding fails.
            return null;
        }
    }
}
