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
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Paged, pull-to-refresh list of one tribe's posts.
 */
public class TribeBlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogListAdapter.OnBlogDeteteListener {
    private List<Blog> blogList = new ArrayList<>();
    private LRecyclerView recyclerView;
    private View noDataLayout, loadingLayout;
    private Page<Blog> blogPage;
    private boolean isLoading;
    private Tribe tribe;

    public TribeBlogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        LRecylerViewUtil.initRecylerView(context, recyclerView, new BlogListAdapter(context, blogList, false, this), this, this);
    }

    public void onSelected(Tribe tribe) {
        this.tribe = tribe;
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getTribeBlogs(pageIndex, Constants.PAGE_SIZE, tribe.getId(), new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                noDataLayout.setVisibility(page.getTotalElements() == 0 ? VISIBLE : GONE);
                blogPage = page;
                if (isRefresh) {
                    blogList.clear();
                }
                blogList.addAll(page.getContent());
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
        if (blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(false);
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        loadData(true);
    }

    @Override
    public void onDelete(Blog blog) {
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
