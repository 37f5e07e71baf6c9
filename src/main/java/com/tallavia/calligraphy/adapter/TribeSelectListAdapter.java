/*
 * Lists tribes for picking one, with the same row and join button as the plain tribe list. Tapping
 * a row passes its tribe to an OnTribeSelectedListener only when the tribe is joined; otherwise a
 * CommonDialog alert asks the user to join first. The join button checks login, then quits or
 * joins by the flag at tap time and flips it on success. Because that flip writes to the same
 * Tribe object the row click reads, a row becomes selectable right after a join, with no rebind.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.bean.TribeUser;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.view.CommonDialog;
import com.tallavia.calligraphy.view.TribeSelectListView;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeSelectListAdapter extends RecyclerView.Adapter<TribeSelectListAdapter.TribeItemHolder> {
    private Context context;
    private List<Tribe> tribeList = new ArrayList<>();
    /**
     * May be null, in which case tapping a joined row does nothing.
     */
    private com.tallavia.calligraphy.view.TribeSelectListView.OnTribeSelectedListener listener;
    public TribeSelectListAdapter(Context context, List<Tribe> tribeList, TribeSelectListView.OnTribeSelectedListener listener) {
        this.context = context;
        // The caller's list is kept as is, not copied; counts and binds read it directly.
        this.tribeList = tribeList;
        this.listener = listener;
    }

    @Override
    public TribeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tribe_list_item, null);
        return new TribeItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(TribeItemHolder holder, int position) {
        // Every holder gets the same listener, handed in again on each bind.
        holder.setData(tribeList.get(position),listener);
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
     * Static holder built from the same layout as the plain tribe list; its itemView field hides
     * the base class field but holds the same view.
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
         * Both click handlers capture tribe and listener; request callbacks started from one bind
         * keep acting on that tribe even after the holder shows another.
         */
        public void setData(final Tribe tribe, final TribeSelectListView.OnTribeSelectedListener listener) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(tribe.getLogo(), icon);
            titleTv.setText(tribe.getName());
            // Example: 0 posts and 1 member give "0个帖子   1个成员".
            infoTv.setText(tribe.getBlogCount() + "个帖子   " + tribe.getMemberCount() + "个成员");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, not bind time, so a join made on this row takes effect
                    // here at once.
                    if (!tribe.getIsJoined()) {
                        new CommonDialog(context, "请先加入该部落").alert();
                        return;
                    }
                    if (listener != null) {
                        listener.onTribeSelected(tribe);
                    }
                }
            });

            // Grey "已加入" means joined, dark "加入" means not joined. The callbacks below use the
            // same mapping, for the tribe in the button's tag (the row may show another by then).
            if(tribe.getIsJoined()){
                careBtn.setText("已加入");
                careBtn.setTextColor(Color.parseColor("#999999"));
            }else{
                careBtn.setText("加入");
                careBtn.setTextColor(Color.parseColor("#202020"));
            }
            // The success callbacks cast this tag back to Tribe to pick the label, so it must
            // always be a Tribe.
            careBtn.setTag(tribe);
            // Undoes a disabled state left by a request started for the tribe this holder showed
            // before.
            careBtn.setClickable(true);
            careBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled until the request ends, login is refused or the row is bound
                    // again, so one tap sends at most one request.
                    careBtn.setClickable(false);
                    // A false result sends nothing and re-enables the button in the else branch.
                    if (UserService.getInstance(context).checkAndToLogin()) {
                        if(tribe.getIsJoined()){
                            // RxJava 1 Subscriber; onCompleted is empty, and an error leaves the
                            // flag and label as they were.
                            ApiManager.getInstance(context).quitTribe(tribe.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    careBtn.setClickable(true);
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String response) {
                                    careBtn.setClickable(true);
                                    // From here on, tapping this tribe's row shows the join alert
                                    // instead of selecting it.
                                    tribe.setIsJoined(false);
                                    // Example: if the row still shows this tribe, the tag's flag
                                    // is now false and the button turns dark 加入.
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
                            // Join path; on error the flag stays false, so tapping the row keeps
                            // showing the alert.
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
                                    // After this, tapping the row passes this tribe to the
                                    // listener instead of alerting.
                                    tribe.setIsJoined(true);
                                    // Example: the reply arrives after the row was rebound to
                                    // tribe B, not joined; this tribe becomes joined but the
                                    // button still shows B's 加入.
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
