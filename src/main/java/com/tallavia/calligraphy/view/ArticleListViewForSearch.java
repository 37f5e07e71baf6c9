/*
 * Search results list for articles: the parent SearchView supplies currentKeyword, and reloadData
 * starts a fresh search from page 0 with the loading layout showing. Paging works as in the other
 * list views: blogPage holds the last page received and isLoading blocks overlapping refresh or
 * load-more requests. Each request captures the keyword it was sent with, so that a reply for a
 * superseded keyword is discarded.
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
import com.tallavia.calligraphy.adapter.ArticleListAdapter;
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

public class ArticleListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
    private ArticleListAdapter adapter;
    private List<Blog> blogList = new ArrayList<>();

    private LRecyclerView recyclerView;
    private Page<Blog> blogPage;
    private boolean isLoading;
    private View noDataLayout;
    private View loadingLayout;

    /**
     * Both inflation constructors call init, so this view is fully set up when it is declared in a
     * layout file.
     */
    public ArticleListViewForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleListViewForSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    public void reloadData() {
        // reloadData ignores isLoading and starts a request even while one is running; the keyword
        // check in onNext is what drops the older reply.
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ArticleListAdapter(getContext(), blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(final boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }

        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        // Captured for each request and compared with currentKeyword when the reply arrives:
        // typing "a" and then "ab" sends two searches, and the reply for "a" is ignored.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchArticles(pageIndex, Constants.PAGE_SIZE, currentKeyword, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // This also runs after a dropped reply, so a superseded search that completes
                // hides the loading layout even while the current search is still running.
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
                // An answer for an earlier keyword is dropped, so it mixes no old results in.
                if (!TextUtils.equals(keyword, currentKeyword)) {
                    return;
                }
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }

                ArticleListViewForSearch.this.blogPage = blogPage;
                // A refresh empties the list only once the new page is in, so the old results stay
                // visible until then.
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
        // While a search is in flight, load-more requests from scrolling are ignored.
        if (isLoading) {
            return;
        }
        // On the last page, the footer shows no more instead of sending another request. With no
        // page (no search or a refresh failed) it loads page 0 as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the current keyword from page 0.
        if (isLoading) {
            return;
        }

        loadData(true);
    }
}
