// Replacement of the handwriting library android.king.signature, written for this app: bitmap helpers.
package android.king.signature.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class BitmapUtil {
    /** Shows the drawable tinted with the colour. */
    public static void setImage(ImageView view, int resId, int color) {
        view.setImageResource(resId);
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** A new bitmap: the colour with the bitmap drawn over it. */
    public static Bitmap drawBgToBitmap(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    /** The bitmap scaled, keeping its aspect, to fit within the width and height. */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
