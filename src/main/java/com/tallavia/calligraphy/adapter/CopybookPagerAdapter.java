package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.CopybookListView;
import com.tallavia.calligraphy.view.WriterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Copybooks of all types (type 0), of each font type (its ordinal + 1), then the writers.
 */
public class CopybookPagerAdapter extends PagerAdapter {
    private List<SelectableView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void onPageSelected(int position) {
        pagerViews.get(position).onSelected();
    }

    public CopybookPagerAdapter(Context context) {
        titles.add("全部");
        pagerViews.add(new CopybookListView(context, 0));
        for (FontType fontType : FontType.values()) {
            titles.add(fontType.getName());
            pagerViews.add(new CopybookListView(context, fontType.ordinal() + 1));
        }
        titles.add("书法家");
        pagerViews.add(new WriterListView(context));
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
