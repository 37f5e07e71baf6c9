/*
 * Builds six search result pages, each a SearchView, and forwards the current keyword to whichever
 * page becomes selected.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.view.ArticleListViewForSearch;
import com.tallavia.calligraphy.view.BlogListViewForSearch;
import com.tallavia.calligraphy.view.CopybookListViewForSearch;
import com.tallavia.calligraphy.view.CourseListViewForSearch;
import com.tallavia.calligraphy.view.UserListViewForSearch;
import com.tallavia.calligraphy.view.VideoListViewForSearch;

/**
 * One result page per search type, in the order of SearchActivity's SEARCH_TYPE_* values.
 */
public class SearchPagerAdapter extends SelectablePagerAdapter<SearchView> {

    /**
     * Adds no pages, so a subclass such as SearchZidianPagerAdapter can fill the list with only
     * its own pages.
     */
    protected SearchPagerAdapter() {
    }

    public SearchPagerAdapter(Context context) {
        // A page's index is its position in the pager, so reordering these calls changes which
        // page onPageSelected(position, keyword) reaches.
        addPage("字帖", new CopybookListViewForSearch(context));
        addPage("教程", new CourseListViewForSearch(context));
        addPage("文章", new ArticleListViewForSearch(context, null));
        addPage("视频", new VideoListViewForSearch(context, null));
        addPage("帖子", new BlogListViewForSearch(context));
        addPage("用户", new UserListViewForSearch(context));
    }

    public void onPageSelected(int position, String keyword) {
        pagerViews.get(position).onSelected(keyword);
    }
}
