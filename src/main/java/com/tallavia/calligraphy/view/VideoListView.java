/*
 * Shows one type of video blog as a pull-to-refresh, load-more list whose pages are fetched
 * lazily. The first onSelected starts the load, and later pages come from onLoadMore, each
 * appended to blogList, which the adapter reads directly. blogPage holds the last page received
 * and sets the next index, while isLoading blocks a second request until the current one ends in
 * onNext or onError. Only the constructor that takes a type builds the views.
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
import com.tallavia.calligraphy.adapter.VideoListAdapter;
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

public class VideoListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView {
    private List<Blog> blogList = new ArrayList<>();
    private VideoListAdapter adapter;
    private LRecyclerView recyclerView;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;
    private Page<Blog> blogPage;
    /**
     * Passed unchanged to request on every load; it is 0 when no type is given.
     */
    private Integer type = 0;
    /**
     * Set by loadData, so onSelected starts the first fetch only once, however often the view is
     * selected.
     */
    private boolean isInited = false;

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Calls init, so the layout, recycler view and adapter exist only for views built this way.
     */
    public VideoListView(Context context, Integer type) {
        super(context);
        this.type = type;
        init();
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter shares blogList itself, so loadData only has to change the list and notify.
        adapter = new VideoListAdapter(getContext(), blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Page numbers start at 0: with no page it asks for 0, and after page 2 it asks for 3.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        request(pageIndex, type, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Only hides the spinner; isLoading is cleared in onNext or onError instead.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the pull or footer animation even on failure, so the list can be pulled
                // again.
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                // Stored before appending, so onLoadMore sees isLastPage and the next number for
                // this result.
                VideoListView.this.blogPage = blogPage;
                if (isRefresh) {
                    blogList.clear();
                }
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    /**
     * Protected so a subclass can fetch from another endpoint while keeping the paging in
     * loadData.
     */
    protected void request(int pageIndex, Integer type, Subscriber<Page<Blog>> s) {
        ApiManager.getInstance(getContext()).getVideoList(pageIndex, Constants.PAGE_SIZE, type, s);
    }

    @Override
    public void onLoadMore() {
        if (isLoading) return;
        // With no page (a load failed) page 0 loads as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            // The last page is already shown, so the footer goes to its no-more state and no
            // request goes out.
            recyclerView.setNoMore(true);
            return;
        }

        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // Ignored during a request, so two answers can't both clear or append to the list.
        if (isLoading) return;
        loadData(true);
    }
}
