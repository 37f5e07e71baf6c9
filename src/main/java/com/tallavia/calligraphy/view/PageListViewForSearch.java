/*
 * Base class for keyword search lists. A subclass calls init with an adapter over list and
 * supplies search, which sends one page request. loadData keeps the last Page to work out the next
 * index, uses isLoading to keep loads from overlapping, and drops answers whose keyword no longer
 * matches currentKeyword. Pull-to-refresh and load-more both run through loadData, and reloadData
 * also shows the loading layout for a fresh search.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Search results for currentKeyword from SearchView, paged as the given *ForSearch views page them;
 * a subclass hands its adapter over list to init and sends the search.
 */
public abstract class PageListViewForSearch<T> extends SearchView implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Shared with the subclass adapter; cleared on a refresh and appended to on load-more.
     */
    protected List<T> list = new ArrayList<>();
    protected LRecyclerView recyclerView;
    /**
     * The last page received. It is null before the first answer and from the moment a refresh
     * starts; its number gives the next index.
     */
    private Page<T> page;
    /**
     * Set when a request starts and cleared in onNext or onError. onRefresh and onLoadMore ignore
     * calls while it is set.
     */
    private boolean isLoading;
    private View noDataLayout;
    private View loadingLayout;

    public PageListViewForSearch(Context context) {
        super(context);
    }

    /**
     * Must run once, in the subclass constructor, before any load, because loadData uses the views
     * found here.
     */
    protected void init(RecyclerView.Adapter adapter) {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    protected abstract void search(int pageIndex, Subscriber<Page<T>> s);

    @Override
    public void reloadData() {
        // Shows the spinner and hides the empty view before a fresh search from page 0.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    public void loadData(final boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            page = null;
        }
        // After page 2 has arrived, the next request is page 3; with no page, it is page 0.
        int pageIndex = page != null ? page.getNumber() + 1 : 0;
        // Keeps the keyword that was sent, so onNext can compare it with currentKeyword when the
        // answer arrives.
        final String keyword = currentKeyword;
        search(pageIndex, new Subscriber<Page<T>>() {
            @Override
            public void onCompleted() {
                // Only hides the loading layout; the list is updated in onNext.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the refresh or load-more indicator even when the request fails.
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<T> result) {
                // An answer for an earlier keyword is dropped, so it mixes no old results in.
                if (!TextUtils.equals(keyword, currentKeyword)) return;
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                // The empty view depends on the total count across all pages, not on the size of
                // this page.
                noDataLayout.setVisibility(result.getTotalElements() == 0 ? VISIBLE : GONE);
                page = result;
                // A refresh replaces the list; a later page appends to it.
                if (isRefresh) {
                    list.clear();
                }
                list.addAll(result.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) return;
        // With no page (a load failed) page 0 loads as a refresh.
        if (page != null && page.isLastPage()) {
            // The last page has already loaded, so the footer shows that there is no more and
            // nothing is requested.
            recyclerView.setNoMore(true);
            return;
        }
        loadData(page == null);
    }

    @Override
    public void onRefresh() {
        // A refresh during a load is ignored, not queued.
        if (isLoading) return;
        loadData(true);
    }
}
