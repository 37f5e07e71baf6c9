package com.tallavia.calligraphy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.UserSearchListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * User search results for currentKeyword from SearchView; a tap opens the user's page.
 */
public class UserListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
    private List<UserDetail> userList = new ArrayList<>();
    private LRecyclerView recyclerView;
    private Page<UserDetail> userPage;
    private boolean isLoading;
    private View noDataLayout;
    private View loadingLayout;

    public UserListViewForSearch(Context context) {
        super(context);
        init();
    }

    @Override
    public void reloadData() {
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, new UserSearchListAdapter(getContext(), userList), this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(final boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            userPage = null;
        }
        int pageIndex = userPage != null ? userPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).searchUsers(pageIndex, Constants.PAGE_SIZE, currentKeyword, new Subscriber<Page<UserDetail>>() {
            @Override
            public void onCompleted() {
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
            public void onNext(Page<UserDetail> userPage) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                noDataLayout.setVisibility(userPage.getTotalElements() == 0 ? VISIBLE : GONE);
                UserListViewForSearch.this.userPage = userPage;
                if (isRefresh) {
                    userList.clear();
                }
                userList.addAll(userPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) return;
        if (userPage.isLastPage()) {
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
