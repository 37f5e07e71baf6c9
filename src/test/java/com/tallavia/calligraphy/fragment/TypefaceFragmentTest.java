/*
 * Robolectric tests for the typeface tab of the copybook screen. They use CopybookTestBase helpers
 * to open the tab, take screenshots, count pixels near a colour, find dialog rows and read started
 * intents. The fragment's package-visible layout fields (left, top, cellSize, rows, columns) let
 * cell() map a grid row and column onto a screenshot, so each check counts red grid, black glyph
 * or chosen-colour pixels inside one cell. The tests cover the default library and the tap into
 * writing, and the bundled fallback when the server fails. They also cover settings, and settings
 * surviving a restart of the settings singleton. Word library picking and editing are tested,
 * along with downloading a font and switching to it.
 */
package com.tallavia.calligraphy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SdcardUtil;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.WordLibraryEditActivity;
import com.tallavia.calligraphy.activity.WritingActivity;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.manager.TypefaceSettingManger;
import com.tallavia.calligraphy.view.TypefaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

public class TypefaceFragmentTest extends CopybookTestBase {

    /**
     * The fragment is registered under its class name as tag, so looking it up by that tag returns
     * the tab's instance.
     */
    private TypefaceFragment fragment(MainActivity activity) {
        return (TypefaceFragment) activity.getSupportFragmentManager().findFragmentByTag(TypefaceFragment.class.getName());
    }

    /**
     * Idles first so pending layout and scrolling finish. The pager keeps off-screen pages as
     * children, and the page on screen is the child whose left edge equals the pager's scroll
     * offset.
     */
    private TypefaceView page(MainActivity activity) {
        idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (TypefaceView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Pixels near the colour in the cell at row, column of the fragment's grid. */
    private static int cell(Bitmap bitmap, TypefaceFragment f, int row, int column, int color) {
        // With left 10, top 20 and cellSize 50, row 1 column 2 becomes the box from x 110 to 160
        // and y 70 to 120.
        int x = f.left + column * f.cellSize, y = f.top + row * f.cellSize;
        return count(bitmap, x, y, x + f.cellSize, y + f.cellSize, color);
    }

    /**
     * Sends a down and an up 50 ms apart at one point, then runs the main looper for 400 ms.
     * Anything the touch posts runs before the caller looks for the started activity.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void theTabShowsTheDefaultLibraryInRedGridCellsInTheDefaultFontAndATapOpensWritingAtThatCharacter() {
        MainActivity activity = openCopybookTab("常用汉字");
        TypefaceFragment fragment = fragment(activity);
        assertNotNull(fragment.typeface);
        Bitmap shot = shot(page(activity));
        int size = fragment.cellSize;
        // The last cell of the last row has red grid lines (more than three cell widths of red
        // pixels) but no black pixels. So that cell holds grid but no character.
        assertTrue(cell(shot, fragment, fragment.rows - 1, 6, Color.RED) > size * 3);
        assertEquals(0, cell(shot, fragment, fragment.rows - 1, 6, Color.BLACK));
        // Row 0 column 2 must be more than one twentieth black: with cellSize 100, that is more
        // than 500 pixels, so a glyph is drawn there.
        assertTrue(cell(shot, fragment, 0, 2, Color.BLACK) > size * size / 20);

        // 2.5 cells right and 0.5 cells down is the middle of row 0 column 2. The writing screen
        // must therefore open at character index 2 of the same library.
        tap(page(activity), fragment.left + size * 2.5f, fragment.top + size * 0.5f);
        Intent intent = started(activity, WritingActivity.class);
        assertEquals(2, intent.getIntExtra("clickCharIndex", -1));
        assertEquals("常用汉字", ((Blog) intent.getSerializableExtra("wordLibrary")).getTitle());
        activity.findViewById(R.id.writeView).performClick();
        // The write button opens writing at the first character, index 0.
        assertEquals(0, started(activity, WritingActivity.class).getIntExtra("clickCharIndex", -1));
    }

    @Test
    public void aServerErrorShowsTheBundledCommonCharactersPageByPageAndAPageIsStoredInTheAlbum() {
        // Replacing typefaceHome with the number 0 makes the tab's request fail. The tab shows the
        // failure toast and then the bundled 2500-character set.
        server.db.add("typefaceHome", new JsonPrimitive(0));
        MainActivity activity = openCopybookTab("常用2500字");
        assertEquals("加载数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        TypefaceFragment fragment = fragment(activity);
        // Ceiling division with rows times 7 characters per page. For example, 10 rows gives 70
        // per page and (2500 + 69) / 70 = 36 pages.
        int pages = (2500 + fragment.rows * 7 - 1) / (fragment.rows * 7);
        assertEquals("1/" + pages, text(activity, R.id.pageTv));
        Bitmap first = shot(page(activity));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertEquals("2/" + pages, text(activity, R.id.pageTv));
        Bitmap second = shot(page(activity));
        assertTrue(cell(second, fragment, 0, 0, Color.BLACK) > 100);
        // The second page has a glyph in its first cell and differs from the first page, so paging
        // changes the content and not just the label.
        assertFalse(second.sameAs(first));

        // The download button stores the page shown on screen in Pictures under the app name. The
        // first file there has the screenshot's width and the same glyph in the first cell.
        activity.findViewById(R.id.downloadView).performClick();
        assertEquals("该页图片已存入相册", ShadowToast.getTextOfLatestToast());
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CommonUtil.getAppName(activity)).listFiles();
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(second.getWidth(), saved.getWidth());
        assertTrue(cell(saved, fragment, 0, 0, Color.BLACK) > 100);
    }

    @Test
    public void settingsReRenderThePages() throws Exception {
        MainActivity activity = openCopybookTab("常用汉字");
        TypefaceFragment fragment = fragment(activity);
        activity.findViewById(R.id.settingView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarColums)).setProgress(48);
        assertEquals(10, fragment.columns);
        ((LinearLayout) dialog.findViewById(R.id.textColorLayout)).getChildAt(7).performClick();
        dialog.findViewById(R.id.gridType0).performClick();
        Bitmap shot = shot(page(activity));
        assertTrue(cell(shot, fragment, 0, 0, Color.BLUE) > 100);
        assertEquals(0, cell(shot, fragment, fragment.rows - 1, 9, Color.RED));

        ((ViewGroup) dialog.findViewById(R.id.bgLayout)).getChildAt(0).findViewById(R.id.icon1).performClick();
        // The background change is polled for, not read at once, until the corner pixel is near
        // the expected colour.
        waitFor(() -> near(shot(page(activity)).getPixel(2, 2), 0xFFD9F7E9));

        dialog.findViewById(R.id.selectImageBtn).performClick();
        started(activity, PictureSelectorActivity.class);
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap green = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCutPath(picked.getPath());
        // Calling PictureSelectionConfig's static listener stands in for the picker returning. The
        // result's cut path points at a 30×40 all-green PNG, which the page then uses as its
        // background.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        assertTrue(near(shot(page(activity)).getPixel(2, 2), Color.GREEN));

        dialog.findViewById(R.id.resetBtn).performClick();
        assertEquals(7, fragment.columns);
        // Reset restores 7 columns and black text. The colour layout still holds 56 entries
        // afterwards.
        assertEquals(56, ((ViewGroup) dialog.findViewById(R.id.textColorLayout)).getChildCount());
        assertTrue(cell(shot(page(activity)), fragment, 0, 0, Color.BLACK) > 100);
    }

    @Test
    public void aSettingIsThereAtTheNextStart() throws Exception {
        MainActivity activity = openCopybookTab("常用汉字");
        activity.findViewById(R.id.settingView).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarColums)).setProgress(48);
        activity.finish();

        // The settings singleton is cleared through its private static field, so the next
        // getInstance has to rebuild it. Seeing 10 columns afterwards shows the setting was
        // stored, not only kept in memory.
        Field instance = TypefaceSettingManger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity again = openCopybookTab("常用汉字");
        assertEquals(10, fragment(again).columns);
    }

    @Test
    public void aPickedWordLibraryIsLoadedIntoThePagesAndCreatingOneWithoutLoginOpensLogin() {
        MainActivity activity = openCopybookTab("常用汉字");
        activity.findViewById(R.id.wordsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a login, the word library dialog shows the create row, and its add button leads
        // to LoginActivity.
        row(dialog, "创建文库");
        dialog.findViewById(R.id.addBtn).performClick();
        started(activity, LoginActivity.class);

        withText(dialog.getWindow().getDecorView(), "诗词").performClick();
        row(dialog, "唐诗二首");
        // The dialog's list must survive a failed refresh of "blogs" and then load more. The row
        // is then picked.
        refreshFailsThenLoadMore("blogs", dialog.findViewById(R.id.recyclerView));
        row(dialog, "唐诗二首").performClick();
        // Picking a library retitles the tab and restarts its page count at 1.
        waitFor(() -> "唐诗二首".equals(text(activity, R.id.titleTv)));
        assertTrue(text(activity, R.id.pageTv).startsWith("1/"));
    }

    @Test
    public void withoutTheMineCategoryTheFirstShownCategoryIsTheOneListed() {
        // Adds a function switch of type 1 and sets the UMENG_CHANNEL meta-data before the launch.
        // The test then waits until ParamsHolder.isAdvClose is true.
        server.db.getAsJsonArray("functionSwitches").add(JsonParser.parseString("{\"type\":1}"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "tencent");
        MainActivity activity = openCopybookTab("常用汉字");
        waitFor(() -> ParamsHolder.isAdvClose);
        activity.findViewById(R.id.wordsView).performClick();
        Dialog words = ShadowDialog.getLatestDialog();
        row(words, "唐诗二首");
        // In that state there is no "我的" category and the add button is hidden, so the listed
        // libraries come from the first category shown.
        assertEquals(null, withText(words.getWindow().getDecorView(), "我的"));
        assertFalse(words.findViewById(R.id.addBtn).isShown());
    }

    @Test
    public void ownWordLibrariesAreCreatedEditedAndDeleted() throws Exception {
        SdcardUtil.initSdPath(RuntimeEnvironment.getApplication(), "", true);
        // A token for the second test account, which owns the library "我的练习", logs the user in
        // without the login screen.
        FileUtils.writeFile(tokenFor("13800000002", "123456"), SdcardUtil.userInfoDir + "/token");
        MainActivity activity = openCopybookTab("常用汉字");
        activity.findViewById(R.id.wordsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog, "我的练习");

        dialog.findViewById(R.id.addBtn).performClick();
        WordLibraryEditActivity edit = Robolectric.buildActivity(WordLibraryEditActivity.class, started(activity, WordLibraryEditActivity.class)).setup().get();
        ((TextView) edit.findViewById(R.id.titleEdit)).setText("新文库");
        ((TextView) edit.findViewById(R.id.contentEdit)).setText("上善若水");
        edit.findViewById(R.id.submitBtn).performClick();
        waitFor(edit::isFinishing);
        // A successful submit finishes the edit screen and shows the save toast. The new library
        // appears in the still-open dialog.
        assertEquals("保存成功。", ShadowToast.getTextOfLatestToast());
        row(dialog, "新文库");

        row(dialog, "我的练习").findViewById(R.id.editBtn).performClick();
        edit = Robolectric.buildActivity(WordLibraryEditActivity.class, started(activity, WordLibraryEditActivity.class)).setup().get();
        // The edit screen loads the library's stored text, including its trailing newline.
        assertEquals("永和九年，岁在癸丑。\n", ((TextView) edit.findViewById(R.id.contentEdit)).getText().toString());
        ((TextView) edit.findViewById(R.id.titleEdit)).setText("兰亭序");
        edit.findViewById(R.id.submitBtn).performClick();
        waitFor(edit::isFinishing);
        row(dialog, "兰亭序");

        row(dialog, "新文库").findViewById(R.id.editBtn).performClick();
        edit = Robolectric.buildActivity(WordLibraryEditActivity.class, started(activity, WordLibraryEditActivity.class)).setup().get();
        edit.findViewById(R.id.deleteBtn).performClick();
        // Deleting asks for confirmation first, and only the dialog's positive button goes through
        // with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
        // Idles before checking that the deleted row has gone from the dialog, so the list update
        // has been applied.
        idle();
        assertEquals(null, withText(dialog.getWindow().getDecorView(), "新文库"));
    }

    @Test
    public void aDownloadedFontDecodesLoadsAndSwitchesThePages() {
        MainActivity activity = openCopybookTab("常用汉字");
        TypefaceFragment fragment = fragment(activity);
        Bitmap before = shot(page(activity));
        activity.findViewById(R.id.fontsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = ((View) row(dialog, "文鼎宋体").getParent()).findViewById(R.id.downBtn);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        waitFor(() -> "使用".equals(button.getText().toString()));
        // The expected file path comes from the font's URL. Typeface.createFromFile returning a
        // non-null result shows the downloaded file is there and loads as a font.
        String path = Blog.getFontSavePathByUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + "fonts/song.ttf");
        assertNotNull(Typeface.createFromFile(path));

        // Once the button reads "使用", a second click switches fonts. The setting records the new
        // file, and the page no longer matches the earlier screenshot.
        button.performClick();
        assertEquals("已切换至文鼎宋体", ShadowToast.getTextOfLatestToast());
        assertEquals(path, TypefaceSettingManger.getInstance(activity).getTypfaceSetting().getFontFilePath());
        assertFalse(before.sameAs(shot(page(activity))));
        refreshFailsThenLoadMore("blogs", dialog.findViewById(R.id.recyclerView));
    }
}
