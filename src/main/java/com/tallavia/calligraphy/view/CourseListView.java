package com.tallavia.calligraphy.view;

import android.content.Context;

import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;

import rx.Subscriber;

/**
 * Lists courses of one type, 20 per page, from getCourseList, as VideoListView lists videos.
 */
public class CourseListView extends VideoListView {

    public CourseListView(Context context, Integer type) {
        super(context, type);
    }

    @Override
    protected void request(int pageIndex, Integer type, Subscriber<Page<Blog>> s) {
        ApiManager.getInstance(getContext()).getCourseList(pageIndex, 20, type, s);
    }
}
