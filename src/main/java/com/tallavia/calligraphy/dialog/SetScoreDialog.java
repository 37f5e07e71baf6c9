/*
 * Lets the user choose a blog's score with a seek bar that is mirrored into an editable text
 * field, then sends the number in the text field to the server. Both controls start at the blog's
 * current score. Moving the bar overwrites the text, but typing in the field does not move the
 * bar. On OK the text is parsed and passed to ApiManager.updateScore, and only a server response
 * notifies the listener and shows a success toast. OK leaves the dialog open; the cancel button is
 * the only control that dismisses it.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;

import rx.Subscriber;

/**
 * 设置分数的Dialog
 */
public class SetScoreDialog extends Dialog implements
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    private Activity activity;
    private Blog blog;
    private EditText scoreTv;
    private SeekBar scoreSeekBar;
    private View okBtn;
    private View cancelBtn;
    private int score;
    /**
     * This may be null; onNext checks it before calling.
     */
    private OnBlogScoreUpdatedListener onBlogScoreUpdatedListener;

    /**
     * Receives the score that was actually sent, only after the server has answered.
     */
    public static interface OnBlogScoreUpdatedListener {
        void onScoreUpdated(int proScore);
    }

    public SetScoreDialog(Activity activity, Blog blog, OnBlogScoreUpdatedListener onBlogScoreUpdatedListener) {
        super(activity, R.style.Theme_Dialog_From_Bottom);
        this.activity = activity;
        this.blog = blog;
        this.onBlogScoreUpdatedListener = onBlogScoreUpdatedListener;
        setContentView(R.layout.dialog_set_score);
        scoreTv = this.findViewById(R.id.scoreTv);
        scoreTv.setText(blog.getScore() + "");

        scoreSeekBar = this.findViewById(R.id.scoreSeekBar);
        // The change listener is attached after setProgress, so this initial value does not run
        // onProgressChanged. If the bar's range clamps the score, the bar and the text can differ
        // until the bar is moved.
        scoreSeekBar.setProgress(blog.getScore());
        scoreSeekBar.setOnSeekBarChangeListener(this);

        okBtn = this.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
        cancelBtn = this.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        fullScreen(activity);
    }

    private void fullScreen(Context c) {
        // The cast requires an Activity; the constructor always passes its activity argument.
        Display d = ((Activity) c).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Only the width is set to the display width; gravity and dimming are left to the dialog
        // theme.
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for drags and for programmatic changes alike, since fromUser is ignored, and
        // each call replaces any value the user typed.
        score = progress;
        scoreTv.setText(score + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        if (v == okBtn) {
            // report the value actually sent to the server
            final int newScore;
            try {
                // The text is parsed rather than the bar read, so a typed value is what gets sent.
                // For example "85" gives 85, while an empty or non-numeric entry throws, shows the
                // "enter a score" toast and returns before any request is made.
                newScore = Integer.parseInt(scoreTv.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(activity, "请输入分数", Toast.LENGTH_SHORT).show();
                return;
            }
            // newScore is final so that the anonymous subscriber can capture it for onNext.
            ApiManager.getInstance(activity).updateScore(blog.getId(), newScore, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed request goes to the shared HTTP error handler; the listener is not
                    // called and the dialog stays open.
                    ApiHandleUtil.httpException(e, activity, true);
                }

                @Override
                public void onNext(String str) {
                    if (onBlogScoreUpdatedListener != null) {
                        onBlogScoreUpdatedListener.onScoreUpdated(newScore);
                    }
                    Toast.makeText(activity, "设置成功", Toast.LENGTH_LONG).show();
                }
            });
        } else if (v == cancelBtn) {
            this.dismiss();
        }
    }

}
