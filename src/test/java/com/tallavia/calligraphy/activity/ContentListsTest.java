package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentListsTest extends AppTestBase {

    @Test
    public void copybooksByTypeAndWritersWhoseCopybooksOpen() {
        Activity activity = Robolectric.buildActivity(CopybookActivity.class).setup().get();
        waitFor(() -> rows(activity).size() == 4);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(7, tabs.getTabCount());
        select(tabs, 2);
        waitFor(() -> rows(activity).equals(Arrays.asList("王羲之《兰亭序》")));
        select(tabs, 6);
        waitFor(() -> rows(activity).equals(Arrays.asList("唐", "颜真卿", "欧阳询", "东晋", "王羲之")));

        tap(activity, "王羲之");
        Intent intent = next(CopybookForWriterActivity.class);
        Activity writer = Robolectric.buildActivity(CopybookForWriterActivity.class, intent).setup().get();
        waitFor(() -> "王羲之".equals(((TextView) writer.findViewById(R.id.titleTv)).getText().toString()));
        waitFor(() -> rows(writer).equals(Arrays.asList("王羲之《兰亭序》")));
        tap(writer, "王羲之《兰亭序》");
        assertEquals(2, next(BlogDetailActivity.class).getLongExtra("blogId", -1));
    }

    /** Taps the tab; the pager scrolls to its page (drawn frames end the scroll). */
    static void select(TabLayout tabs, int index) {
        tabs.getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = tabs.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The next activity started, which must be of that class. */
    public static Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Titles of the list rows on screen. */
    static List<String> rows(Activity activity) {
        List<String> out = new ArrayList<>();
        for (TextView tv : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (View p = tv; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p instanceof RecyclerView && tv.getId() == R.id.titleTv) {
                    out.add(tv.getText().toString());
                    break;
                }
            }
        }
        return out;
    }

    static TextView text(Activity activity, String text) {
        for (TextView tv : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (tv.getText().toString().equals(text)) {
                return tv;
            }
        }
        return null;
    }

    /** Taps the text on screen as a user does: its clickable row takes the tap. */
    static void tap(Activity activity, String text) {
        View v = text(activity, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
