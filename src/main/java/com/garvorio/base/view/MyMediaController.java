/*
 * Adds a small top-right bar with a download icon and a full-screen icon to the platform
 * MediaController. The bar is built on the first setAnchorView call, so both getters return null
 * before then. Callers attach their own click handling to the returned views.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.garvorio.base.R;

// 系统播放控制条，右上角加上"全屏"和"下载"按钮；按钮在控制条挂到VideoView上之后才有
public class MyMediaController extends MediaController {
    private LinearLayout buttonBar;
    private ImageView fullScreenImage;
    private ImageView downloadImage;

    public MyMediaController(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        if (buttonBar == null) {
            buttonBar = new LinearLayout(getContext());
            // Download is added first, so it sits to the left of the full-screen icon.
            downloadImage = addButton(R.drawable.sltz_base_download);
            fullScreenImage = addButton(R.drawable.sltz_base_fullscreen);
        }
        // The inherited LayoutParams is FrameLayout's, and its gravity pins the bar to the top end
        // corner.
        addView(buttonBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    private ImageView addButton(int res) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(res);
        int size = getResources().getDimensionPixelSize(R.dimen.sltz_base_controller_button);
        // A quarter of the size on each side leaves half the width for the icon. For example, 48
        // px gives 12 px padding and a 24 px image area.
        button.setPadding(size / 4, size / 4, size / 4, size / 4);
        buttonBar.addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    public View getFullScreenImage() {
        return fullScreenImage;
    }

    public View getDownloadImage() {
        return downloadImage;
    }
}
