// Stand-in for an FFmpeg engine (none can run here): it passes the video through by copying the input (-i) to the output (last argument).
package com.garvorio.ffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegStandIn {

    public interface OnProgressListener {
        void onProgress(float percent);
    }

    // blocking; returns whether the output was written
    public static boolean execute(String[] args, OnProgressListener listener) {
        String src = null;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                src = args[i + 1];
            }
        }
        if (src == null) {
            return false;
        }
        File in = new File(src);
        File out = new File(args[args.length - 1]);
        out.getParentFile().mkdirs();
        long total = Math.max(1, in.length());
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            int n, lastPercent = -1;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
