/*
 * Builds a horizontal, centered row of plain views used as dots and keeps their backgrounds in
 * step with a ViewPager. init replaces any existing dots with count new ones of dotSize square and
 * dotMargin on each side. It then paints them for the pager's current item and registers a page
 * listener that repaints them on every later selection. select is the only painter, so init must
 * run before any dot shows a drawable.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

// 跟随ViewPager的圆点指示器；页码按圆点数取模（轮播页数可大于圆点数）
public class MyPageIndicator extends LinearLayout {
    /**
     * Drawable resource ids read by select; init stores them before the first call to select.
     */
    private int selectedRes, normalRes;

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void init(ViewPager viewPager, final int count, int dotSize, int dotMargin, int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        // Clearing first makes a repeated init replace the dots instead of appending to them.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(new View(getContext()), params);
        }
        // With zero dots the modulo below would divide by zero, so init returns before selecting
        // or registering a listener.
        if (count == 0) {
            return;
        }
        // For example, with 3 dots and current item 7, 7 % 3 = 1 highlights the second dot.
        select(viewPager.getCurrentItem() % count);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position % count);
            }
        });
    }

    private void select(int index) {
        // Each child is repainted, so the dot that was highlighted before goes back to normalRes
        // without being tracked.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == index ? selectedRes : normalRes);
        }
    }
}
