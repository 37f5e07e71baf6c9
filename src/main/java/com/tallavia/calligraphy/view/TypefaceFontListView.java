/*
 * Shows a paged, pull-to-refresh list of typefaces of one type as a selectable page that loads
 * lazily. The four-argument constructor inflates the layout and registers this view as the refresh
 * and load-more listener, but it requests nothing. The first load comes from onSelected, a pull,
 * or a scroll. loadData derives the next page number from blogPage, appends the results to
 * blogList, and notifies the adapter. isLoading is set on each request and cleared on success or
 * error, which keeps refresh and load-more requests from overlapping.
 */
package com.tallavia.calligraphy.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.TypefaceFontListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.OnTypefaceFontChangeListener;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TypefaceFontListView extends LinearLayout implements OnLoadMoreListener,
        OnRefreshListener, SelectableView {

    private LRecyclerView recyclerView;

    private TypefaceFontListAdapter adapter;

    private List<Blog> blogList = new ArrayList<Blog>();

    private Page<Blog> blogPage;

    private boolean isLoading;

    private View noDataLayout;

    private Activity activity;

    /**
     * Sent with every typeface request; only the four-argument constructor sets it, otherwise it
     * stays 0.
     */
    private int type = 0;


    public TypefaceFontListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceFontListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TypefaceFontListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 加载数据
     *
     * @param isRefresh
     */
    public void loadData(final boolean isRefresh) {
        // Set before the request starts, so onSelected never starts a second first load, even if
        // this one fails.
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }

        int page = 0;
        if (blogPage != null) {
            // Pages count from 0: once page 0 has arrived, the next request asks for page 1.
            page = blogPage.getNumber() + 1;
        }
        ApiManager.getInstance(getContext()).getTypefaceList(page, Constants.PAGE_SIZE, type, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // The loading overlay is hidden when the stream completes or fails, not in onNext.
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
                // Only a server total of zero shows the empty state; a short last page does not.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                TypefaceFontListView.this.blogPage = blogPage;
                // Old rows are dropped only once the refreshed page arrives, so the list stays
                // filled during the request.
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
        // On the last page this shows the no-more footer instead of requesting a page past the
        // end. With no page (a load failed) page 0 loads as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives while a load is running is ignored, not queued.
        if (isLoading) {
            return;
        }
        loadData(true);
    }

    @Override
    public void onSelected() {
        // Loads only the first time this page is selected; later selections keep the rows already
        // shown.
        if (!isInited) {
            loadData(false);
        }
    }

    private View loadingLayout;

    OnTypefaceFontChangeListener onTypefaceFontChangeListener;

    /**
     * Becomes true at the first loadData call from any source, not only from onSelected.
     */
    private boolean isInited = false;

    public TypefaceFontListView(Activity activity, Context context, int type, OnTypefaceFontChangeListener onTypefaceFontChangeListener) {
        super(context);
        this.activity = activity;
        this.type = type;
        this.onTypefaceFontChangeListener = onTypefaceFontChangeListener;
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        // blogList is handed over here and afterwards only modified in place, so notifying the
        // adapter is enough to show new rows.
        adapter = new TypefaceFontListAdapter(activity, getContext(), blogList, onTypefaceFontChangeListener);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

    }
}
