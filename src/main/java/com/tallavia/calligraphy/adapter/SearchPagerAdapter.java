package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.view.ArticleListViewForSearch;
import com.tallavia.calligraphy.view.BlogListViewForSearch;
import com.tallavia.calligraphy.view.CopybookListViewForSearch;
import com.tallavia.calligraphy.view.CourseListViewForSearch;
import com.tallavia.calligraphy.view.UserListViewForSearch;
import com.tallavia.calligraphy.view.VideoListViewForSearch;

import java.util.Arrays;
import java.util.List;

/**
 * One result page per search type, in the order of SearchActivity's SEARCH_TYPE_* values.
 */
public class SearchPagerAdapter extends PagerAdapter {
    private static final String[] TITLES = {"字帖", "教程", "文章", "视频", "帖子", "用户"};
    private List<SearchView> pagerViews;

    public SearchPagerAdapter(Context context) {
        pagerViews = Arrays.asList(new CopybookListViewForSearch(context), new CourseListViewForSearch(context),
                new ArticleListViewForSearch(context, null), new VideoListViewForSearch(context, null),
                new BlogListViewForSearch(context), new UserListViewForSearch(context));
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
        return TITLES[position];
    }
}
