/*
 * Fills the paged search list with users, building its adapter over the base class's shared list.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;

import com.tallavia.calligraphy.adapter.UserSearchListAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.util.Constants;

import rx.Subscriber;

/**
 * User search results; a tap opens the user's page.
 */
public class UserListViewForSearch extends PageListViewForSearch<UserDetail> {

    public UserListViewForSearch(Context context) {
        super(context);
        init(new UserSearchListAdapter(context, list));
    }

    @Override
    protected void search(int pageIndex, Subscriber<Page<UserDetail>> s) {
        // Each call fetches page pageIndex of Constants.PAGE_SIZE users that match the current
        // keyword, and the result or error goes to s.
        ApiManager.getInstance(getContext()).searchUsers(pageIndex, Constants.PAGE_SIZE, currentKeyword, s);
    }
}
