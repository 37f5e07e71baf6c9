package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.view.ZidianListViewForSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * One ZidianListViewForSearch per FontType, titled by its name.
 */
public class SearchZidianPagerAdapter extends PagerAdapter {
    private List<SearchView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public SearchZidianPagerAdapter(Context context) {
        for (FontType fontType : FontType.values()) {
            titles.add(fontType.getName());
            pagerViews.add(new ZidianListViewForSearch(context, fontType));
        }
    }

    public void onPageSelected(int position, String keyword) {
        pagerViews.get(position).onSelected(keyword);
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
