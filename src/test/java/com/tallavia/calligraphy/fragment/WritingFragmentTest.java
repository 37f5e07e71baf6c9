/*
 * Robolectric tests for the writing screen, reached through the copybook tab's write button, and
 * for the free-writing screen reached from it. openWriting captures the start intent once per test
 * instance and builds a fresh WritingActivity from it on each call, so reopening the screen shows
 * what was stored. Strokes are synthetic touch sequences across the paint view at 85% of its
 * height. They are measured by counting black pixels in a band at 85% of the writing panel's
 * height, while red pixels stand for the model character and grid. The tests cover model display
 * modes, paging, undo and redo, eraser and hand modes, saving, pen settings, the setting, font and
 * library dialogs, free writing, and the reward prompt.
 */
package com.tallavia.calligraphy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.FreeWritingActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.WritingActivity;
import com.tallavia.calligraphy.dialog.PreviewDialog;
import com.tallavia.calligraphy.view.FreeWritingPaintView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class WritingFragmentTest extends CopybookTestBase {
    /**
     * JUnit creates a new test instance for each test, so this cache is shared only by calls
     * within one test, such as the reopen in the pen-setting test.
     */
    private Intent writingIntent;

    /** The writing screen as the copybook tab's write button opens it. */
    private WritingActivity openWriting() {
        if (writingIntent == null) {
            MainActivity main = openCopybookTab("常用汉字");
            AdvConfigManager ads = AdvConfigManager.getInstance(main);
            // The write button is clicked only once the ad config has a "reward" position, then
            // the intent it starts is kept.
            waitFor(() -> ads.getAdvPositionByName("reward") != null);
            main.findViewById(R.id.writeView).performClick();
            writingIntent = started(main, WritingActivity.class);
        }
        WritingActivity activity = Robolectric.buildActivity(WritingActivity.class, writingIntent).setup().get();
        idle();
        return activity;
    }

    /**
     * Sends a down, ten evenly spaced moves and an up, then idles. For example, x0 10 and x1 110
     * gives moves at 20, 30, and so on up to 110.
     */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Pixels near the colour in the bitmap's row band around y. */
    private static int band(Bitmap bitmap, int y, int color) {
        // Covers the 20 pixel rows from y − 10 to y + 10. For example, y 850 counts rows 840 up to
        // 860.
        return count(bitmap, 0, y - 10, bitmap.getWidth(), y + 10, color);
    }

    private static int count(Bitmap bitmap, int color) {
        return count(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), color);
    }

    private void strokeAcross(Activity activity, float atHeight) {
        View paint = activity.findViewById(R.id.paint_view);
        stroke(paint, paint.getWidth() * 0.1f, paint.getHeight() * atHeight, paint.getWidth() * 0.9f, paint.getHeight() * atHeight);
    }

    private int strokePixels(Activity activity) {
        View panel = activity.findViewById(R.id.writingPanel);
        return band(shot(panel), (int) (panel.getHeight() * 0.85f), Color.BLACK);
    }

    @Test
    public void aStrokeDrawnByTouchShowsOverTheModelCharacterInItsCell() {
        WritingActivity activity = openWriting();
        assertEquals("常用汉字", text(activity, R.id.titleTv));
        Bitmap before = shot(activity.findViewById(R.id.writingPanel));
        assertTrue(count(before, Color.RED) > 500);
        // Before any stroke the panel has red model pixels and no black, so any later black in the
        // band comes from a stroke.
        assertEquals(0, count(before, Color.BLACK));

        strokeAcross(activity, 0.85f);
        assertTrue(strokePixels(activity) > 500);
    }

    @Test
    public void theModelCanBeHiddenHollowedAndTurnedByButtonsAndTheStrip() {
        WritingActivity activity = openWriting();
        View panel = activity.findViewById(R.id.writingPanel);
        int solid = count(shot(panel), Color.RED);
        // The hollow button switches to an outline model and relabels itself "实心", and the model
        // draws fewer red pixels. The eye button then lowers the count further.
        activity.findViewById(R.id.btn_kongxin).performClick();
        assertEquals("实心", text(activity, R.id.btn_kongxin));
        int hollow = count(shot(panel), Color.RED);
        assertTrue(hollow < solid);
        activity.findViewById(R.id.btn_eye).performClick();
        assertTrue(count(shot(panel), Color.RED) < hollow);

        activity.findViewById(R.id.btn_left).performClick();
        // Paging left from the first character only shows a toast.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        strokeAcross(activity, 0.85f);
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("2/48", text(activity, R.id.pageTv));
        // Paging right clears the paint view. The new character's red count stays within half the
        // hollow count of the old one, so hollow mode carries over to the next page.
        assertTrue(((android.king.signature.view.PaintView) activity.findViewById(R.id.paint_view)).isEmpty());
        assertEquals(hollow, count(shot(panel), Color.RED), hollow / 2);

        idle();
        RecyclerView strip = activity.findViewById(R.id.textListView);
        assertEquals(48, strip.getAdapter().getItemCount());
        // Tapping strip item 2 jumps to page 3. After an idle that item is disabled, marking it as
        // current.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("3/48", text(activity, R.id.pageTv));
        idle();
        assertFalse(strip.findViewHolderForAdapterPosition(2).itemView.isEnabled());
    }

    @Test
    public void undoThenRedoRestoresAStrokeAndTheEraserAndClearRemoveStrokes() {
        WritingActivity activity = openWriting();
        strokeAcross(activity, 0.85f);
        int drawn = strokePixels(activity);
        activity.findViewById(R.id.btn_undo).performClick();
        // Undo removes the whole stroke from the band, and redo brings back exactly the same pixel
        // count.
        assertEquals(0, strokePixels(activity));
        activity.findViewById(R.id.btn_redo).performClick();
        assertEquals(drawn, strokePixels(activity));

        // The pen button switches to the eraser. A stroke over the line leaves less than a quarter
        // of its pixels, and a second click switches back to the pen.
        activity.findViewById(R.id.btn_pen).performClick();
        strokeAcross(activity, 0.85f);
        assertTrue(strokePixels(activity) < drawn / 4);
        activity.findViewById(R.id.btn_pen).performClick();
        strokeAcross(activity, 0.85f);
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, strokePixels(activity));

        // After the hand button a stroke draws nothing in the band.
        activity.findViewById(R.id.btn_hand).performClick();
        strokeAcross(activity, 0.85f);
        assertEquals(0, strokePixels(activity));
    }

    @Test
    public void savingAnEmptyCanvasIsRefusedAndWrittenStrokesAreStoredInTheAlbum() {
        WritingActivity activity = openWriting();
        activity.findViewById(R.id.downloadView).performClick();
        // Saving with no strokes is refused with a toast before anything is written.
        assertEquals("没有写入任何文字", ShadowToast.getTextOfLatestToast());

        strokeAcross(activity, 0.85f);
        activity.findViewById(R.id.downloadView).performClick();
        waitFor(() -> "您写的字已存入相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CommonUtil.getAppName(activity)).listFiles();
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertTrue(band(saved, (int) (saved.getHeight() * 0.85f), Color.BLACK) > 500);
        // The saved image keeps the strokes in the same band and has a white corner pixel.
        assertTrue(near(saved.getPixel(2, 2), Color.WHITE));
    }

    @Test
    public void aPenSettingIsKeptWhenTheScreenIsOpenedAgain() {
        WritingActivity activity = openWriting();
        activity.findViewById(R.id.btn_setting).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's first child group holds the pen colours, and entry 2 is picked before the
        // screen is closed.
        ViewGroup colors = (ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(0);
        colors.getChildAt(2).performClick();
        activity.finish();

        WritingActivity again = openWriting();
        strokeAcross(again, 0.85f);
        // On the reopened screen a stroke draws no black but many pixels near the chosen colour,
        // so the pen colour was stored.
        assertEquals(0, strokePixels(again));
        View panel = again.findViewById(R.id.writingPanel);
        assertTrue(band(shot(panel), (int) (panel.getHeight() * 0.85f), 0xFF1E88E5) > 500);
    }

    @Test
    public void theSettingFontAndWordLibraryDialogsChangeTheModel() {
        WritingActivity activity = openWriting();
        View panel = activity.findViewById(R.id.writingPanel);
        int model = count(shot(panel), Color.RED);
        activity.findViewById(R.id.settingView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The writing screen's setting dialog hides the column bar. Setting the font size bar to
        // 40 makes the model draw fewer red pixels.
        assertFalse(dialog.findViewById(R.id.seekBarColums).isShown());
        ((SeekBar) dialog.findViewById(R.id.seekBarFontSize)).setProgress(40);
        assertTrue(count(shot(panel), Color.RED) < model);
        dialog.dismiss();

        activity.findViewById(R.id.fontsView).performClick();
        dialog = ShadowDialog.getLatestDialog();
        TextView button = ((View) row(dialog, "文鼎宋体").getParent()).findViewById(R.id.downBtn);
        button.performClick();
        waitFor(() -> "使用".equals(button.getText().toString()));
        Bitmap kai = shot(panel);
        button.performClick();
        // Once downloaded, a second click on the font applies it, and the model changes from the
        // screenshot taken before.
        assertFalse(kai.sameAs(shot(panel)));
        dialog.dismiss();

        activity.findViewById(R.id.wordsView).performClick();
        dialog = ShadowDialog.getLatestDialog();
        withText(row(dialog, "诗词"), "诗词").performClick();
        row(dialog, "千字文（节选）").performClick();
        waitFor(() -> "千字文（节选）".equals(text(activity, R.id.titleTv)));
        // Picking the library retitles the screen and fills the strip with 16 items.
        assertEquals(16, ((RecyclerView) activity.findViewById(R.id.textListView)).getAdapter().getItemCount());
    }

    @Test
    public void freeWritingDrawsOnTheGridAndPreviewsAndSavesBackgroundGridAndStrokes() throws Exception {
        WritingActivity writing = openWriting();
        writing.findViewById(R.id.goFreeWritingBtn).performClick();
        FreeWritingActivity activity = Robolectric.buildActivity(FreeWritingActivity.class, started(writing, FreeWritingActivity.class)).setup().get();
        idle();
        FreeWritingPaintView paint = (FreeWritingPaintView) ((ViewGroup) activity.findViewById(R.id.paintPanel)).getChildAt(0);
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        Bitmap empty = shot(paint);
        // The empty free-writing view already shows red grid and a coloured background at its
        // corner. Undo starts disabled, and saving is refused.
        assertTrue(count(empty, Color.RED) > 1000);
        assertTrue(near(empty.getPixel(1, 1), 0xFFF3E7CF));
        activity.findViewById(R.id.downloadView).performClick();
        assertEquals("没有写入任何文字", ShadowToast.getTextOfLatestToast());

        stroke(paint, paint.getWidth() * 0.1f, paint.getHeight() * 0.5f, paint.getWidth() * 0.9f, paint.getHeight() * 0.5f);
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());
        activity.findViewById(R.id.preView).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewDialog);
        // a file where the album folder goes: the picture can't be written
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CommonUtil.getAppName(activity));
        // Creating an empty file at the album folder's path makes the save fail with "保存失败".
        // Deleting it lets the next save succeed.
        album.getParentFile().mkdirs();
        new FileOutputStream(album).close();
        activity.findViewById(R.id.downloadView).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        album.delete();
        activity.findViewById(R.id.downloadView).performClick();
        waitFor(() -> "您写的字已存入相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = album.listFiles();
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The saved picture holds the stroke band, the red grid and the corner background colour,
        // so all three layers are written.
        assertTrue(band(saved, saved.getHeight() / 2, Color.BLACK) > 1000);
        assertTrue(count(saved, Color.RED) > 1000);
        assertTrue(near(saved.getPixel(1, 1), 0xFFF3E7CF));
    }

    @Test
    public void bothScreensRunTheRewardGateOnceTheFreeUsesAreSpent() {
        // Setting the second system config's value to "0" makes both screens show the reward
        // prompt as soon as they open.
        server.db.getAsJsonArray("systemConfigs").get(1).getAsJsonObject().addProperty("value", "0");
        WritingActivity writing = openWriting();
        View prompt = writing.findViewById(R.id.rewardConfirmView);
        assertTrue(prompt.isShown());
        // Rejecting the prompt finishes the writing screen. Its free-writing button still starts
        // FreeWritingActivity.
        writing.findViewById(com.garvorio.base.R.id.sltzBaseRewardRejectBtn).performClick();
        assertTrue(writing.isFinishing());

        writing.findViewById(R.id.goFreeWritingBtn).performClick();
        FreeWritingActivity free = Robolectric.buildActivity(FreeWritingActivity.class, started(writing, FreeWritingActivity.class)).setup().get();
        View freePrompt = free.findViewById(R.id.rewardConfirmView);
        assertTrue(freePrompt.isShown());
        // Accepting the prompt hides it and leaves the free-writing screen open.
        free.findViewById(com.garvorio.base.R.id.sltzBaseRewardOkBtn).performClick();
        waitFor(() -> !freePrompt.isShown());
        assertFalse(free.isFinishing());
    }
}
