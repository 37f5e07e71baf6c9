/*
 * Shows a paged, pull-to-refresh list of word libraries for one WordLibraryType, loaded on its
 * first onSelected and extended by onLoadMore. The type value -1 marks a list that also shows an
 * add button and follows EventBus events, adding, renaming or removing entries in blogList without
 * a reload. Each instance registers with EventBus when built and unregisters when detached from
 * the window. blogList is shared with the adapter, blogPage sets the next page, and isLoading
 * blocks overlapping requests.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.WordLibraryEditActivity;
import com.tallavia.calligraphy.adapter.WordLibraryListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.events.CreateWordLibraryEvent;
import com.tallavia.calligraphy.events.DeleteWordLibraryEvent;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class WordLibraryListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView, View.OnClickListener {
    private List<Blog> blogList = new ArrayList<>();
    private WordLibraryListAdapter adapter;
    private LRecyclerView recyclerView;
    private View noDataLayout;
    private View loadingLayout;
    private boolean isLoading;
    private Page<Blog> blogPage;
    private boolean isInited = false;
    /**
     * Read by init, loadData and both event handlers; a getType() of -1 turns on the add button
     * and the event updates.
     */
    private WordLibraryType type;
    private View addBtn;

    public WordLibraryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordLibraryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordLibraryListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Not used here except to be passed to WordLibraryListAdapter in init.
     */
    OnWordLibraryChangeListener onWordLibraryItemClickListener;

    public WordLibraryListView(Context context, WordLibraryType type, OnWordLibraryChangeListener onWordLibraryItemClickListener) {
        super(context);
        this.type = type;
        this.onWordLibraryItemClickListener = onWordLibraryItemClickListener;
        // The type and the listener are set first because init reads both.
        init();
        // Paired with unregister in onDetachedFromWindow, so the view receives events from
        // creation until it leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, since it changes blogList and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreateWordLibraryEvent event) {
        if (type.getType() == -1) {
            // A new library goes to the top at index 0; otherwise the event is an edit, and every
            // entry with the same id takes its new title.
            if (event.isAdd)
                blogList.add(0, event.wordLibrary);
            else {
                for (Blog blog : blogList) {
                    if (blog.getId().equals(event.wordLibrary.getId()))
                        blog.setTitle(event.wordLibrary.getTitle());
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteWordLibraryEvent event) {
        if (type.getType() == -1) {
            // The break right after remove ends the loop before the iterator moves on, which would
            // otherwise throw ConcurrentModificationException; only the first match is removed.
            for (Blog blog : blogList) {
                if (blog.getId().equals(event.id)) {
                    blogList.remove(blog);
                    break;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wordlibrary_list_view, this);

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter gets the type value and shares blogList, so loadData and the event handlers
        // only change the list and notify.
        adapter = new WordLibraryListAdapter(getContext(), type.getType(), blogList, onWordLibraryItemClickListener);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        addBtn = findViewById(R.id.addBtn);
        addBtn.setOnClickListener(this);
        // Only the -1 list can add entries, matching the events that only it applies.
        if (type.getType() != -1)
            addBtn.setVisibility(View.GONE);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Zero-based: with no page it asks for 0, and after page 1 the next request is page 2.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;
        // Both the type value and its order are sent with every page request.
        ApiManager.getInstance(getContext()).getWordLibraryList(pageIndex, Constants.PAGE_SIZE, type.getType(), type.getOrder(), new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                // Hides the spinner here because onCompleted never follows onError in RxJava.
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(Constants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                // Kept so onLoadMore can check isLastPage and compute the next index.
                WordLibraryListView.this.blogPage = blogPage;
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
        if (isLoading) return;
        // With no page (a load failed) page 0 loads as a refresh.
        if (blogPage != null && blogPage.isLastPage()) {
            // After the last page the footer shows no more and no request goes out.
            recyclerView.setNoMore(true);
            return;
        }

        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // Ignored while a page is loading, so a refresh can't race another request.
        if (isLoading) return;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        if (v == addBtn) {
            // A logged-in user opens WordLibraryEditActivity with null; anyone else goes to
            // LoginActivity.
            if (UserService.getInstance(getContext()).isLogin())
                WordLibraryEditActivity.startMe(getContext(), null);
            else
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }
}
