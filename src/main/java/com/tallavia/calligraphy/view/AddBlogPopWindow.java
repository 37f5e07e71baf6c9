/*
 * Popup with two choices, posting works or posting a video. A tap opens the blog editor with the
 * matching BlogType under the "type" extra, or opens the login screen when no user is signed in.
 * Each constructor stores the context before calling init, because init inflates the layout from
 * it and the click handler starts activities with it.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogEditActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.service.UserService;

public class AddBlogPopWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View addWorksView;
    private View addVideoView;

    public AddBlogPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public AddBlogPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AddBlogPopWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Public, although each constructor already calls it; calling it again replaces the content
     * view and binds the listeners again.
     */
    public void init(){
        // set the popup window's width,height
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View popupWidwow = LayoutInflater.from(context).inflate(
                R.layout.addblog_popwindow, null);
        // set the popup window's content view
        this.setContentView(popupWidwow);
        // set the popup window's background
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
        // make the popup window focusable
        this.setFocusable(true);

        this.addWorksView = popupWidwow.findViewById(R.id.addWorks);
        addWorksView.setOnClickListener(this);
        this.addVideoView = popupWidwow.findViewById(R.id.addVideo);
        addVideoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check comes first, so while signed out both buttons lead to LoginActivity, and
        // the early return keeps the popup open.
        if (!UserService.getInstance(context).isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }else if (v == addWorksView) {
            Intent intent = new Intent(context, BlogEditActivity.class);
            intent.putExtra("type", BlogType.WORKS);
            context.startActivity(intent);
        }else if (v == addVideoView) {
            Intent intent = new Intent(context, BlogEditActivity.class);
            intent.putExtra("type", BlogType.VIDEO);
            context.startActivity(intent);
        }

        // Reached only after a signed-in tap, so the popup closes once the editor has been
        // started.
        dismiss();
    }
}
