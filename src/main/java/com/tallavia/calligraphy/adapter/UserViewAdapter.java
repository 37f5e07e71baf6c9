/*
 * Shows a list of UserView records in rows built from user_view_item, with each row's content set
 * by UserViewItemHolder.setData. The list is kept by reference, so changes to it show once the
 * adapter is notified.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.UserView;

import java.util.List;

/**
 * Visitors of a profile, one UserViewItemHolder row each.
 */
public class UserViewAdapter extends RecyclerView.Adapter<UserViewItemHolder> {
    private Context context;
    private List<UserView> userViewList;

    public UserViewAdapter(Context context, List<UserView> userViewList) {
        this.context = context;
        this.userViewList = userViewList;
    }

    @Override
    public UserViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so its root gets no layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.user_view_item, null);
        return new UserViewItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserViewItemHolder holder, int position) {
        holder.setData(userViewList.get(position));
    }

    @Override
    public int getItemCount() {
        return userViewList.size();
    }
}
