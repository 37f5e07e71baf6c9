// Replacement of the handwriting library android.king.signature, written for this app: a canvas that records touch strokes and draws them.
package android.king.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.king.signature.config.PenConfig;
import android.king.signature.util.DisplayUtil;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes are drawn on a transparent bitmap that onDraw shows; the view's background shows under it.
 * A subclass may override onDraw to draw under the strokes and then call super.onDraw.
 */
public class PaintView extends View {

    public interface StepCallback {
        /** Called after each stroke, undo, redo and reset. */
        void onOperateStatusChanged();
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = new Paint(paint);
        }
    }

    private final Paint penPaint = newPaint();
    private final Paint eraserPaint = newPaint();
    private final List<Stroke> done = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private float lastX, lastY, midX, midY;
    private Bitmap bitmap, base;
    private Canvas bitmapCanvas;
    private boolean eraser;
    private boolean fingerEnable = true;
    private StepCallback stepCallback;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraserPaint.setStrokeWidth(DisplayUtil.dip2px(context, PenConfig.ERASER_SIZE));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private static Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /** A new empty canvas of the size, starting from the image at path if one is given. */
    public void init(int width, int height, String path, int penColor, int penSizeLevel) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        base = path == null ? null : BitmapFactory.decodeFile(path);
        setPaintColor(penColor);
        setPaintWidth(PaintSettingWindow.PEN_SIZES[penSizeLevel]);
        reset();
    }

    public void setStepCallback(StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    public void setPaintColor(int color) {
        penPaint.setColor(color);
    }

    /** Width in dp (a value of PaintSettingWindow.PEN_SIZES). */
    public void setPaintWidth(int width) {
        penPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), width));
    }

    /** 0 pen, 1 eraser. */
    public void setPenType(int type) {
        eraser = type == 1;
    }

    public boolean isEraser() {
        return eraser;
    }

    /** false: only a stylus writes; other touches go to the parent (which may scroll). */
    public void setFingerEnable(boolean fingerEnable) {
        this.fingerEnable = fingerEnable;
    }

    public boolean isFingerEnable() {
        return fingerEnable;
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            undone.add(done.remove(done.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (canRedo()) {
            done.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    /** Clears the strokes and their history. */
    public void reset() {
        done.clear();
        undone.clear();
        redraw();
    }

    /** True while no pen stroke (nor starting image) is on the canvas. */
    public boolean isEmpty() {
        if (base != null) {
            return false;
        }
        for (Stroke stroke : done) {
            if (stroke.paint.getXfermode() == null) {
                return false;
            }
        }
        return true;
    }

    private void redraw() {
        if (bitmap == null) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        if (base != null) {
            bitmapCanvas.drawBitmap(base, 0, 0, null);
        }
        for (Stroke stroke : done) {
            bitmapCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
        if (stepCallback != null) {
            stepCallback.onOperateStatusChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !fingerEnable && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        Path segment = new Path();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                current = new Stroke(eraser ? eraserPaint : penPaint);
                current.path.moveTo(x, y);
                midX = x;
                midY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                segment.moveTo(midX, midY);
                midX = (x + lastX) / 2;
                midY = (y + lastY) / 2;
                segment.quadTo(lastX, lastY, midX, midY);
                current.path.quadTo(lastX, lastY, midX, midY);
                bitmapCanvas.drawPath(segment, current.paint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return false;
                }
                segment.moveTo(midX, midY);
                segment.lineTo(x, y);
                current.path.lineTo(x, y);
                bitmapCanvas.drawPath(segment, current.paint);
                done.add(current);
                undone.clear();
                current = null;
                invalidate();
                if (stepCallback != null) {
                    stepCallback.onOperateStatusChanged();
                }
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /** A copy of the canvas, or with crop of just the area the strokes cover (null if none). */
    public Bitmap buildAreaBitmap(boolean crop) {
        if (!crop) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        RectF area = new RectF(), bounds = new RectF();
        for (Stroke stroke : done) {
            stroke.path.computeBounds(bounds, true);
            float half = stroke.paint.getStrokeWidth() / 2;
            bounds.inset(-half, -half);
            area.union(bounds);
        }
        Rect rect = new Rect();
        area.roundOut(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The bitmap the strokes are drawn on. */
    public Bitmap getLastBitmap() {
        return bitmap;
    }

    /** A canvas of the new size holding the given content (drawn from the top left); the strokes stay undoable. */
    public void resize(Bitmap content, int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        if (content != null) {
            bitmapCanvas.drawBitmap(content, 0, 0, null);
        }
        invalidate();
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        base = null;
        done.clear();
        undone.clear();
    }
}
