/*
 * Feeds a ViewPager from a fixed list of SelectableView pages that are also Views, with a parallel
 * list of titles; the constructor adds one page, a TypefaceFontListView titled 热门, at index 0.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.OnTypefaceFontChangeListener;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.TypefaceFontListView;

import java.util.ArrayList;
import java.util.List;

public class TypefaceFontPagerAdapter extends PagerAdapter {

    private List<SelectableView> pagerViews = new ArrayList<>();
    /**
     * Must stay the same length and order as pagerViews, since getPageTitle indexes it by page
     * position.
     */
    private List<String> titles = new ArrayList<>();

    public TypefaceFontPagerAdapter(Activity activity, Context context, OnTypefaceFontChangeListener onTypefaceFontItemClickListener) {

        titles.add("热门");
        pagerViews.add(new TypefaceFontListView(activity, context, 0, onTypefaceFontItemClickListener));
    }

    /**
     * Not a PagerAdapter callback; it calls onSelected on the page at pageIndex, and an index
     * outside 0 to getCount()-1 throws.
     */
    public void onPageSelected(int pageIndex) {
        pagerViews.get(pageIndex).onSelected();
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; pagerViews keeps it, and instantiateItem adds the same object
        // back.
        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = (View) pagerViews.get(position);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
