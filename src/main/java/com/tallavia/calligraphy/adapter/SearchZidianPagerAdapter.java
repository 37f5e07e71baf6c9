/*
 * Reuses the search pager's keyword forwarding, but through the parent's empty constructor it
 * fills the pager only with font pages.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.view.ZidianListViewForSearch;

/**
 * One ZidianListViewForSearch per FontType, titled by its name.
 */
public class SearchZidianPagerAdapter extends SearchPagerAdapter {

    public SearchZidianPagerAdapter(Context context) {
        // Pages follow FontType.values() declaration order.
        for (FontType fontType : FontType.values()) {
            addPage(fontType.getName(), new ZidianListViewForSearch(context, fontType));
        }
    }
}
