// Replacement of the handwriting library android.king.signature, written for this app: measure specs for a popup.
package android.king.signature.util;

import android.view.View;
import android.view.ViewGroup;

public class SystemUtil {
    /** A window size (px or WRAP_CONTENT) as a measure spec for its content view. */
    public static int makeDropDownMeasureSpec(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), View.MeasureSpec.EXACTLY);
    }
}
