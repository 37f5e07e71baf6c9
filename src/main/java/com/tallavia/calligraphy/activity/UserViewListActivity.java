/*
 * Lists the visitors of one user's page in pages of 20, loading more as the recycler view reaches
 * its end. loadData asks for the page after the last one received, appends the results to the list
 * the adapter shares, and records the new page. onLoadMore only starts a load when none is running
 * and the last page has not yet been reached. A result with no elements shows the no-data panel
 * and a toast.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.UserViewAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.UserView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserViewListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener {
    public static final int PAGE_SIZE = 20;
    private LRecyclerView recyclerView;
    private UserViewAdapter userAdapter;
    /**
     * Backs the adapter directly, so a load only has to add to this list and notify the adapter.
     */
    private List<UserView> userViewList = new ArrayList<>();
    private boolean isLoading;
    private Page<UserView> userViewPage;
    private View backBtn;
    private long userId;
    private View noDataLayout;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_list);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        recyclerView = findViewById(R.id.recyclerView);
        userAdapter = new UserViewAdapter(this, userViewList);
        LRecylerViewUtil.initRecylerView(this, recyclerView, userAdapter, this, null);

        // The user whose visitors are listed; -1 when the caller passes no userId.
        userId = this.getIntent().getLongExtra("userId", -1);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        isLoading = true;
        // Page numbers start at 0. The first call asks for page 0, and each later call asks for
        // the last received page's number plus one.
        int page = 0;
        if (this.userViewPage != null) {
            page = this.userViewPage.getNumber() + 1;
        }
        ApiManager.getInstance(this).getUserViewList(userId, page, PAGE_SIZE, new Subscriber<Page<UserView>>() {

            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onNext");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete(PAGE_SIZE);
                isLoading = false;
            }

            @Override
            public void onNext(Page<UserView> result) {
                recyclerView.refreshComplete(PAGE_SIZE);
                if (result.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                // The list is cleared only when no page has been received yet, so every later page
                // is appended to the earlier ones.
                if (userViewPage == null) {
                    userViewList.clear();
                }

                userViewPage = result;
                userViewList.addAll(result.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
                if (result.getTotalElements() <= 0) {
                    Toast.makeText(UserViewListActivity.this, "还没有人访问该主页哦", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }

        // Once the server marks the last page, the list shows its no-more state instead of loading
        // again.
        if (userViewPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData();
    }
}
