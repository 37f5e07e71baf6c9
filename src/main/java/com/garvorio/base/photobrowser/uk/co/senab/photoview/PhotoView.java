/*
 * Displays an image through the MATRIX scale type. The drawn matrix is baseMatrix, which fits the
 * drawable centred in the view, followed by zoomMatrix, which holds the user's zoom and pan.
 * Gesture callbacks edit zoomMatrix, and every change goes through applyMatrix. applyMatrix also
 * corrects the pan so the image stays centred or edge-to-edge. fitImage rebuilds the fit and
 * clears the zoom whenever the drawable or view size changes.
 */
package com.garvorio.base.photobrowser.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// 可缩放的ImageView：双指缩放(1~3倍)、双击放大/还原、放大后拖动；单击回报点击处的控件坐标
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    /**
     * The fit transform, rebuilt by fitImage from the drawable's intrinsic size and the view's
     * size.
     */
    private Matrix baseMatrix;
    /**
     * The user's zoom and pan in view coordinates, applied after baseMatrix. Pinching keeps its
     * scale between 1 and MAX_SCALE, and a scale of 1 means the plain fitted image.
     */
    private Matrix zoomMatrix;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnPhotoViewClickListener onPhotoViewClickListener;

    public interface OnPhotoViewClickListener {
        void onClick(float x, float y);
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        // The MATRIX scale type is required for setImageMatrix to affect drawing.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture,
                // including taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoViewClickListener != null) {
                    onPhotoViewClickListener.onClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at scale 2.5 the factor is 1/2.5 = 0.4, returning to 1; at scale 1 the
                // factor is 2, zooming in around the tapped point.
                float scale = getScale() > 1f ? 1f / getScale() : 2f;
                zoomMatrix.postScale(scale, scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event and are positive when
                // the finger moves left or up, so they are negated to move the image with the
                // finger.
                zoomMatrix.postTranslate(-dx, -dy);
                // At scale 1 the image fits the view, so applyMatrix re-centres it and a drag has
                // no visible effect.
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the result stays in 1..3. Example: at scale 2.5 a
                // factor of 1.5 is limited to 3/2.5 = 1.2, giving 3; at scale 1 a factor of 0.8 is
                // raised to 1.
                float scale = Math.max(1f / getScale(), Math.min(detector.getScaleFactor(), MAX_SCALE / getScale()));
                zoomMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // In the constructor the view has no size yet, so this call only resets the matrices;
        // onSizeChanged fits the image later.
        fitImage();
    }

    public void setOnPhotoViewClickListener(OnPhotoViewClickListener listener) {
        this.onPhotoViewClickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets any zoom and refits.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real size is known only after layout, so the fit is recomputed here.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时自己处理拖动，不让外层(如ViewPager)翻页
        if (getParent() != null) {
            // At scale 1 the parent may intercept touches, for example to swipe pages; when zoomed
            // in, this view keeps the drag.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    private float getScale() {
        // Only the x scale is read; every postScale here uses the same factor on both axes, so it
        // equals the y scale.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // 图片居中完整显示，并清除缩放
    private void fitImage() {
        // ImageView's constructor can call setImageDrawable, for example for an src attribute,
        // before these fields are set; this guard skips that call.
        if (baseMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        // With no drawable, a non-positive intrinsic size, or no width yet, baseMatrix stays the
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // CENTER scales uniformly to fit both sides and centres the result. Example: a 400×800
            // image in a 1080×1920 view scales by min(2.7, 2.4) = 2.4 to 960×1920, with a 60-pixel
            // margin left and right.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    // 图片比控件小的方向居中，比控件大的方向不留空边
    private void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        // postConcat applies zoomMatrix after baseMatrix, so zoom and pan act in view coordinates,
        // where gesture focus points are measured.
        matrix.postConcat(zoomMatrix);
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            // The correction is also added to zoomMatrix, so it persists and the next gesture
            // starts from the corrected position.
            zoomMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        // Examples in a 1080-wide view: content from 60 to 1020 fits and gets (1080 − 60 − 1020) /
        // 2 = 0, staying centred. Content from 100 to 2020 is wider and gets −100, moving its left
        // edge to 0.
        if (end - start <= size) {
            return (size - start - end) / 2;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
