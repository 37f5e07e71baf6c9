/*
 * A PersonalListView built with null and TRIBE. onSelected(tribe) stores the tribe's id in the
 * inherited id field and then runs the base onSelected, so the id must be set before that call.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tallavia.calligraphy.adapter.PersonalPagerAdapter;
import com.tallavia.calligraphy.bean.Tribe;

/**
 * Paged, pull-to-refresh list of one tribe's posts.
 */
public class TribeBlogListView extends PersonalPagerAdapter.PersonalListView {

    public TribeBlogListView(Context context, AttributeSet attrs) {
        super(context, attrs, null, TRIBE);
    }

    public void onSelected(Tribe tribe) {
        id = tribe.getId();
        onSelected();
    }
}
