// Replacement for the LRecyclerView library: a RecyclerView with pull-to-refresh at the top, load-more at the end and a loading / no-more footer.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.calligraphy.R;

public class LRecyclerView extends RecyclerView {
    final TextView refreshHeader;
    final TextView footer;
    private final int rowHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /** Where a touch that started at the top went down; -1 when it can't pull. */
    private float downY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = getResources().getDimensionPixelSize(R.dimen.lrv_row_height);
        // The header and footer are plain text rows here, where the library uses its own animated
        // refresh header and loading footer views.
        refreshHeader = stateRow(context);
        footer = stateRow(context);
    }

    private static TextView stateRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return row;
    }

    private static void show(TextView row, int textId, int height) {
        if (textId != 0) {
            row.setText(textId);
        }
        if (row.getLayoutParams().height != height) {
            row.getLayoutParams().height = height;
            row.requestLayout();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).recyclerView = this;
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void refresh() {
        if (refreshListener == null) {
            return;
        }
        refreshing = true;
        loadingMore = false;
        noMore = false;
        show(footer, 0, 0);
        show(refreshHeader, R.string.lrv_refreshing, rowHeight);
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /** Ends the refresh or load-more under way. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        show(refreshHeader, 0, 0);
        if (!noMore) {
            show(footer, 0, 0);
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        show(footer, R.string.lrv_no_more, noMore ? rowHeight : 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = pullRefreshEnabled && refreshListener != null && !refreshing && atTop() ? e.getY() : -1;
        } else if (downY >= 0) {
            int pull = (int) Math.max(0, (e.getY() - downY) / 2);
            if (action == MotionEvent.ACTION_MOVE) {
                show(refreshHeader, pull >= rowHeight ? R.string.lrv_release : R.string.lrv_pull, pull);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                downY = -1;
                if (action == MotionEvent.ACTION_UP && pull >= rowHeight) {
                    refresh();
                } else {
                    show(refreshHeader, 0, 0);
                }
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean atTop() {
        return getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            loadMoreAtEnd();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreAtEnd();
        }
    }

    private void loadMoreAtEnd() {
        Adapter adapter = getAdapter();
        if (!(adapter instanceof LRecyclerViewAdapter) || loadMoreListener == null || !loadMoreEnabled
                || refreshing || loadingMore || noMore || getChildCount() == 0
                || ((LRecyclerViewAdapter) adapter).innerAdapter.getItemCount() == 0
                || getChildAdapterPosition(getChildAt(getChildCount() - 1)) < adapter.getItemCount() - 2) {
            return;
        }
        loadingMore = true;
        show(footer, R.string.lrv_loading, rowHeight);
        loadMoreListener.onLoadMore();
    }
}
