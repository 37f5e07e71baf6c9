/*
 * Small java.io file helpers: creating folders, checking and deleting paths, whole-file UTF-8 text
 * reads and writes, and one byte-copy loop that XORs each byte with a key. Asset copying and the
 * XOR encoding both go through copy. Key 0 leaves bytes unchanged, because x ^ 0 equals x.
 */
package com.garvorio.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * mkdirs also creates every missing parent folder on the way to dir.
     */
    public static void mkdirIfnotExists(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean isFileExists(String path) {
        // A null path gives false and never reaches the File constructor.
        return path != null && new File(path).exists();
    }

    public static long getFileLength(String path) {
        // File.length returns 0 for a missing file, so a result of 0 does not prove the file is
        // empty.
        return new File(path).length();
    }

    public static void copyAssetsFilePath(Context context, String assetName, String destPath) throws IOException {
        // Key 0 makes the XOR in copy do nothing, so the asset is copied byte for byte.
        copy(context.getAssets().open(assetName), new FileOutputStream(destPath), (byte) 0);
    }

    /**
     * The app's file encoding: every byte XOR the key, so the same call encodes and decodes.
     */
    public static void encriptAndDecryptFile(String srcPath, String destPath, byte key) throws IOException {
        copy(new FileInputStream(srcPath), new FileOutputStream(destPath), key);
    }

    /**
     * Both streams are closed at the end of a normal copy, so the caller hands ownership of them
     * to this method.
     */
    public static void copy(InputStream in, OutputStream out, byte key) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            for (int i = 0; i < len; i++) {
                // Only the first len bytes are XORed and written. The rest of the buffer still
                // holds data from an earlier read.
                buffer[i] ^= key;
            }
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * The extension without the dot, or "" when the name has none.
     */
    public static String getExtension(String fileName) {
        // Cutting after the last '/' first stops a dot in a folder name from counting. For "a.b/c"
        // the name is "c" and the result is "". For "dir/x.tar.gz" it is "gz".
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    public static void writeFile(String content, String path) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        fos.write(content.getBytes("UTF-8"));
        fos.close();
    }

    public static String readFile(String path) throws IOException {
        FileInputStream fis = new FileInputStream(path);
        // The buffer is sized from the file length up front. The loop stops at end of stream, and
        // only the off bytes actually read are decoded.
        byte[] data = new byte[(int) new File(path).length()];
        int off = 0;
        while (off < data.length) {
            int n = fis.read(data, off, data.length - off);
            if (n < 0) break;
            off += n;
        }
        fis.close();
        return new String(data, 0, off, "UTF-8");
    }
}
