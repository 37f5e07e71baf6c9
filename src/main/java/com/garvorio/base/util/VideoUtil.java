/*
 * Decides from a video's file size whether it is compressed before upload.
 */
package com.garvorio.base.util;

import java.io.File;

public class VideoUtil {
    // 超过10M的视频上传前先压缩
    private static final long COMPRESS_SIZE = 10 * 1024 * 1024L;

    public static boolean shouldVideoCompress(String path) {
        // A missing file has length 0, so it is never marked for compression.
        return new File(path).length() > COMPRESS_SIZE;
    }
}
