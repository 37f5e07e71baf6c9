/*
 * Adds one page per category, in list order, with the category title as the tab title and its type
 * passed to the BlogListView.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.BlogListView;

import java.util.List;

/**
 * One BlogListView per forum category.
 */
public class BlogPagerAdapter extends SelectablePagerAdapter<SelectableView> {

    public BlogPagerAdapter(Context context, List<TabCategory> categoryList) {
        for (TabCategory category : categoryList) {
            addPage(category.getTitle(), new BlogListView(context, category.getType()));
        }
    }
}
