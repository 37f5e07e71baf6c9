package com.tallavia.calligraphy.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.MainActivity;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The copybook tab opened as a user opens it, with screenshots of views and the pixels in them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class CopybookTestBase extends AppTestBase {

    /** MainActivity on the copybook tab, once it shows the word library of that title. */
    MainActivity openCopybookTab(String title) {
        MainActivity activity = launchMain();
        activity.findViewById(R.id.privacyOkBtn).performClick();
        activity.findViewById(R.id.typefaceLayout).performClick();
        waitFor(() -> title.equals(text(activity, R.id.titleTv)));
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Within 30 a channel. */
    static boolean near(int p, int color) {
        return Math.abs(Color.red(p) - Color.red(color)) < 30 && Math.abs(Color.green(p) - Color.green(color)) < 30
                && Math.abs(Color.blue(p) - Color.blue(color)) < 30;
    }

    /** Pixels near the colour in the rectangle. */
    static int count(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                n += near(bitmap.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the dialog lay out until a view with the text shows, and returns the row it is in. */
    View row(Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        waitFor(() -> {
            idle();
            return withText(root, text) != null;
        });
        return (View) withText(root, text).getParent();
    }

    /** The next activity of that class started, once started (others started before it are skipped). */
    Intent started(Activity activity, Class<?> c) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(c.getName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            return (found[0] = next) != null;
        });
        return found[0];
    }
}
