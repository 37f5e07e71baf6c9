/*
 * Searches forum posts for the current keyword and shows the results with BlogListAdapter, while
 * the base class handles paging and refresh. When the adapter reports a deleted post, that post
 * leaves the shared list and the whole list is redrawn.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;

import com.tallavia.calligraphy.adapter.BlogListAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.util.Constants;

import rx.Subscriber;

/**
 * Post search results, shown as BlogListView shows posts.
 */
public class BlogListViewForSearch extends PageListViewForSearch<Blog> implements BlogListAdapter.OnBlogDeteteListener {

    public BlogListViewForSearch(Context context) {
        super(context);
        // Runs after super, because the adapter is built over the base class's list field.
        init(new BlogListAdapter(context, list, false, this));
    }

    @Override
    protected void search(int pageIndex, Subscriber<Page<Blog>> s) {
        // Pages are numbered from 0 on a refresh, each with Constants.PAGE_SIZE items.
        ApiManager.getInstance(getContext()).searchForumBlogs(pageIndex, Constants.PAGE_SIZE, currentKeyword, s);
    }

    @Override
    public void onDelete(Blog blog) {
        // Removes the post by Blog equality, then refreshes the whole adapter rather than a single
        // row.
        list.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
