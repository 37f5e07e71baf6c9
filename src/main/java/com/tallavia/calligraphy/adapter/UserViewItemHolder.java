/*
 * Binds one profile-visit record to a row: the visitor's nickname, level and header image plus the
 * visit time, with a tap opening PersonalActivity for the visitor. It is a standalone holder, so
 * whatever inflates the row must supply a view containing layout1, icon, nameTv, timeTv and
 * levelView.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.bean.UserView;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.view.LevelView;

import java.text.SimpleDateFormat;

public class UserViewItemHolder extends RecyclerView.ViewHolder {
    View layout;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    LevelView levelView;
    private Context context;

    public UserViewItemHolder(View view, Context context) {
        super(view);
        this.context = context;
        layout = view.findViewById(R.id.layout1);
        icon = view.findViewById(R.id.icon);
        nameTv = view.findViewById(R.id.nameTv);

        timeTv = view.findViewById(R.id.timeTv);

        levelView = view.findViewById(R.id.levelView);
    }

    public void setData(final UserView userView) {
        final UserDetail userDetail = userView.getViewer();

        nameTv.setText(userDetail.getNickname());
        levelView.setLevel(userView.getViewer().getLevel(), userView.getViewer().getLevelName());
        // Formats the visit date as month-day hour:minute in the device's default time zone, so a
        // visit on 5 March at 14:07 shows as 03-05 14:07 after the label prefix. getCreateDate
        // must not be null, or format throws.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        timeTv.setText("访问时间：" + sdf.format(userView.getCreateDate()));

        icon.setImageBitmap(null);
        ImageHelperLocal.getInstance(context).disPlayUserHeader(userDetail, icon);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", userDetail.getUserId());
                context.startActivity(intent);
            }
        });
    }

}
