/*
 * Binds one user relation entry: it blanks the name text, the time text and the icon, loads the
 * related user's header image, and makes the row open PersonalActivity for that user.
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
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.util.ImageHelperLocal;

import java.util.ArrayList;

public class UserCareItemHolder extends RecyclerView.ViewHolder {
	private Context context;
	View layout;
	ImageView icon;
	TextView nameTv;
	TextView timeTv;

	public UserCareItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        icon = itemView.findViewById(R.id.icon);
        nameTv = itemView.findViewById(R.id.nameTv);
        timeTv = itemView.findViewById(R.id.timeTv);
	}

	public void setData(final UserSociality sociality, final int position) {
        nameTv.setText("");
        timeTv.setText("");
        ArrayList<String> image = new ArrayList<>();
        // Cleared first, so a recycled row starts without the previous user's bitmap.
        icon.setImageBitmap(null);
		ImageHelperLocal.getInstance(context).disPlayUserHeader(sociality.getRelationUserDetail(), icon);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // Sends the related user's id under key "userId"; the handler uses the sociality
                // captured at this bind, and setData replaces it on every rebind.
                intent.putExtra("userId", sociality.getRelationUserId());
                context.startActivity(intent);
            }
        });

	}

}
