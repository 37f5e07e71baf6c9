package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.bean.Blog;

import java.util.List;

/**
 * Reuses ArticleListAdapter's rows, but opens every tapped copybook in the post detail screen,
 * even when it has a source URL.
 */
public class CopybookListAdapter extends ArticleListAdapter {

    public CopybookListAdapter(Context context, List<Blog> blogList) {
        super(context, blogList);
    }

    @Override
    protected void open(Blog blog) {
        openBlog(context, blog);
    }
}
