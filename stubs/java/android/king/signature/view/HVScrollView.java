// Replacement of the handwriting library android.king.signature, written for this app: a FrameLayout that scrolls its child both ways.
package android.king.signature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class HVScrollView extends FrameLayout {
    private final int touchSlop;
    private float lastX, lastY;

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The child keeps its own size, however large. */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        child.measure(childSpec(child.getLayoutParams().width), childSpec(child.getLayoutParams().height));
    }

    private static int childSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && child != null) {
            int x = getScrollX() + (int) (lastX - event.getX());
            int y = getScrollY() + (int) (lastY - event.getY());
            scrollTo(Math.max(0, Math.min(x, child.getWidth() - getWidth())), Math.max(0, Math.min(y, child.getHeight() - getHeight())));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
