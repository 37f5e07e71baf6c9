// Replacement of the handwriting library android.king.signature, written for this app: status bar height.
package android.king.signature.util;

import android.content.Context;

public class StatusBarCompat {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
