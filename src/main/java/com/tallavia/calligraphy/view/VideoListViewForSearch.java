/*
 * Shows video search results for the keyword held by the parent SearchView as a paged,
 * pull-to-refresh list. reloadData starts a fresh search from page 0, and onLoadMore appends later
 * pages for the same keyword to blogList, which the adapter reads. blogPage keeps the last page
 * for the next index and the end check, and isLoading blocks overlapping requests until onNext or
 * onError.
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

public class VideoListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
    private List<Blog> blogList = new ArrayList<>();
    private VideoListAdapter adapter;
    private LRecyclerView recyclerView;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;
    private Page<Blog> blogPage;


    /**
     * Both constructors call init, so a view inflated from XML is fully built.
     */
    public VideoListViewForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListViewForSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void reloadData() {
        // Shows the spinner and hides the empty view before the request, since onCompleted hides
        // the spinner again.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        // A refresh restarts at page 0 and clears blogList when the answer arrives.
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new VideoListAdapter(getContext(), blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Example: after page 0 is shown the next call asks for page 1; after a refresh it asks
        // for page 0 again.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        // Read once here and compared in onNext against currentKeyword, which may change while the
        // request is out.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchVideos(pageIndex, Constants.PAGE_SIZE, currentKeyword, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Stops the refresh or footer animation so the user can retry by pulling.
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                // An answer for an earlier keyword is dropped, so it mixes no old results in.
                if (!TextUtils.equals(keyword, currentKeyword)) return;
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                // The empty view follows the total count of the whole search, not of this page.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                VideoListViewForSearch.this.blogPage = blogPage;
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
        // With no page (a load failed) page 0 loads as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            // When the last page is already shown, the footer switches to no more and no request
            // is sent.
            recyclerView.setNoMore(true);
            return;
        }

        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is ignored.
        if (isLoading) return;
        loadData(true);
    }
}
