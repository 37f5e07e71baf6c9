/*
 * Inflates a privacy screen with a title, a body text and accept and reject buttons, and reports
 * which button is tapped to a single listener. init fills the two texts. setListener must be
 * called before either button can be tapped, because both click handlers call the listener with no
 * null check. Rejecting only notifies the listener and writes nothing to preferences.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvorio.base.R;
import com.garvorio.base.util.SharePreferrencUtils;

/**
 * The privacy terms with accept and reject; accepting is stored before the listener hears of it.
 */
public class PrivacyView extends FrameLayout {

    /**
     * Callback for the two buttons; each tap fires exactly one of these methods.
     */
    public interface OnPrivacyAcceptedListener {
        void onPrivacyAccepted();

        void onPrivacyRejected();
    }

    private TextView sltzBasePrivacyTitleTv;
    private TextView sltzBasePrivacyTv;
    private OnPrivacyAcceptedListener listener;

    public PrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sltz_base_view_privacy, this);
        sltzBasePrivacyTitleTv = findViewById(R.id.sltzBasePrivacyTitleTv);
        sltzBasePrivacyTv = findViewById(R.id.sltzBasePrivacyTv);
        findViewById(R.id.sltzBasePrivacyOkBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the callback, so code reached from onPrivacyAccepted
                // can already read the accepted state.
                SharePreferrencUtils.getInstance(getContext()).setPrivacyAccepted();
                listener.onPrivacyAccepted();
            }
        });
        findViewById(R.id.sltzBasePrivacyRejectBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrivacyRejected();
            }
        });
    }

    public void setListener(OnPrivacyAcceptedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the body view built in the constructor, so callers can adjust it directly after
     * init.
     */
    public TextView getSltzBasePrivacyTv() {
        return sltzBasePrivacyTv;
    }

    /**
     * content is a CharSequence and is handed to setText unchanged, so styled text in the body
     * keeps its spans.
     */
    public void init(String title, CharSequence content) {
        sltzBasePrivacyTitleTv.setText(title);
        sltzBasePrivacyTv.setText(content);
    }
}
