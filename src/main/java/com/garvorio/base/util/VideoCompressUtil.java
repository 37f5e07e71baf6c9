/*
 * Compresses a video to a low resolution by filling a command template and passing it to
 * FFmpegStandIn.execute on a new thread. getLowSize reads the source size, taking rotation into
 * account, to fill the size placeholders. onStart runs on the caller's thread before the work
 * begins. Progress, onSuccess and onFail are posted to the main looper.
 */
package com.garvorio.base.util;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garvorio.ffmpeg.FFmpegStandIn;

public class VideoCompressUtil {
    // 低清：长边不超过640
    private static final int LOW_SIZE = 640;

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    // cmd 中的 {{srcPath}} {{destPath}} {{resultWidth}} {{resultHeight}} 在此填入；压缩在工作线程，回调在主线程
    public static void compressVideoLow(String cmd, String src, String dest, final CompressListener listener) {
        // The size is read on the calling thread before the worker starts, so the metadata read
        // blocks the caller.
        int[] size = getLowSize(src);
        // Only these four placeholders are replaced. Any other {{...}} text stays in the command
        // unchanged.
        final String command = cmd.replace("{{srcPath}}", src).replace("{{destPath}}", dest)
                .replace("{{resultWidth}}", String.valueOf(size[0])).replace("{{resultHeight}}", String.valueOf(size[1]));
        Log.e("peace", "compress: " + command);
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // split(" +") splits on runs of spaces, so src and dest must not contain spaces or
                // each would become two arguments.
                final boolean success = FFmpegStandIn.execute(command.split(" +"), new FFmpegStandIn.OnProgressListener() {
                    @Override
                    public void onProgress(final float percent) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                });
                // Posted after execute returns, so it arrives after every progress update already
                // queued on the same handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    // 按原视频宽高比缩到长边LOW_SIZE，取偶数；读不到尺寸时按16:9
    private static int[] getLowSize(String src) {
        // The 1280x720 fallback scales to 640x360.
        int width = 1280, height = 720;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            int w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A rotation of 90 or 270 swaps the sides so the size matches the picture as shown.
            // For example, a 1920x1080 clip rotated 90 is treated as 1080x1920.
            boolean rotated = "90".equals(rotation) || "270".equals(rotation);
            width = rotated ? h : w;
            height = rotated ? w : h;
        } catch (Exception e) {
            Log.e("peace", "read video size failed: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e("peace", "release retriever failed: " + e.getMessage());
            }
        }
        // Capping scale at 1 keeps small videos from being enlarged. Example: 1080x1920 gives
        // scale 640/1920, so 360x640. 854x480 gives 640x359.7, which truncates to 359 and rounds
        // down to the even 358.
        float scale = Math.min(1f, (float) LOW_SIZE / Math.max(width, height));
        return new int[]{(int) (width * scale) / 2 * 2, (int) (height * scale) / 2 * 2};
    }
}
