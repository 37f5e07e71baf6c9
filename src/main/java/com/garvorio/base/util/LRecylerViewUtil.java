/*
 * Puts an LRecyclerView into a vertical linear layout and wraps the caller's adapter in an
 * LRecyclerViewAdapter. Pull-to-refresh and load-more are set from the listeners given.
 */
package com.garvorio.base.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class LRecylerViewUtil {

    // 竖向列表；监听为null时对应的下拉刷新/加载更多不开启
    public static LRecyclerViewAdapter initRecylerView(Context context, LRecyclerView recyclerView, RecyclerView.Adapter adapter,
                                                       OnLoadMoreListener onLoadMoreListener, OnRefreshListener onRefreshListener) {
        // The wrapper, not the inner adapter, is set on the view. That is why it is returned for
        // the caller to keep.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setOnRefreshListener(onRefreshListener);
        // Each feature is switched on only when its listener is non-null. Passing null for both
        // gives a plain list.
        recyclerView.setPullRefreshEnabled(onRefreshListener != null);
        recyclerView.setLoadMoreEnabled(onLoadMoreListener != null);
        return lRecyclerViewAdapter;
    }
}
