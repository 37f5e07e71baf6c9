/*
 * Shows the user's messages in a paged list with pull-to-refresh. loadData requests page 0 when
 * there is no page yet or on refresh, and otherwise the page after the last one received. It
 * appends the page's content to messageList, which the adapter shares, and clears the list first
 * when starting over. messagePage and isLoading are the state shared by onLoadMore and onRefresh:
 * isLoading drops overlapping requests, and the last page received stops load-more.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.MessageAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Message;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MessageListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private View backBtn;

    private LRecyclerView recyclerView;

    /**
     * This is the same list object the adapter was built with, so changing it in place and calling
     * notifyDataSetChanged updates the view.
     */
    private List<Message> messageList = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private View noDataLayout;
    private View loadingLayout;

    private Page<Message> messagePage;

    /**
     * Size asked for on every request, and also passed to refreshComplete.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Set at the start of each request and cleared when a page arrives in onNext or the request
     * fails. While it is set, refresh and load-more are ignored.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        CommonUtil.setToolBarPaddingAndHeight(MessageListActivity.this, findViewById(R.id.toolbar));

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = findViewById(R.id.recyclerView);
        messageAdapter = new MessageAdapter(this, messageList);
        LRecylerViewUtil.initRecylerView(this, recyclerView, messageAdapter, this, this);
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        isLoading = true;
        // Dropping the last page makes the page number below restart at 0.
        if (isRefresh) messagePage = null;
        // Pages count from 0, so after page 2 arrives the next load asks for page 3.
        int pageNo = messagePage != null ? messagePage.getNumber() + 1 : 0;
        ApiManager.getInstance(this)
                .getMessages(pageNo, PAGE_SIZE, new Subscriber<Page<Message>>() {
                    @Override
                    public void onCompleted() {
                        // Hides the loading view only; isLoading is cleared in onNext or onError.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        recyclerView.refreshComplete(PAGE_SIZE);
                        loadingLayout.setVisibility(View.GONE);
                        isLoading = false;
                    }

                    @Override
                    public void onNext(Page<Message> result) {
                        recyclerView.refreshComplete(PAGE_SIZE);
                        // The empty view follows the server's total count, not this page's size,
                        // so an empty later page does not show it.
                        if (result.getTotalElements() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        // A null messagePage means this is page 0 of a first load or refresh, so
                        // old rows are dropped before adding.
                        if (messagePage == null) {
                            messageList.clear();
                        }
                        if (isRefresh) {
                            messageList.clear();
                        }
                        // Stored only on success, which is what makes the next load-more ask for
                        // the following page.
                        messagePage = result;
                        messageList.addAll(result.getContent());
                        messageAdapter.notifyDataSetChanged();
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
        if (isLoading) return;
        // messagePage is the last page received; once it is the final page, the footer switches to
        // "no more". It is null after a failed first load or refresh, and then page 0 is loaded.
        if (messagePage != null && messagePage.isLastPage()) {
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
