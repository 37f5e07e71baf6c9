/*
 * Checks the article, copybook, video, album and course/watch list screens against the test
 * server's data, tapping rows and checking which activity would start and with which extras. The
 * static helpers work only on what is visible on screen. texts walks the view tree collecting
 * shown TextViews, rows keeps the ones that are titles inside a RecyclerView, text finds one by
 * its exact string, and tap climbs from it to the nearest ancestor that has a click listener. next
 * takes the application's next started intent, so each tap has to be checked before the next tap.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.google.gson.JsonObject;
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
    public void articlesByTypeOpenTheSourcePageOrThePost() {
        Activity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        // The default tab starts with two articles.
        waitFor(() -> rows(activity).size() == 2);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());

        // The two taps show that an article row opens either a web page, with url and title
        // extras, or the post itself, identified by blogId.
        tap(activity, "行书的笔顺与连带");
        Intent web = next(WebViewActivity.class);
        assertEquals("http://docs.example/articles/xingshu.html", web.getStringExtra("url"));
        assertEquals("行书的笔顺与连带", web.getStringExtra("title"));
        tap(activity, "如何选择第一本字帖");
        assertEquals(5, next(BlogDetailActivity.class).getLongExtra("blogId", -1));

        select(tabs, 1);
        waitFor(() -> rows(activity).equals(Arrays.asList("如何选择第一本字帖")));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndStopsAtTheLast() {
        // Adds 21 articles of category 2 to the server's blogs on top of the existing data.
        for (int i = 0; i < 21; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("id", 100 + i);
            b.addProperty("type", "ARTICLE");
            b.addProperty("category", 2);
            b.addProperty("title", "文章" + i);
            b.addProperty("cover", "img/article-1.png");
            b.addProperty("createDate", "2023-01-01 10:00:00");
            server.db.getAsJsonArray("blogs").add(b);
        }
        Activity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page fills the adapter to 22 items, and one load triggered by scrolling brings
        // it to 25. Later scrolls must add nothing more.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 20);
        // The large offset scrolls to the end of the list, which triggers the next load.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 23);
        list.scrollBy(0, 100000);
        // Lets the load from the second scroll finish before the last scroll, so the end-of-list
        // text and the unchanged count can be checked.
        settle();
        list.scrollBy(0, 100000);
        assertNotNull(text(activity, "没有更多了"));
        assertEquals(2 + 23, list.getAdapter().getItemCount());
    }

    @Test
    public void aLoadMoreAfterAFailedRefreshLoadsTheFirstPageAnew() {
        // Runs the same check on three screens. Each screen must first show rows, so its first
        // refresh has already succeeded.
        for (Class<? extends Activity> screen : Arrays.asList(ArticleActivity.class, CopybookActivity.class, VideoActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> !rows(activity).isEmpty());
            refreshFailsThenLoadMore("blogs", activity.findViewById(R.id.recyclerView));
        }
    }

    @Test
    public void anEmptyTypeShowsTheEmptyView() {
        // A category with no posts, added after the existing ones.
        JsonObject none = new JsonObject();
        none.addProperty("title", "篆刻");
        none.addProperty("type", 9);
        server.db.getAsJsonObject("categories").getAsJsonArray("article").add(none);
        Activity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        waitFor(() -> rows(activity).size() == 2);
        // Index 3 is the added category: there are three existing tabs, as the first test asserts.
        select(activity.findViewById(R.id.tabLayout), 3);
        waitFor(() -> text(activity, "暂无数据") != null);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void videosOpenThePostOrTheAlbumWhosePostsOpen() {
        Activity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Two of the three rows are posts and one is an album; tapping them opens
        // BlogDetailActivity or AlbumActivity.
        waitFor(() -> rows(activity).size() == 3);
        tap(activity, "行书连笔技巧");
        assertEquals(8, next(BlogDetailActivity.class).getLongExtra("blogId", -1));
        tap(activity, "颜体楷书系列课");
        Intent intent = next(AlbumActivity.class);
        assertEquals(1, intent.getLongExtra("albumId", -1));

        // The album screen is built from the intent that the tap produced, as the system would do.
        Activity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        waitFor(() -> rows(album).size() == 2);
        assertEquals("颜体楷书系列课", ((TextView) album.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("从握笔到结构，颜体楷书的系列视频课。", ((TextView) album.findViewById(R.id.descriptionTv)).getText().toString());
        tap(album, "楷书入门：永字八法");
        assertEquals(7, next(BlogDetailActivity.class).getLongExtra("blogId", -1));
    }

    @Test
    public void courseAndWatchTabsListTheirPages() {
        Activity main = launchMain();
        main.findViewById(R.id.privacyOkBtn).performClick();
        // Switches the main screen to its course page.
        main.findViewById(R.id.courseLayout).performClick();
        waitFor(() -> rows(main).equals(Arrays.asList("硬笔楷书30天", "毛笔握笔姿势")));
        assertEquals("毛笔", ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(1).getText());

        main.findViewById(R.id.watchLayout).performClick();
        waitFor(() -> rows(main).size() == 3);
        // The watch page has its own tabLayout. Tab 1 lists the articles and tab 2 lists the
        // courses.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        select(tabs, 1);
        waitFor(() -> rows(main).equals(Arrays.asList("行书的笔顺与连带", "如何选择第一本字帖")));
        select(tabs, 2);
        waitFor(() -> rows(main).equals(Arrays.asList("硬笔楷书30天", "毛笔握笔姿势")));
    }

    @Test
    public void copybooksByTypeAndWritersWhoseCopybooksOpen() {
        Activity activity = Robolectric.buildActivity(CopybookActivity.class).setup().get();
        waitFor(() -> rows(activity).size() == 4);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(7, tabs.getTabCount());
        select(tabs, 2);
        waitFor(() -> rows(activity).equals(Arrays.asList("王羲之《兰亭序》")));
        select(tabs, 6);
        // The last tab lists dynasty headers interleaved with writer names; rows counts both
        // because it also accepts dynastyTv.
        waitFor(() -> rows(activity).equals(Arrays.asList("唐", "颜真卿", "欧阳询", "东晋", "王羲之")));

        tap(activity, "王羲之");
        // The writer screen is built from the intent that the tap produced.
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
        // The bitmap is the size of the root view, so the root must already be laid out:
        // createBitmap throws when the width or height is zero.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The next activity started, which must be of that class. */
    public static Intent next(Class<?> type) {
        // Robolectric removes the intent it returns here. If nothing was started, the result is
        // null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Titles of the list rows on screen. */
    static List<String> rows(Activity activity) {
        List<String> out = new ArrayList<>();
        for (TextView tv : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Climbs the parent chain until the parent is no longer a View. A text is accepted
            // only if one of its ancestors is a RecyclerView and its id is itemTitleTv or
            // dynastyTv.
            for (View p = tv; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p instanceof RecyclerView && (tv.getId() == R.id.itemTitleTv || tv.getId() == R.id.dynastyTv)) {
                    out.add(tv.getText().toString());
                    break;
                }
            }
        }
        return out;
    }

    static TextView text(Activity activity, String text) {
        for (TextView tv : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Gives the first match in depth-first order, or null if the text is not on screen.
            if (tv.getText().toString().equals(text)) {
                return tv;
            }
        }
        return null;
    }

    /** Taps the text on screen as a user does: its clickable row takes the tap. */
    static void tap(Activity activity, String text) {
        View v = text(activity, text);
        // The text must be on screen, otherwise v is null. The tap goes to the nearest ancestor
        // that has a listener, usually the list row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        // Skips any subtree that is hidden or has no visible area on screen, so off-screen rows
        // and pager pages do not count.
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
