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
import com.tallavia.calligraphy.adapter.CopybookListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * A writer's copybooks, 20 per page, from getCopybookListForWriter; declared in a layout and
 * loaded by onSelected(writerId).
 */
public class CopybookListViewForWriter extends LinearLayout implements OnLoadMoreListener, OnRefreshListener {
    private List<Blog> blogList = new ArrayList<>();
    private Page<Blog> blogPage;
    private LRecyclerView recyclerView;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;
    private Long writerId;

    public CopybookListViewForWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.copybook_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, new CopybookListAdapter(getContext(), blogList), this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void onSelected(Long writerId) {
        this.writerId = writerId;
        loadData(true);
    }

    public void loadData(final boolean refresh) {
        isLoading = true;
        if (refresh) {
            blogPage = null;
        }
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getCopybookListForWriter(pageIndex, 20, writerId, new Subscriber<Page<Blog>>() {
            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                noDataLayout.setVisibility(page.getTotalElements() == 0 ? VISIBLE : GONE);
                blogPage = page;
                if (refresh) {
                    blogList.clear();
                }
                blogList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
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
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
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
