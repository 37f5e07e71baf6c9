/*
 * Turns a Uri into a path that ordinary file APIs can open. The path may point at a new copy in
 * the app's cache folder, and nothing in this class deletes that copy. Null comes back only when
 * the copy step fails.
 */
package com.garvorio.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GetPathFromUri {

    // file:// 直接取路径；content:// 先查_data列，查不到时把内容复制到缓存目录
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // A missing row and a null column value both fall through to the copy. A query error
            // is only logged.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("peace", "query _data failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The timestamp prefix keeps two copies of files with the same name apart. getName strips
        // any path part left in the last segment.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(uri.getLastPathSegment()).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // The test is > 0, not != -1, so a read that returns 0 bytes also ends the copy.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("peace", "copy uri failed: " + e.getMessage());
            return null;
        }
    }
}
