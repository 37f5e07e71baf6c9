/*
 * Shows user search results in a RecyclerView. Each row displays a user's nickname, level,
 * description text and header image, and tapping the row opens PersonalActivity for that user.
 * Rows are read straight from the list given to the constructor, so the caller owns that list and
 * must call the RecyclerView notify methods after changing it.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.view.LevelView;

import java.util.List;

public class UserSearchListAdapter extends RecyclerView.Adapter<UserSearchListAdapter.UserSearchItemHolder> {

    private Context context;

    /**
     * Held by reference and read on every count and bind. A null list throws NullPointerException
     * as soon as the rows are counted or bound.
     */
    private List<UserDetail> userList;

    public UserSearchListAdapter(Context context, List<UserDetail> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public UserSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
        return new UserSearchItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserSearchItemHolder holder, int position) {
        holder.setData(userList.get(position));
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class UserSearchItemHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView icon;
        TextView nameTv;
        TextView timeTv;
        LevelView levelView;

        private Context context;

        public UserSearchItemHolder(View view, Context context) {
            super(view);
            this.context = context;
            layout = view.findViewById(R.id.layout1);
            icon = view.findViewById(R.id.icon);
            nameTv = view.findViewById(R.id.nameTv);

            timeTv = view.findViewById(R.id.timeTv);

            levelView = view.findViewById(R.id.levelView);
        }

        public void setData(final UserDetail userDetail) {

            nameTv.setText(userDetail.getNickname());
            levelView.setLevel(userDetail.getLevel(),userDetail.getLevelName());
            timeTv.setText(userDetail.getDescription());

            // Clears the image left by the user this recycled holder showed before, and only then
            // requests the header for the new user.
            icon.setImageBitmap(null);
            ImageHelperLocal.getInstance(context).disPlayUserHeader(userDetail,icon);
            // The listener is replaced on every bind, so a tap always opens the user last bound to
            // this row, whose id is sent in the "userId" extra.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId",userDetail.getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
