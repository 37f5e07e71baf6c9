/*
 * Adds one page per category, in list order, with the category title as the tab title and its type
 * passed to the CourseListView.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.CourseListView;

import java.util.List;

/**
 * One CourseListView per TabCategory.
 */
public class CoursePagerAdapter extends SelectablePagerAdapter<SelectableView> {

    public CoursePagerAdapter(Context context, List<TabCategory> categoryList) {
        for (TabCategory category : categoryList) {
            addPage(category.getTitle(), new CourseListView(context, category.getType()));
        }
    }
}
