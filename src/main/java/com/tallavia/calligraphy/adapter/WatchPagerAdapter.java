/*
 * Provides three fixed ViewPager pages, the video, article and course lists in that order, matched
 * to the three titles by index. Each page view is built once and re-attached on every
 * instantiateItem, and the host calls onPageSelected to notify the current page.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.ArticleListView;
import com.tallavia.calligraphy.view.CourseListView;
import com.tallavia.calligraphy.view.VideoListView;

import java.util.ArrayList;
import java.util.List;

public class WatchPagerAdapter extends PagerAdapter{
    private List<SelectableView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void onPageSelected(int position){
        pagerViews.get(position).onSelected();
    }

    public WatchPagerAdapter(Context context){
        titles.add("视频");
        titles.add("阅读");
        titles.add("教程");
        // Each list is created with a null category. The (Integer) cast gives the null argument a
        // type, so the constructor taking an Integer is the one called.
        pagerViews.add(new VideoListView(context,(Integer) null));
        pagerViews.add(new ArticleListView(context,(Integer) null));
        pagerViews.add(new CourseListView(context,(Integer) null));
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached page without dropping it, so the same instance returns when the page
        // is shown again.
        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //同样也是返回view,但参数是position
        View view = (View) pagerViews.get(position);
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
