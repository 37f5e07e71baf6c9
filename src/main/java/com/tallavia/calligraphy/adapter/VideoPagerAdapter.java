/*
 * Supplies ViewPager pages from a list of tab categories, creating one VideoListView per category
 * and a parallel title list, so page i has title i. Pages are created once in the constructor and
 * reused: instantiateItem attaches the cached view and destroyItem detaches it without discarding
 * it. The host must call onPageSelected itself to tell a page that it became current.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.VideoListView;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {
    private List<SelectableView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void onPageSelected(int position){
        pagerViews.get(position).onSelected();
    }

    public VideoPagerAdapter(Context context, List<TabCategory> categoryList){
        for (TabCategory category : categoryList) {
            titles.add(category.getTitle());
            pagerViews.add(new VideoListView(context,category.getType()));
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
    public Object instantiateItem(ViewGroup container, final int position) {
        //同样也是返回view,但参数是position
        View view = (View) pagerViews.get(position);
        // Each SelectableView is cast to View here, so every page added must also be a View.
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
