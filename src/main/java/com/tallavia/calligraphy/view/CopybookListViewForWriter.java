package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;

import rx.Subscriber;

/**
 * A writer's copybooks, 20 per page, from getCopybookListForWriter, as CopybookListView lists them;
 * declared in a layout and loaded by onSelected(writerId).
 */
public class CopybookListViewForWriter extends CopybookListView {
    private Long writerId;

    public CopybookListViewForWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void onSelected(Long writerId) {
        this.writerId = writerId;
        loadData(true);
    }

    @Override
    protected void request(int pageIndex, Subscriber<Page<Blog>> s) {
        ApiManager.getInstance(getContext()).getCopybookListForWriter(pageIndex, 20, writerId, s);
    }
}
