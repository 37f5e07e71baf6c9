/*
 * Starts the app in Robolectric and reports what a user would see first. It launches MainActivity,
 * lets the main looper run for three seconds, accepts the privacy policy if its button is showing,
 * and runs for three seconds more. It then draws the window's root view into a bitmap, saves it as
 * a PNG and prints every visible non-empty text. The screen qualifiers fix the size of the
 * capture.
 */
package com.tallavia.calligraphy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavia.calligraphy.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part (README: start the app): starts MainActivity from the launcher against the
 * running server, accepts the privacy policy as a user would, and writes the screen to
 * target/screen.png and its visible texts to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = AppTestBase.launchMain();
        // Wall-clock time is needed here, since the server answers on real threads while the
        // looper is idled.
        run(3000);
        View ok = activity.findViewById(R.id.privacyOkBtn);
        // The button is only clicked when it is visible, e.g. when acceptance is already stored it
        // is not shown and is left alone.
        if (ok.isShown()) {
            ok.performClick();
            run(3000);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the root view's laid-out size, which for w360dp-h640dp at xhdpi (2x) is
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(decor);
        System.out.println("screen: target/screen.png");
    }

    /**
     * Each pass runs everything due on the main looper, then sleeps 50 ms so other threads can
     * post more, until the time is up.
     */
    private void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so only texts on screen are printed, depth
        // first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
