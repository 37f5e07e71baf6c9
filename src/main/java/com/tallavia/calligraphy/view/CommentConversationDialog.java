/*
 * A dialog sliding from the bottom that hosts a CommentConversationView. initWithData passes the
 * comment and adapter to the view and turns its close action into dismiss. The view is created and
 * sized in the constructor, so the dialog is ready before data arrives.
 */
package com.tallavia.calligraphy.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogCommentListAdapter;
import com.tallavia.calligraphy.bean.BlogComment;

/**
 * Bottom dialog holding the CommentConversationView of one comment; its close button dismisses.
 */
public class CommentConversationDialog extends Dialog {
    /**
     * Created once per dialog. initWithData can call it again to show another comment.
     */
    private CommentConversationView conversationView;

    public CommentConversationDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog_From_Bottom);
        conversationView = new CommentConversationView(activity);
        setContentView(conversationView);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and two thirds of the screen height: on a display 1920 pixels tall, the
        // window is 1920 * 2 / 3 = 1280 pixels high.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
    }

    public void initWithData(BlogComment comment, BlogCommentListAdapter adapter) {
        // The adapter is passed through unchanged, and the listener given here dismisses the
        // dialog.
        conversationView.init(comment, adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
