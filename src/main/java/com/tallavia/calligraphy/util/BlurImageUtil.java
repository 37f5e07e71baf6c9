/*
 * Two bitmap helpers that share no state: one blurs a bitmap in memory with the RenderScript
 * intrinsic blur, and the other downloads and decodes an image from a URL on the calling thread. A
 * caller can fetch with getBitMBitmap and pass the result to blurBitmap, but must check for null
 * in between, since blurBitmap reads the width of its input at once.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BlurImageUtil {

    /**
     * 调节图片质量，计算量增大，耗时时间变长
     */
    private static final float BITMAP_SCALE = 1.0f;

    /**
     * 实现对图片的模糊
     *
     * @param context
     * @param bitmap  要模糊的图片
     * @param radius  指定模糊度(大于0，小于等于25)
     * @return 返回模糊处理后的Bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // 将缩放后的图片做为预渲染的图片
        Bitmap inputBmp = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * BITMAP_SCALE),
                Math.round(bitmap.getHeight() * BITMAP_SCALE), false);
        // 创建一张渲染后的输出图片
        Bitmap outputBmp = Bitmap.createBitmap(inputBmp);
        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBmp);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBmp);
        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(radius);
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);
        // 将输出内存中的数据复制到输出图片中
        tmpOut.copyTo(outputBmp);
        // The allocations, the script and the RenderScript context hold native resources, so they
        // are released here, after the pixels have been copied into outputBmp, which stays usable.
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();

        // With BITMAP_SCALE at 1.0 the size is unchanged: a 300x200 input scales to
        // Math.round(300*1.0) by Math.round(200*1.0), still 300x200.
        return outputBmp;
    }

    /**
     * 返回图片
     * @param imageUrl
     * @return
     */
    public static Bitmap getBitMBitmap(String imageUrl) {
        // Returns null when the URL is malformed (MalformedURLException is an IOException), when
        // the connection fails, or when the stream cannot be decoded; the exception is only
        // printed.
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(imageUrl);
            URLConnection conn = fileUrl.openConnection();
            conn.connect();
            InputStream in = conn.getInputStream();
            // This is blocking network I/O, so it must not run on the main thread, where Android
            // rejects network access.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
