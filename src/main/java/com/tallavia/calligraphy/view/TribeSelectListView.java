/*
 * Shows a paged, pull-to-refresh list of tribes to pick from, with a header that lists the user's
 * own tribes. After construction, init must be called. It inflates the layout, registers this view
 * as both the refresh and load-more listener of the LRecyclerView, and starts the first page load
 * and the my-tribes load. loadData keeps the last page received in tribePage, derives the next
 * page number from it, and appends the results to tribeList. The isLoading flag is set on each
 * request and cleared on success or error, which keeps refresh and load-more requests from
 * overlapping.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.TribeSelectListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Passes the same OnTribeSelectedListener to the list adapter and to each header row.
 */
public class TribeSelectListView extends LinearLayout implements OnLoadMoreListener,
        OnRefreshListener {

    private LRecyclerView recyclerView;

    private TribeSelectListAdapter adapter;

    /**
     * The adapter is built with this list; loadData only changes it in place and never reassigns
     * it.
     */
    private List<Tribe> tribeList = new ArrayList<Tribe>();

    /**
     * Holds the last page received, or null before the first success and once a refresh starts;
     * its number plus one is the next page to request.
     */
    private Page<Tribe> tribePage;

    private boolean isLoading;

    private View noDataLayout;

    private LinearLayout myTribesLayout;

    private TextView noTribeTv;

    private OnTribeSelectedListener listener;

    private int type = 0;


    /**
     * None of the constructors inflate anything, so init must run before the view is used.
     */
    public TribeSelectListView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public TribeSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TribeSelectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isInited = false;

    public void init(OnTribeSelectedListener listener) {
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_select_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new TribeSelectListAdapter(getContext(), tribeList, listener);
        // The returned wrapper is kept only so the header can be attached to it.
        LRecyclerViewAdapter lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview_header, null);
        lRecyclerViewAdapter.addHeaderView(header);
        myTribesLayout = header.findViewById(R.id.myTribesLayout);
        noTribeTv = header.findViewById(R.id.noTribeTv);


        // Both requests start together, so the list and the header fill in independently as their
        // responses arrive.
        loadData(false);
        loadMyTribes();
    }

    private View loadingLayout;

    /**
     * 加载数据
     *
     * @param isRefresh
     */
    public void loadData(final boolean isRefresh) {
        isInited = true;
        isLoading = true;
        // Dropping the page makes the request below start again from page 0.
        if (isRefresh) {
            tribePage = null;
        }

        // For example, after page 2 has arrived the next request asks for page 3.
        int page = 0;
        if (tribePage != null) {
            page = tribePage.getNumber() + 1;
        }
        ApiManager.getInstance(getContext()).getTribeList(page, Constants.PAGE_SIZE, new Subscriber<Page<Tribe>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets a later pull or scroll retry; tribePage keeps its
                // previous value.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Tribe> tribePage) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                // The empty state depends on the server's total, not on this page's size, so it
                // shows only when there are no tribes at all.
                if (tribePage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                TribeSelectListView.this.tribePage = tribePage;
                // A refresh clears the old rows only once new data has arrived, so the list stays
                // filled while the request runs.
                if (isRefresh) {
                    tribeList.clear();
                }
                tribeList.addAll(tribePage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }


    public void loadMyTribes() {
        ApiManager.getInstance(getContext()).getMyTribeList(new Subscriber<List<Tribe>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Tribe> tribes) {
                // Clearing first stops repeated calls, one per refresh, from stacking duplicate
                // rows.
                myTribesLayout.removeAllViews();
                if (tribes != null && tribes.size() > 0) {
                    for (Tribe tribe : tribes) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
                        // Reuses the adapter's row holder so header rows bind the same way as list
                        // rows.
                        TribeSelectListAdapter.TribeItemHolder holder = new TribeSelectListAdapter.TribeItemHolder(view, getContext());
                        holder.setData(tribe, listener);
                        myTribesLayout.addView(view);
                    }
                } else {
                    myTribesLayout.addView(noTribeTv);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // With no page (a load failed) page 0 loads as a refresh.
        if (tribePage != null && tribePage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(tribePage == null);
    }

    @Override
    public void onRefresh() {
        // My tribes reload on every pull, even when a page load is already running and the page
        // reload below is skipped.
        loadMyTribes();
        if (isLoading) {
            return;
        }
        loadData(true);
    }

    public interface OnTribeSelectedListener {
        void onTribeSelected(Tribe tribe);
    }

}
