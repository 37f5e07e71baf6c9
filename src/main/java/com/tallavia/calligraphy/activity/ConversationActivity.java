/*
 * Shows a conversation screen whose title and target come from query parameters of the launching
 * intent's data URI. The title is applied only when present, and the target id, when it parses as
 * a long, is used to request that user's detail. The activity must be started with a data URI;
 * without one getData() returns null and the query reads throw.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.UserDetail;

import rx.Subscriber;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {
    private TextView titleTv;
    private View backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        backImage=findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv=findViewById(R.id.titleTv);
        String title = getIntent().getData().getQueryParameter("title");
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        String targetIds= getIntent().getData().getQueryParameter("targetId");
        // Long.parseLong throws on a null or non-numeric target id; the catch turns that into
        // skipping the user lookup.
        try {
            long userId=Long.parseLong(targetIds);
            loadUserInfo(userId);
        }catch (Exception e){
            // invalid or missing target id: nothing to load
        }
    }

    @Override
    public void onClick(View v) {
        if(v==backImage){
            finish();
        }
    }

    private void loadUserInfo(long userId){
        // The subscriber does nothing with the result, so neither success nor failure changes the
        // screen.
        ApiManager.getInstance(this).getUserDetail(userId, new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetail userDetail) {
            }
        });
    }
}
