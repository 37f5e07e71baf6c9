/*
 * Lazily created singleton that shows a user's avatar: it uses the bundled default drawable when
 * the header URL is empty, and otherwise hands the URL to the shared ImageHelper.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.UserDetail;
import com.garvorio.base.util.ImageHelper;

public class ImageHelperLocal {
    private static ImageHelperLocal instance;

    private Context context;

    private ImageHelperLocal(Context context) {
       this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the process; the contexts given on
     * later calls are ignored.
     */
    public static ImageHelperLocal getInstance(Context context){
        if (instance == null) {
            instance = new ImageHelperLocal(context);
        }

        return instance;
    }

    public void disPlayUserHeader(UserDetail user, ImageView imageView){
        if (TextUtils.isEmpty(user.getHeaderUrl())) {
            imageView.setImageResource(R.drawable.header_default);
            return;
        }

        ImageHelper.getInstance(context).disPlayQiniuImage(user.getHeaderUrl(), imageView);
    }
}
