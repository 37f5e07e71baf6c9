// Replacement for the GDCompress library: shrinks an image within the configured size and writes it as JPEG, answering on the UI thread.
package com.wgd.gdcp.gdcplibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GDCompressA {

    public GDCompressA(final Activity activity, final GDImageBean bean, final GDCompressImageListenerA listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = compress(bean.mGDConfig);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.OnSuccess(bean);
                        } else {
                            listener.OnError(bean);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static boolean compress(GDConfig config) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(config.mPath, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int shortSide = Math.min(options.outWidth, options.outHeight);
            if (shortSide <= 0) {
                return false;
            }
            int sample = 1;
            while (longSide / (sample * 2) >= config.mHeight && shortSide / (sample * 2) >= config.mWidth) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(config.mPath, options);
            if (bitmap == null) {
                return false;
            }
            float scale = Math.min(1f, Math.min((float) config.mHeight / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                    (float) config.mWidth / Math.min(bitmap.getWidth(), bitmap.getHeight())));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            new File(config.savePath).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(config.savePath);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, config.mQuality, out);
            out.close();
            bitmap.recycle();
            return written;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
    }
}
