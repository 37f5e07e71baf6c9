/*
 * Paged, pull-to-refresh list of articles of one type, loaded the first time the view is selected.
 * loadData asks ApiManager for the page after the last one received, or for page 0 on refresh. The
 * subscriber appends the content to blogList, the list the adapter was built with, and then
 * notifies the adapter. blogPage drives both the next index and the last-page check, while
 * isLoading keeps refresh and load-more from overlapping.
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
import com.tallavia.calligraphy.adapter.ArticleListAdapter;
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

public class ArticleListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView{
    private ArticleListAdapter adapter;
    private List<Blog> blogList = new ArrayList<>();

    private LRecyclerView recyclerView;
    private Page<Blog> blogPage;
    private boolean isLoading;
    private View noDataLayout;
    private Integer type = 0;
    private View loadingLayout;

    /**
     * These constructors skip init, so only the (Context, Integer) constructor yields a view with
     * its list and layouts set up; the others leave those fields null.
     */
    public ArticleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ArticleListView(Context context, Integer type) {
        super(context);
        this.type = type;
        init();
    }

    private boolean isInited = false;
    @Override
    public void onSelected() {
        // isInited is set by the first loadData, so selecting the tab again later does not reload;
        // after that, new loads come only from refresh or load-more.
        if (!isInited) {
            loadData(false);
        }
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ArticleListAdapter(getContext(), blogList);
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

        // Page numbers start at 0: after page 2 has been received the next request asks for page
        // 3, and a refresh clears blogPage so the request asks for page 0.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getArticleList(pageIndex, Constants.PAGE_SIZE, type, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Rx does not call onCompleted after onError, so onError hides the loading layout
                // itself.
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
                // An empty result shows the no-data layout; any result hides it again.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }

                ArticleListView.this.blogPage = blogPage;
                // The old items are cleared only now that new data has arrived, so a failed
                // refresh leaves the previous list on screen.
                if (isRefresh) {
                    blogList.clear();
                }
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();

                // isLoading is reset either here or in onError, whichever ends the request.
                isLoading = false;

            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // Once the last page is in, the footer shows no more and loading stops. With no page (the
        // first load or a refresh failed) it loads page 0 as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // A refresh asked for during a load is dropped, not queued; the user must pull again.
        if (isLoading) {
            return;
        }

        loadData(true);
    }

}
