// Replacement of the handwriting library android.king.signature, written for this app: dp to px.
package android.king.signature.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
