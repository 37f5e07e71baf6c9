// Replacement of the handwriting library android.king.signature, written for this app: a round pen colour/size swatch.
package android.king.signature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.king.signature.config.PenConfig;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int paintColor = Color.BLACK;
    private int radiusLevel = 2;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        paintColor = color;
        invalidate();
    }

    /** Level 0..4 of PaintSettingWindow.PEN_SIZES: a larger level draws a larger dot. */
    public void setRadiusLevel(int level) {
        radiusLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        canvas.drawCircle(cx, cy, half * (radiusLevel + 2) / 7f, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(half / 8);
            paint.setColor(PenConfig.THEME_COLOR);
            canvas.drawCircle(cx, cy, half * 15 / 16, paint);
        }
    }
}
