/*
 * Runs course searches for the current keyword and shows the results with VideoListAdapter.
 * Paging, refresh and the empty state come from PageListViewForSearch.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;

import com.tallavia.calligraphy.adapter.VideoListAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.util.Constants;

import rx.Subscriber;

/**
 * Course search results, shown as CourseListView shows courses.
 */
public class CourseListViewForSearch extends PageListViewForSearch<Blog> {

    public CourseListViewForSearch(Context context) {
        super(context);
        // The adapter is built over the base list, which loadData clears and fills.
        init(new VideoListAdapter(context, list));
    }

    @Override
    protected void search(int pageIndex, Subscriber<Page<Blog>> s) {
        // Each page asks for Constants.PAGE_SIZE items, numbered from page 0.
        ApiManager.getInstance(getContext()).searchCourses(pageIndex, Constants.PAGE_SIZE, currentKeyword, s);
    }
}
