/*
 * Feeds a ViewPager with at most one page, a WordLibraryCategoryView built from all the given
 * word-library types and wired to the change listener. The page view is created once and
 * re-attached whenever the pager instantiates it.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.WordLibraryCategoryView;

import java.util.ArrayList;
import java.util.List;

public class WordLibraryPagerAdapter extends PagerAdapter {
    private List<SelectableView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Indexes into the page list, so when no page was added any call throws
     * IndexOutOfBoundsException.
     */
    public void onPageSelected(int position){
        pagerViews.get(position).onSelected();
    }

    public WordLibraryPagerAdapter(Context context, List<WordLibraryType> wordLibraryTypes, OnWordLibraryChangeListener onWordLibraryChangeListener){
        // The title list always holds one entry, but the page is added only when the type list is
        // non-empty. With null or empty types, getCount returns 0 and the pager shows no page.
        titles.add("热门");
        if(wordLibraryTypes!=null && wordLibraryTypes.size()>0) {
            pagerViews.add(new WordLibraryCategoryView(context, wordLibraryTypes, onWordLibraryChangeListener));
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
