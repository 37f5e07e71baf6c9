/*
 * Binds a list of BlogPraise records into RecyclerView rows that reuse UserViewItemHolder's views,
 * showing each praiser's nickname, level, description and header image. The list is held by
 * reference, so getItemCount and onBindViewHolder read whatever it contains at call time. A tap on
 * a row starts PersonalActivity for that praise's user.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.util.ImageHelperLocal;

import java.util.List;

/**
 * Users who praised a post; a tap opens the user's profile.
 */
public class PraiseUserAdapter extends RecyclerView.Adapter<PraiseUserAdapter.PraiseUserHolder> {
    private Context context;
    private List<BlogPraise> praiseList;

    public PraiseUserAdapter(Context context, List<BlogPraise> praiseList) {
        this.context = context;
        this.praiseList = praiseList;
    }

    @Override
    public PraiseUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the user_view_item layout, the same one UserViewAdapter inflates, and is
        // inflated with no parent.
        return new PraiseUserHolder(LayoutInflater.from(context).inflate(R.layout.user_view_item, null));
    }

    @Override
    public void onBindViewHolder(PraiseUserHolder holder, int position) {
        holder.setData(praiseList.get(position));
    }

    @Override
    public int getItemCount() {
        return praiseList.size();
    }

    class PraiseUserHolder extends UserViewItemHolder {

        PraiseUserHolder(View view) {
            super(view, context);
        }

        void setData(final BlogPraise praise) {
            nameTv.setText(praise.getUserDetail().getNickname());
            levelView.setLevel(praise.getUserDetail().getLevel(), praise.getUserDetail().getLevelName());
            timeTv.setText(praise.getUserDetail().getDescription());
            // Clearing the bitmap first keeps a recycled holder from showing the previous user's
            // header while the new one loads.
            icon.setImageBitmap(null);
            ImageHelperLocal.getInstance(context).disPlayUserHeader(praise.getUserDetail(), icon);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    // The id goes out as a primitive long under "userId"; longValue() throws if
                    // the praise has no userId.
                    intent.putExtra("userId", praise.getUserId().longValue());
                    context.startActivity(intent);
                }
            });
        }
    }
}
