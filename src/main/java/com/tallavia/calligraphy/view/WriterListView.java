/*
 * Shows the list of writers fetched in one request, with no paging. loadData hands the whole list
 * to the adapter, the first onSelected starts it, and pull-to-refresh fetches it again; load-more
 * only marks the list as ended. isLoading keeps a refresh from starting while a fetch is running.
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
import com.tallavia.calligraphy.adapter.WriterListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.WritersDto;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.List;

import rx.Subscriber;

public class WriterListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView {
    private WriterListAdapter adapter;
    private LRecyclerView recyclerView;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;
    /**
     * Set by loadData so onSelected fetches only on the first selection.
     */
    private boolean isInited = false;

    /**
     * Only this constructor calls init and builds the views and adapter.
     */
    public WriterListView(Context context) {
        super(context);
        init();
    }

    public WriterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WriterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WriterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.writer_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is made empty and gets its data through setWritersDtoList in onNext.
        adapter = new WriterListAdapter(getContext());
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    /**
     * isRefresh is not read: every call fetches the full list and passes it to the adapter.
     */
    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;

        ApiManager.getInstance(getContext()).getWritersList(new Subscriber<List<WritersDto>>() {
            @Override
            public void onCompleted() {
                // Only hides the spinner; isLoading is reset in onNext or onError.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the refresh animation on failure so the user can pull again.
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(List<WritersDto> writersDtoList) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                // An empty list shows the no-data view; any entry hides it.
                if (writersDtoList.size() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                adapter.setWritersDtoList(writersDtoList);
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) return;
        // All writers arrive in one response, so any load-more just puts the footer in its no-more
        // state.
        recyclerView.setNoMore(true);
    }

    @Override
    public void onRefresh() {
        if (isLoading) return;
        // isRefresh is true, though loadData fetches the same whole list either way.
        loadData(true);
    }
}
