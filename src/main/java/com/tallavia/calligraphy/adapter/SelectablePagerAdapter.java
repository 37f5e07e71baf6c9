/*
 * Backs a ViewPager with a fixed list of views added through addPage. instantiateItem attaches the
 * stored view and returns that view as the page key. isViewFromObject matches by identity, and
 * destroyItem detaches the same view so it can be re-added later.
 */
package com.tallavia.calligraphy.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.SelectableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages (views) built up front, as VideoPagerAdapter's; titles and pagerViews share the same index.
 */
public class SelectablePagerAdapter<T> extends PagerAdapter {
    protected List<T> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    protected void addPage(String title, T view) {
        titles.add(title);
        pagerViews.add(view);
    }

    /** For pages that are SelectableViews. */
    public void onPageSelected(int position) {
        ((SelectableView) pagerViews.get(position)).onSelected();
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
        // T must be a View here; for any other page type the cast fails at runtime.
        View view = (View) pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
