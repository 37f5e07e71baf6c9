/*
 * Shows tribes as rows with logo, name, post and member counts and a join button, and tapping a
 * row opens TribeActivity with that tribe as an extra. setData rewires both click handlers on
 * every bind, so a recycled holder's taps act only for the tribe it now shows. The join button
 * checks login through UserService, then calls ApiManager to quit or join depending on the tribe's
 * flag at tap time. On success it flips that flag and redraws the label.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.TribeActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.bean.TribeUser;
import com.tallavia.calligraphy.service.UserService;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeListAdapter extends RecyclerView.Adapter<TribeListAdapter.TribeItemHolder> {
    private Context context;
    /**
     * The constructor swaps this empty list for the caller's own list, not a copy, so getItemCount
     * and binding read the caller's list directly.
     */
    private List<Tribe> tribeList = new ArrayList<>();
    public TribeListAdapter(Context context, List<Tribe> tribeList) {
        this.context = context;
        this.tribeList = tribeList;
    }

    @Override
    public TribeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tribe_list_item, null);
        // The holder gets the adapter's context, which it uses for image loading, starting
        // TribeActivity and API calls.
        return new TribeItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(TribeItemHolder holder, int position) {
        holder.setData(tribeList.get(position));
    }

    @Override
    public int getItemCount() {
        return tribeList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Static, so it keeps no link to the adapter; its private itemView field hides the base class
     * field of the same name but points at the same view.
     */
    public static class TribeItemHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View itemView;
        private ImageView icon;
        private TextView titleTv;
        private Button careBtn;
        private TextView infoTv;
        public TribeItemHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.icon);
            titleTv = itemView.findViewById(R.id.titleTv);
            careBtn = itemView.findViewById(R.id.careBtn);
            infoTv = itemView.findViewById(R.id.infoTv);
        }

        /**
         * Request callbacks started from this bind keep acting on this tribe even after the holder
         * is rebound, since they capture it.
         */
        public void setData(final Tribe tribe) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(tribe.getLogo(), icon);
            titleTv.setText(tribe.getName());
            // Example: 12 posts and 3 members give "12个帖子   3个成员", with three spaces between the
            // parts.
            infoTv.setText(tribe.getBlogCount() + "个帖子   " + tribe.getMemberCount() + "个成员");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TribeActivity.class);
                    // putExtra with an object compiles only if Tribe is Serializable or
                    // Parcelable.
                    intent.putExtra("tribe", tribe);
                    context.startActivity(intent);
                }
            });

            // Button state follows getIsJoined(): grey "已加入" when joined, dark "加入" otherwise.
            // Both request callbacks repeat this mapping, for the tribe in the button's tag, and
            // must stay in step with it.
            if(tribe.getIsJoined()){
                careBtn.setText("已加入");
                careBtn.setTextColor(Color.parseColor("#999999"));
            }else{
                careBtn.setText("加入");
                careBtn.setTextColor(Color.parseColor("#202020"));
            }
            // Set on every bind; the success callbacks cast this tag back to Tribe, so nothing
            // else may be stored here.
            careBtn.setTag(tribe);
            // A holder recycled mid-request may still be unclickable from its old tribe; this bind
            // makes it tappable again.
            careBtn.setClickable(true);
            careBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks repeat taps while a request is in flight. Every exit path turns the
                    // button back on: login refused, request error and request success; so
                    // does a new bind of the row.
                    careBtn.setClickable(false);
                    // When this returns false no request is sent, and the else branch re-enables
                    // the button.
                    if (UserService.getInstance(context).checkAndToLogin()) {
                        // The flag is read at tap time, so after a join succeeds, the next tap on
                        // the same row sends a quit.
                        if(tribe.getIsJoined()){
                            // RxJava 1 Subscriber; onCompleted is empty, so all handling sits in
                            // onError and onNext.
                            ApiManager.getInstance(context).quitTribe(tribe.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    careBtn.setClickable(true);
                                    // On error the join flag and label stay as they were, so the
                                    // next tap retries the same action.
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String response) {
                                    careBtn.setClickable(true);
                                    // Writes to the Tribe object held in the list, so later
                                    // rebinds of this row show the new state. The label is
                                    // redrawn for the tribe the holder shows now.
                                    tribe.setIsJoined(false);
                                    // Example: quit sent for tribe A, row rebound to joined tribe
                                    // B before the reply; A's flag turns false, yet the button
                                    // shows B's 已加入.
                                    if(((Tribe) careBtn.getTag()).getIsJoined()){
                                        careBtn.setText("已加入");
                                        careBtn.setTextColor(Color.parseColor("#999999"));
                                    }else{
                                        careBtn.setText("加入");
                                        careBtn.setTextColor(Color.parseColor("#202020"));
                                    }
                                }
                            });
                        }else{
                            // Join path for a tribe not joined at tap time; its error handling
                            // matches the quit path.
                            ApiManager.getInstance(context).joinTribe(tribe.getId(), new Subscriber<TribeUser>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    careBtn.setClickable(true);
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(TribeUser tribeUser) {
                                    careBtn.setClickable(true);
                                    // As with quitting, the list entry itself is marked as joined,
                                    // and the label is then redrawn from the flag of the tribe
                                    // the holder shows now.
                                    tribe.setIsJoined(true);
                                    // Example: with no rebind the tag is still this tribe, now
                                    // joined, so the button turns grey 已加入.
                                    if(((Tribe) careBtn.getTag()).getIsJoined()){
                                        careBtn.setText("已加入");
                                        careBtn.setTextColor(Color.parseColor("#999999"));
                                    }else{
                                        careBtn.setText("加入");
                                        careBtn.setTextColor(Color.parseColor("#202020"));
                                    }
                                }
                            });

                        }
                    } else {
                        careBtn.setClickable(true);
                    }
                }
            });

        }
    }
}
