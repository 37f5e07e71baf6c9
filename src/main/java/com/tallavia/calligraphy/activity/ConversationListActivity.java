/*
 * Hosts the conversation list screen with a back button that finishes the activity. It reads a
 * title query parameter from the launching intent's data URI, so it must be started with a data
 * URI or getData() returns null and the read throws.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tallavia.calligraphy.R;

/**
 * 消息页面
 */
public class ConversationListActivity extends FragmentActivity implements View.OnClickListener {
    private TextView titleTv;
    private View backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        backImage=findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv=findViewById(R.id.titleTv);
        String title = getIntent().getData().getQueryParameter("title");
        if (TextUtils.isEmpty(title)) {
        } else {
        }
    }

    @Override
    public void onClick(View v) {
        if(v==backImage){
            finish();
        }
    }
}
