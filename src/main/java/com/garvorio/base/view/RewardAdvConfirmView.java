/*
 * Inflates a confirm prompt that stays GONE until show is called. show wires the OK and reject
 * buttons to the given listener and then makes the view visible. Each call replaces both click
 * handlers, so only the latest listener hears taps. Nothing here hides the view again after a tap.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garvorio.base.R;

/**
 * The prompt before a reward video, hidden until show(): OK watches the video, reject leaves.
 */
public class RewardAdvConfirmView extends FrameLayout {

    public interface RewardAdvConfirmViewListener {
        void onOk();

        void onReject();
    }

    public RewardAdvConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sltz_base_view_reward_confirm, this);
        // Hidden from construction, so the prompt appears only through show.
        setVisibility(GONE);
    }

    public void show(final RewardAdvConfirmViewListener listener) {
        findViewById(R.id.sltzBaseRewardOkBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk();
            }
        });
        findViewById(R.id.sltzBaseRewardRejectBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReject();
            }
        });
        setVisibility(VISIBLE);
    }
}
