// Replacement of the handwriting library android.king.signature, written for this app: a popup to pick pen colour and size.
package android.king.signature.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.king.signature.config.PenConfig;
import android.king.signature.util.DisplayUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PaintSettingWindow extends PopupWindow {
    /** Pen widths in dp, by size level. */
    public static final int[] PEN_SIZES = {3, 5, 8, 12, 16};

    private OnSettingListener settingListener;

    public interface OnSettingListener {
        void onColorSetting(int color);

        void onSizeSetting(int level);
    }

    /** A row of colours over a row of sizes; the current ones are selected. */
    public PaintSettingWindow(Context context, int penColor, int penSizeLevel) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtil.dip2px(context, 8);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad);
        bg.setStroke(1, Color.LTGRAY);
        setBackgroundDrawable(bg);
        LinearLayout colorRow = new LinearLayout(context);
        LinearLayout sizeRow = new LinearLayout(context);
        content.addView(colorRow);
        content.addView(sizeRow);
        for (int color : PenConfig.PAINT_COLORS) {
            addSwatch(colorRow, color, PEN_SIZES.length - 1, color == penColor).setOnClickListener(v -> {
                select(colorRow, v);
                for (int i = 0; i < sizeRow.getChildCount(); i++) {
                    ((CircleView) sizeRow.getChildAt(i)).setPaintColor(color);
                }
                if (settingListener != null) {
                    settingListener.onColorSetting(color);
                }
            });
        }
        for (int i = 0; i < PEN_SIZES.length; i++) {
            int level = i;
            addSwatch(sizeRow, penColor, level, level == penSizeLevel).setOnClickListener(v -> {
                select(sizeRow, v);
                if (settingListener != null) {
                    settingListener.onSizeSetting(level);
                }
            });
        }
    }

    private static CircleView addSwatch(LinearLayout row, int color, int level, boolean selected) {
        CircleView view = new CircleView(row.getContext());
        int size = DisplayUtil.dip2px(row.getContext(), 36);
        row.addView(view, new LinearLayout.LayoutParams(size, size));
        view.setPaintColor(color);
        view.setRadiusLevel(level);
        view.setSelected(selected);
        return view;
    }

    private static void select(LinearLayout row, View chosen) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(row.getChildAt(i) == chosen);
        }
    }

    public void setSettingListener(OnSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    /** The window opens with a pop animation (the caller places it above and left of its anchor). */
    public void popAtTopRight() {
        setAnimationStyle(android.R.style.Animation_Dialog);
    }
}
