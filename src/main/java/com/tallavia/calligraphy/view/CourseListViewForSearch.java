package com.tallavia.calligraphy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.VideoListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Course search results for currentKeyword from SearchView, shown as CourseListView shows courses.
 */
public class CourseListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
    private List<Blog> blogList = new ArrayList<>();
    private LRecyclerView recyclerView;
    private Page<Blog> blogPage;
    private boolean isLoading;
    private View noDataLayout;
    private View loadingLayout;

    public CourseListViewForSearch(Context context) {
        super(context);
        init();
    }

    @Override
    public void reloadData() {
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, new VideoListAdapter(getContext(), blogList), this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(final boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).searchCourses(pageIndex, Constants.PAGE_SIZE, currentKeyword, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                noDataLayout.setVisibility(blogPage.getTotalElements() == 0 ? VISIBLE : GONE);
                CourseListViewForSearch.this.blogPage = blogPage;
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
        if (isLoading) return;
        if (blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(false);
    }

    @Override
    public void onRefresh() {
        if (isLoading) return;
        loadData(true);
    }
}
