/*
 * A GridView whose items can be reordered by a long-press drag. dispatchTouchEvent sees every
 * touch before the children do. A down on an item schedules startDrag after the long-press
 * timeout, and moving past the touch slop before then cancels it; once it fires, the item is
 * dimmed and dragPosition marks a drag in progress. On release, the item under the finger becomes
 * the target, alpha is restored and the listener receives both positions; the listener must move
 * the data itself. onMeasure lets the grid take its full height.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * Grid whose items are reordered by a long press on one item and a release over another; the
 * listener is told both positions. It shows all its rows, so it sits inside a scroll view.
 */
public class DragGridView extends GridView {
    private OnChanageListener onChangeListener;
    /**
     * INVALID_POSITION in dragPosition means no drag is active. downPosition is the item under the
     * last down.
     */
    private int downPosition = INVALID_POSITION, dragPosition = INVALID_POSITION;
    private float downX, downY;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragPosition = downPosition;
            // Child indexes count from the first visible item: position 7 with position 4 first
            // visible dims child 3.
            View item = getChildAt(dragPosition - getFirstVisiblePosition());
            if (item != null) {
                item.setAlpha(0.5f);
            }
        }
    };

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChanageListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            if (downPosition != INVALID_POSITION) {
                // A down outside any item schedules nothing, so no drag can start from it.
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
        } else if (action == MotionEvent.ACTION_MOVE && dragPosition == INVALID_POSITION) {
            // Applies only before a drag starts. Moving farther than the touch slop drops the
            // pending long press; once a drag is active, moves pass through unchanged.
            if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                removeCallbacks(startDrag);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Drops a long press still pending, so a short tap cannot start a drag after the
            // finger lifts.
            removeCallbacks(startDrag);
            if (dragPosition != INVALID_POSITION) {
                // The target is read before dragPosition is cleared. A drop outside every item
                // gives INVALID_POSITION and reports nothing.
                int from = dragPosition, to = pointToPosition((int) ev.getX(), (int) ev.getY());
                dragPosition = INVALID_POSITION;
                // Resets the alpha of every visible child, not only the dimmed one.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                // A cancel, or a drop on the starting item, reports nothing. A drag from 2
                // released over 5 calls onChange(2, 5).
                if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && onChangeListener != null) {
                    onChangeListener.onChange(from, to);
                }
                // the children see a cancel, so the drop is not also a tap
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec. With AT_MOST the grid
        // measures tall enough for all its rows instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
