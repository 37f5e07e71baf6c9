/*
 * Renders one row per UserSociality, showing the related user's nickname, level, description and
 * header image; tapping the row opens PersonalActivity for that related user. A status button
 * appears only when the logged-in user is the owner of this list (userId). Its label and
 * background follow the relation status, and it is clickable only in the CARE_ME state, where a
 * tap sends a create-care request through ApiManager. On success the status is changed in place on
 * the list item and the whole list is redrawn.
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
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.RelationStatus;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.view.LevelView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserSocialityListAdapter extends RecyclerView.Adapter<UserSocialityListAdapter.UserSocialityItemHolder> {

    private Context context;
    /**
     * Starts empty but is always replaced by the constructor argument, which the adapter then
     * reads by reference.
     */
    private List<UserSociality> socialityList = new ArrayList<>();

    /**
     * Id of the user whose relations are listed, compared with the logged-in user to decide
     * whether status buttons appear. It is stored as a primitive, so passing a null Long to the
     * constructor throws NullPointerException on unboxing.
     */
    private long userId;

    public UserSocialityListAdapter(Context context, List<UserSociality> socialityList, Long userId) {
        this.context = context;
        this.socialityList = socialityList;
        this.userId = userId;
    }

    @Override
    public UserSocialityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.usersociality_list_item, null);
        return new UserSocialityItemHolder(view);
    }

    @Override
    public void onBindViewHolder(UserSocialityItemHolder holder, int position) {
        holder.setData(socialityList.get(position));
    }

    @Override
    public int getItemCount() {
        return socialityList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class UserSocialityItemHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView icon;
        TextView nameTv;
        LevelView levelView;
        TextView signTv;
        TextView statusBtn;


        public UserSocialityItemHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            nameTv = view.findViewById(R.id.nameTv);

            levelView = view.findViewById(R.id.levelView);
            signTv = view.findViewById(R.id.signTv);
            statusBtn = view.findViewById(R.id.statusBtn);
            layout = view.findViewById(R.id.layout);
        }

        public void setData(final UserSociality userSociality) {

            nameTv.setText(userSociality.getRelationUserDetail().getNickname());
            levelView.setLevel(userSociality.getRelationUserDetail().getLevel(), userSociality.getRelationUserDetail().getLevelName());
            signTv.setText(userSociality.getRelationUserDetail().getDescription());
            List<Object> imgs = new ArrayList<>();

            // Removes the image from this recycled holder's previous binding before the new header
            // is requested.
            icon.setImageBitmap(null);
            ImageHelperLocal.getInstance(context).disPlayUserHeader(userSociality.getRelationUserDetail(), icon);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", userSociality.getRelationUserId());
                    context.startActivity(intent);
                }
            });

            // Looked up on every bind, so a change of login shows up the next time the rows are
            // rebound.
            User currentUser = UserService.getInstance(context).getCurrentLoginUser();
            // Reset before the branch because holders are reused. Without it, a row that once
            // showed the clickable CARE_ME state would keep that click handler after being rebound
            // to a row in another state.
            statusBtn.setOnClickListener(null);
            if (currentUser != null && currentUser.getId() == userId) {
                statusBtn.setVisibility(View.VISIBLE);
                if (userSociality.getRelationStatus() == RelationStatus.CARE_BOTH) {
                    statusBtn.setText("互相关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                } else if (userSociality.getRelationStatus() == RelationStatus.CARE_HIM) {
                    statusBtn.setText("已关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                } else if (userSociality.getRelationStatus() == RelationStatus.CARE_ME) {
                    statusBtn.setText("+关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_care);
                    statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApiManager.getInstance(context).createUserCare(userSociality.getRelationUserId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String response) {
                                    // Reads the status again when the response arrives: CARE_ME
                                    // becomes CARE_BOTH, and any other value becomes CARE_HIM.
                                    if (userSociality.getRelationStatus() == RelationStatus.CARE_ME) {
                                        userSociality.setRelationStatus(RelationStatus.CARE_BOTH);
                                    } else {
                                        userSociality.setRelationStatus(RelationStatus.CARE_HIM);
                                    }

                                    // Rebinds every row, which gives this row the new label and
                                    // background and drops its click handler.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                } else {
                    // Any other status, including null, hides the button.
                    statusBtn.setVisibility(View.GONE);
                }
            } else {
                statusBtn.setVisibility(View.GONE);
            }

        }
    }


}
