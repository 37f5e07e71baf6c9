/*
 * Each page is a PersonalListView that fetches server pages and keeps its own post list and
 * relation list. Loading continues through the LRecyclerView's refresh and load-more callbacks. A
 * generic subscriber appends or replaces the items and keeps the last Page, whose number sets the
 * next request. isLoading makes refresh and load-more ignore calls while a request runs, and
 * onDelete drops a deleted post from the list.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogCollect;
import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The four pages of a profile, in PersonalActivity's PAGE_TYPE_* order: posts, collects, follows
 * and fans, each a paged list that loads when its page is first selected.
 */
public class PersonalPagerAdapter extends SelectablePagerAdapter {

    public PersonalPagerAdapter(Context context, Long userId) {
        // The index i becomes the pageType, so this title order must match PersonalActivity's
        // PAGE_TYPE_* values.
        String[] titles = {"帖子", "收藏", "关注", "粉丝"};
        for (int i = 0; i < titles.length; i++) {
            // attrs is null because these views are built in code, not inflated.
            addPage(titles[i], new PersonalListView(context, null, userId, i));
        }
    }

    /** A paged list of posts or users of the user (or, as TRIBE, of the tribe) with that id. */
    public static class PersonalListView extends LinearLayout implements SelectableView, OnLoadMoreListener, OnRefreshListener,
            BlogListAdapter.OnBlogDeteteListener {
        /**
         * Lies outside the profile's page types, so the constructor above never passes it; a
         * subclass that does loads tribe posts, and its id is the tribe's.
         */
        protected static final int TRIBE = -1;
        protected Long id;
        private int pageType;
        /**
         * Both lists exist for every page type, but only the one backing the chosen adapter is
         * ever shown.
         */
        private List<Blog> blogList = new ArrayList<>();
        private List<UserSociality> socialityList = new ArrayList<>();
        private LRecyclerView recyclerView;
        private View noDataLayout, loadingLayout;
        /**
         * The last page received. It is null before the first reply, and it is reset when a
         * refresh starts.
         */
        private Page<?> lastPage;
        /**
         * isInited stops later selections from reloading. isLoading is set for the whole time a
         * request is out.
         */
        private boolean isLoading, isInited;

        protected PersonalListView(Context context, AttributeSet attrs, Long id, int pageType) {
            super(context, attrs);
            this.id = id;
            this.pageType = pageType;
            LayoutInflater.from(context).inflate(R.layout.blog_listview, this);
            recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
            noDataLayout = findViewById(R.id.noDataLayout);
            loadingLayout = findViewById(R.id.loadingLayout);
            // Types up to PAGE_TYPE_COLLECT, and TRIBE at -1, get the post adapter, with the
            // author block hidden only on the posts page. Higher types show users.
            RecyclerView.Adapter adapter = pageType <= PersonalActivity.PAGE_TYPE_COLLECT
                    ? new BlogListAdapter(context, blogList, pageType == PersonalActivity.PAGE_TYPE_BLOGS, this)
                    : new UserSocialityListAdapter(context, socialityList, id);
            LRecylerViewUtil.initRecylerView(context, recyclerView, adapter, this, this);
        }

        @Override
        public void onSelected() {
            if (!isInited) {
                loadData(false);
            }
        }

        private void loadData(boolean isRefresh) {
            // Set before the request, so a failed first load is not retried on the next selection;
            // refresh or load-more retries it instead.
            isInited = true;
            isLoading = true;
            if (isRefresh) {
                // Dropping the last page makes the request start at 0. The lists are cleared only
                // when the reply arrives, so the old rows stay visible meanwhile.
                lastPage = null;
            }
            // For example, once page 2 has arrived the next request asks for page 3; with no page
            // yet it asks for 0.
            int page = lastPage != null ? lastPage.getNumber() + 1 : 0;
            ApiManager api = ApiManager.getInstance(getContext());
            if (pageType == TRIBE) {
                api.getTribeBlogs(page, Constants.PAGE_SIZE, id, this.<Blog>subscriber(isRefresh));
            } else if (pageType == PersonalActivity.PAGE_TYPE_BLOGS) {
                api.getBlogsForUser(page, Constants.PAGE_SIZE, id, this.<Blog>subscriber(isRefresh));
            } else if (pageType == PersonalActivity.PAGE_TYPE_COLLECT) {
                api.getUserCollectBlogs(page, Constants.PAGE_SIZE, id, this.<BlogCollect>subscriber(isRefresh));
            } else {
                // Every type not handled above loads relations, and any type other than
                // PAGE_TYPE_CARE is treated as FANS.
                api.getUserSocialityList(page, Constants.PAGE_SIZE, id,
                        pageType == PersonalActivity.PAGE_TYPE_CARE ? RelationType.CARE : RelationType.FANS,
                        this.<UserSociality>subscriber(isRefresh));
            }
        }

        /**
         * One generic subscriber serves every page type; each item's class decides which list
         * receives it.
         */
        private <T> Subscriber<Page<T>> subscriber(final boolean isRefresh) {
            return new Subscriber<Page<T>>() {
                @Override
                public void onCompleted() {
                    // Only hides the loading view. isLoading is cleared in onNext or onError.
                    loadingLayout.setVisibility(GONE);
                }

                @Override
                public void onError(Throwable e) {
                    // Clearing the flag lets refresh or load-more try again, and lastPage stays as
                    // it was.
                    isLoading = false;
                    // Ends the LRecyclerView's refresh or load-more state on failure, as onNext
                    // does on success.
                    recyclerView.refreshComplete(Constants.PAGE_SIZE);
                    loadingLayout.setVisibility(GONE);
                    ApiHandleUtil.httpException(e, getContext(), true);
                }

                @Override
                public void onNext(Page<T> page) {
                    recyclerView.refreshComplete(Constants.PAGE_SIZE);
                    // Driven by the total across all pages, so the empty view shows only when the
                    // server has no items at all.
                    noDataLayout.setVisibility(page.getTotalElements() == 0 ? VISIBLE : GONE);
                    lastPage = page;
                    // The lists are cleared here, after new data arrives, so a failed refresh
                    // keeps the old rows.
                    if (isRefresh) {
                        blogList.clear();
                        socialityList.clear();
                    }
                    for (T item : page.getContent()) {
                        // BlogCollect is tested first and contributes its wrapped Blog. Any item
                        // that is neither kind is cast to UserSociality, and any other type throws
                        // ClassCastException.
                        if (item instanceof BlogCollect) {
                            blogList.add(((BlogCollect) item).getBlog());
                        } else if (item instanceof Blog) {
                            blogList.add((Blog) item);
                        } else {
                            socialityList.add((UserSociality) item);
                        }
                    }
                    // Reached through the view because the adapter built in the constructor is not
                    // kept in a field.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Cleared last, so load-more cannot start before the new items are in the
                    // lists.
                    isLoading = false;
                }
            };
        }

        @Override
        public void onLoadMore() {
            if (isLoading) {
                return;
            }
            // With no page (a load failed) page 0 loads as a refresh.
            if (lastPage != null && lastPage.isLastPage()) {
                // When the last page is already in, setNoMore stops further load requests and no
                // call goes out.
                recyclerView.setNoMore(true);
                return;
            }
            loadData(lastPage == null);
        }

        @Override
        public void onRefresh() {
            if (isLoading) {
                return;
            }
            loadData(true);
        }

        @Override
        public void onDelete(Blog blog) {
            // Removes the first element equal to the given post; the adapter passes back the
            // object it bound, so it is found in the list.
            blogList.remove(blog);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
