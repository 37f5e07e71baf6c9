/*
 * Base layout for search views that reload only when given a new, non-empty keyword. Subclasses
 * supply reloadData and read currentKeyword.
 */
package com.tallavia.calligraphy.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class SearchView extends LinearLayout {

    protected String currentKeyword;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null, empty or repeated keywords are ignored. For example, "ink" followed by "ink" reloads
     * only once.
     */
    public void onSelected(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (keyword.equals(currentKeyword)) {
            return;
        }

        currentKeyword = keyword;
        reloadData();
    }

    public abstract void reloadData();

}
