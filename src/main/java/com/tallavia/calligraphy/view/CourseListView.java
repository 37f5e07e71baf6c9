package com.tallavia.calligraphy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.VideoListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectableView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Lists courses of one type, 20 per page, from getCourseList; loads on the first onSelected, as
 * VideoListView.
 */
public class CourseListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView {
    private List<Blog> blogList = new ArrayList<>();
    private LRecyclerView recyclerView;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;
    private Page<Blog> blogPage;
    private Integer type = 0;
    private boolean isInited = false;

    public CourseListView(Context context, Integer type) {
        super(context);
        this.type = type;
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, new VideoListAdapter(getContext(), blogList), this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }

    public void loadData(final boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getCourseList(pageIndex, 20, type, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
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
