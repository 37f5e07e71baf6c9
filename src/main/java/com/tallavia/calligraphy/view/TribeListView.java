/*
 * Loads the user's tribes on each onSelected call and rebuilds myTribesLayout from the answer.
 * Each tribe gets a newly inflated tribe_list_item bound by TribeItemHolder; a null or empty list
 * shows noTribeTv instead. Errors go to ApiHandleUtil, and the rows already shown stay in place.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.TribeListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.listener.SelectableView;

import java.util.List;

import rx.Subscriber;

/**
 * The user's tribes as TribeListAdapter rows (a tap opens the tribe), or noTribeTv when there are
 * none.
 */
public class TribeListView extends LinearLayout implements SelectableView {
    private LinearLayout myTribesLayout;
    private TextView noTribeTv;

    public TribeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tribe_listview_header, this);
        myTribesLayout = (LinearLayout) findViewById(R.id.myTribesLayout);
        // The later addView needs noTribeTv to have no parent, so it must be a child of
        // myTribesLayout that removeAllViews has just detached.
        noTribeTv = (TextView) findViewById(R.id.noTribeTv);
    }

    @Override
    public void onSelected() {
        // Each call sends a new request. Two quick selections can both be answered, and each
        // answer clears and rebuilds the rows.
        ApiManager.getInstance(getContext()).getMyTribeList(new Subscriber<List<Tribe>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(List<Tribe> tribes) {
                // Cleared before rows are added, so repeated selections do not stack rows.
                myTribesLayout.removeAllViews();
                if (tribes != null && tribes.size() > 0) {
                    for (Tribe tribe : tribes) {
                        // Inflated without a parent, so the row root's layout_ attributes are not
                        // applied from a container.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
                        new TribeListAdapter.TribeItemHolder(view, getContext()).setData(tribe);
                        myTribesLayout.addView(view);
                    }
                } else {
                    // The same noTribeTv instance is reused, not a new view.
                    myTribesLayout.addView(noTribeTv);
                }
            }
        });
    }
}
