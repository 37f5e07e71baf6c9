/*
 * Builds a pager with one article list view per category, titled with the category's title and
 * loading articles of its type.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.ArticleListView;

import java.util.List;

/**
 * One ArticleListView per TabCategory.
 */
public class ArticlePagerAdapter extends SelectablePagerAdapter<SelectableView> {

    public ArticlePagerAdapter(Context context, List<TabCategory> categoryList) {
        // Categories are added in list order; an empty list adds no pages.
        for (TabCategory category : categoryList) {
            addPage(category.getTitle(), new ArticleListView(context, category.getType()));
        }
    }
}
