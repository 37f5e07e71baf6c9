/*
 * A text view that shows a level as "Lv" plus the number, then the level name after a space when
 * the name is non-null.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A user's level as a small badge: "Lv3 秀才".
 */
public class LevelView extends AppCompatTextView {

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level, String levelName) {
        // setLevel(3, null) gives "Lv3", and a non-null name is appended after a space.
        setText("Lv" + level + (levelName == null ? "" : " " + levelName));
    }
}
