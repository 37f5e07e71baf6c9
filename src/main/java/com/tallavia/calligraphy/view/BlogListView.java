/*
 * Paged, pull-to-refresh list of blogs of one form type, filled the first time the view is
 * selected; it also drops any blog the adapter reports as deleted. loadData fetches the page after
 * blogPage, or page 0 on refresh, through ApiManager.getFormBlogs. The subscriber appends the
 * results to blogList, the list the adapter was built with, and notifies the adapter. isLoading
 * keeps refresh and load-more from overlapping.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView, BlogListAdapter.OnBlogDeteteListener {
    private BlogListAdapter adapter;
    private List<Blog> blogList = new ArrayList<>();

    private LRecyclerView recyclerView;
    private Page<Blog> blogPage;
    private boolean isLoading;
    private View noDataLayout;
    private int type = 0;
    private View loadingLayout;

    /**
     * Only this constructor runs init; the AttributeSet constructors leave the list, the adapter
     * and the layouts null.
     */
    public BlogListView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public BlogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlogListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean isInited = false;
    @Override
    public void onSelected() {
        // Loads once, on first selection; loadData sets isInited, so later selections keep what is
        // already shown.
        if (!isInited) {
            loadData(false);
        }
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        // Passing this registers onDelete as the adapter's delete callback.
        adapter = new BlogListAdapter(getContext(), blogList, false, this);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(final boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }

        // With page 1 as the last page received, the request is for page 2 of PAGE_SIZE (20)
        // items; after a refresh resets blogPage it is for page 0.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getFormBlogs(pageIndex, Constants.PAGE_SIZE, type, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Hides the loading layout only on success; onError hides it itself, since Rx does
                // not call onCompleted after an error.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(View.GONE);

                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }

                BlogListView.this.blogPage = blogPage;
                // Clearing waits for the reply, so a failed refresh keeps the previous blogs on
                // screen while blogPage stays null.
                if (isRefresh) {
                    blogList.clear();
                }
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();

                isLoading = false;

            }
        });
    }


    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // After the last page, further load-more calls only show the no-more footer. With no page
        // (the first load or a refresh failed) page 0 loads as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // A pull during an active load is ignored, not queued.
        if (isLoading) {
            return;
        }

        loadData(true);
    }

    @Override
    public void onDelete(Blog blog) {
        // List.remove drops the first element equal to blog, and then the whole list is rebound;
        // blogPage is not touched, so the next load still asks for the page after the one last
        // received.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
