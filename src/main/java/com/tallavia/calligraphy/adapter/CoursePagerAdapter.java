package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.CourseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One CourseListView per TabCategory, as VideoPagerAdapter.
 */
public class CoursePagerAdapter extends PagerAdapter {
    private List<SelectableView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void onPageSelected(int position) {
        pagerViews.get(position).onSelected();
    }

    public CoursePagerAdapter(Context context, List<TabCategory> categoryList) {
        for (TabCategory category : categoryList) {
            titles.add(category.getTitle());
            pagerViews.add(new CourseListView(context, category.getType()));
        }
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
