/*
 * Shows paged dictionary-search results for the inherited currentKeyword in a pull-to-refresh
 * list. reloadData and the list's refresh and load-more callbacks all go through loadData, which
 * asks ApiManager for the next page and appends its content to zidianList, the list the adapter
 * shows. zidianPage holds the last page received, so it decides both the next page number and when
 * paging stops. isLoading blocks a second refresh or load-more while a request is running.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.ZidianListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.WordZidian;
import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ZidianListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {

    private List<WordZidian> zidianList = new ArrayList<>();
    private LRecyclerView recyclerView;
    private ZidianListAdapter adapter;
    private Page<WordZidian> zidianPage;
    /**
     * Set only by the FontType constructor and passed unchanged to every search request; the other
     * constructors leave it null.
     */
    private FontType fontType;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;

    public ZidianListViewForSearch(Context context) {
        super(context);
        init();
    }

    public ZidianListViewForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZidianListViewForSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * fontType is assigned before init so it is already in place for any load the view starts.
     */
    public ZidianListViewForSearch(Context context, FontType fontType) {
        super(context);
        this.fontType = fontType;
        init();
    }

    @Override
    public void reloadData () {
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        loadData(true);
    }

    private void init () {
        LayoutInflater.from(getContext()).inflate(R.layout.zidian_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ZidianListAdapter(getContext(), zidianList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData (final boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            // Dropping the page makes the next request start again at page 0.
            zidianPage = null;
            zidianList.clear();
            adapter.notifyDataSetChanged();
        }
        int page = 0;
        // With a last page numbered 2, page 3 is requested; with no page yet, page 0.
        if (zidianPage != null) page = zidianPage.getNumber() + 1;
        // The keyword is captured now so onNext can compare it with currentKeyword when the answer
        // comes back.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchZidian(page, Constants.PAGE_SIZE, currentKeyword, fontType, null, new Subscriber<Page<WordZidian>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // isLoading is cleared here so later refresh or load-more calls are not blocked
                // after a failure.
                isLoading = false;
                e.printStackTrace();
                // Ends the list's refresh or load-more indicator even though no data arrived.
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<WordZidian> zidianPage) {
                // An answer for an earlier keyword is dropped, so it mixes no old results in.
                if (!TextUtils.equals(keyword, currentKeyword)) return;
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                if (zidianPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                ZidianListViewForSearch.this.zidianPage = zidianPage;
                // Clears a second time because the list may have filled again between the clear in
                // loadData and this answer.
                if (isRefresh) zidianList.clear();
                zidianList.addAll(zidianPage.getContent());
                // The list is changed in place, so a full notify is enough for the adapter to
                // redraw it.
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) return;
        // With no page (a load failed) page 0 loads as a refresh.
        if (zidianPage != null && zidianPage.isLastPage()) {
            // Tells the list there is nothing further to load, so it stops asking.
            recyclerView.setNoMore(true);
            return;
        }
        loadData(zidianPage == null);
    }

    @Override
    public void onRefresh() {
        // A pull while a request is running is ignored.
        if (isLoading) return;
        loadData(true);
    }
}
