/*
 * Pages through the users who praised one blog, 20 per request. Each loadBlogPraiseData call
 * requests the page after the last one received, appends its content to praiseList, which
 * PraiseUserAdapter displays, and remembers the new page. onLoadMore starts that call again unless
 * a request is in flight or the last page has arrived. The isLoading flag and praisePage are the
 * shared state that keeps requests in order.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.PraiseUserAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogPraiseUserActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener {

    private long blogId;
    /**
     * The most recent page received; null means nothing has arrived yet.
     */
    private Page<BlogPraise> praisePage;
    private List<BlogPraise> praiseList = new ArrayList<>();
    private PraiseUserAdapter userAdapter;
    /**
     * Set at the start of each request and cleared in both callbacks, so load-more cannot start a
     * second overlapping request.
     */
    private boolean isLoading;


    private LRecyclerView recyclerView;
    private View backBtn, loadingLayout, noDataLayout;

    /**
     * Page size sent to the server and the count reported to refreshComplete.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_praise_user);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        recyclerView = findViewById(R.id.recyclerView);
        userAdapter = new PraiseUserAdapter(this, praiseList);
        LRecylerViewUtil.initRecylerView(this, recyclerView, userAdapter, this, null);
        // A missing extra gives -1, which is sent unchanged as the blog id.
        blogId = getIntent().getLongExtra("blogId", -1);
        loadBlogPraiseData();
    }

    private void loadBlogPraiseData() {
        isLoading = true;
        // Pages are zero-based: the first call asks for page 0, and after page 2 has arrived the
        // next call asks for page 3.
        int page = 0;
        if (praisePage != null) {
            page = praisePage.getNumber() + 1;
        }
        ApiManager.getInstance(this).getBlogPraiseList(blogId, page, PAGE_SIZE, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onNext");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                // Ending the list's refresh state on error as well lets a later load-more be
                // attempted.
                recyclerView.refreshComplete(PAGE_SIZE);
                isLoading = false;
            }

            @Override
            public void onNext(Page<BlogPraise> praises) {
                recyclerView.refreshComplete(PAGE_SIZE);
                // The empty view depends on the server's overall total, not on the size of this
                // page.
                if (praises.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                // The list is cleared only before the first page is stored; later pages are
                // appended.
                if (praisePage == null) {
                    praiseList.clear();
                }
                praisePage = praises;
                praiseList.addAll(praises.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading)
            return;
        // praisePage is non-null here, because load more needs rows in the list, and rows come only
        // from a page that has arrived in onNext.
        if (praisePage.isLastPage()) {
            // Tells the list there is nothing further, so it stops offering load-more.
            recyclerView.setNoMore(true);
        } else {
            loadBlogPraiseData();
        }
    }
}
