/*
 * Robolectric tests for the home tab of MainActivity, run against a test server whose JSON `db`
 * each test may edit before or during a run. Each test opens the tab through home(), which accepts
 * the privacy prompt. It then polls with waitFor until the asynchronous answer has filled the
 * views. Navigation is checked through the intent each click starts, read with next() or the
 * shadow activity. The later tests cover a failed load and its refresh, a fragment removed before
 * its answer arrives, a view rebuilt by detach and attach, and banner lists with one entry or
 * none.
 */
package com.tallavia.calligraphy.fragment;

import static com.tallavia.calligraphy.activity.ContentListsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.AlbumActivity;
import com.tallavia.calligraphy.activity.ArticleActivity;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.activity.VideoActivity;
import com.tallavia.calligraphy.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestBase {

    /**
     * Launches MainActivity and clicks the privacy OK button before anything else is touched.
     * Every test in this file starts this way except the second launch in the last test, which
     * calls launchMain directly.
     */
    private MainActivity home() {
        MainActivity main = launchMain();
        main.findViewById(R.id.privacyOkBtn).performClick();
        return main;
    }

    private ViewGroup container(MainActivity main, int id) {
        return main.findViewById(id);
    }

    @Test
    public void homeShowsTheHotKeywordBannersAndRowsAndItsButtonsOpenTheSections() {
        MainActivity main = home();
        // The home rows fill only after the server answers, so the test polls until the copybook
        // row has children. Asserting earlier would see empty containers.
        waitFor(() -> container(main, R.id.copybookContainer).getChildCount() > 0);
        assertEquals("兰亭序", ((TextView) main.findViewById(R.id.searchHintTv)).getText().toString());
        // One indicator child per banner: the server data holds three here, and the last test
        // shows the count dropping to zero when the banner array is emptied.
        assertEquals(3, container(main, R.id.bannerPageIndicator).getChildCount());
        assertEquals(2, container(main, R.id.copybookContainer).getChildCount());
        assertEquals(2, container(main, R.id.articleContainer).getChildCount());
        ViewGroup videos = container(main, R.id.videoContainer);
        assertEquals(2, videos.getChildCount());
        // The second video row keeps its layout2 slot but makes it INVISIBLE, so the row's width
        // is kept and the slot is not GONE.
        assertEquals(View.INVISIBLE, videos.getChildAt(1).findViewById(R.id.layout2).getVisibility());

        main.findViewById(R.id.searchLayout).performClick();
        // next() from ContentListsTest takes the next started intent and checks its target class.
        // The search screen receives the same hot keyword that the hint shows.
        assertEquals("兰亭序", next(SearchActivity.class).getStringExtra("recommendKeyword"));
        main.findViewById(R.id.moreCopybookView).performClick();
        next(CopybookActivity.class);
        main.findViewById(R.id.articleLayout).performClick();
        next(ArticleActivity.class);
        main.findViewById(R.id.moreBtn).performClick();
        next(VideoActivity.class);
    }

    @Test
    public void bannersAdvanceByThemselvesAndOpenThePostTheLinkOrTheWriter() {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.bannerPager);
        waitFor(() -> pager.getAdapter() != null);
        // The pager starts at page 0, so reaching page 1 with no touch proves the banner timer
        // advances it.
        waitFor(() -> pager.getCurrentItem() == 1);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        assertEquals(1, next(BlogDetailActivity.class).getLongExtra("blogId", -1));
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://docs.example/events.html", link.getDataString());
        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
        assertEquals(3, next(CopybookForWriterActivity.class).getLongExtra("writerId", -1));
    }

    @Test
    public void rowsOpenTheirItems() {
        MainActivity main = home();
        waitFor(() -> container(main, R.id.copybookContainer).getChildCount() > 0);
        container(main, R.id.copybookContainer).getChildAt(0).findViewById(R.id.layout2).performClick();
        assertEquals(2, next(BlogDetailActivity.class).getLongExtra("blogId", -1));
        container(main, R.id.articleContainer).getChildAt(0).performClick();
        assertEquals("http://docs.example/articles/xingshu.html", next(WebViewActivity.class).getStringExtra("url"));
        container(main, R.id.videoContainer).getChildAt(0).findViewById(R.id.layout1).performClick();
        assertEquals(1, next(AlbumActivity.class).getLongExtra("albumId", -1));
    }

    @Test
    public void aServerErrorShowsTheOfflineLayoutAndRefreshReloads() {
        // The original banners element is kept so it can be restored later. Gson's JsonObject.add
        // replaces the member, so "broken" takes the place of the array and makes the home request
        // fail. These edits run before launch, so they take no lock.
        JsonElement banners = server.db.get("banners");
        server.db.add("banners", new JsonPrimitive("broken"));
        MainActivity main = home();
        View offLine = main.findViewById(R.id.offLineLayout);
        waitFor(offLine::isShown);
        assertEquals("加载数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, container(main, R.id.copybookContainer).getChildCount());

        // Once the activity is running the server may be reading db, so edits made from here on
        // hold the server's monitor.
        synchronized (server) {
            server.db.add("banners", banners);
        }
        main.findViewById(R.id.refreshBtn).performClick();
        // Waiting for exactly 2 copybook rows confirms that the refresh reloaded the restored
        // data. The checks that follow show it also hid the offline and loading layouts and showed
        // the pager again.
        waitFor(() -> container(main, R.id.copybookContainer).getChildCount() == 2);
        assertFalse(offLine.isShown());
        assertFalse(main.findViewById(R.id.loadingLayout).isShown());
        assertTrue(main.findViewById(R.id.bannerPager).isShown());
    }

    @Test
    public void anAnswerAfterTheHomeIsRemovedIsDropped() {
        MainActivity main = home();
        View offLine = main.findViewById(R.id.offLineLayout);
        FragmentManager fm = main.getSupportFragmentManager();
        // The fragment is removed synchronously while its request may still be in flight. settle()
        // then lets any late answer arrive, and the offline layout must stay GONE, which shows the
        // answer was not applied to a detached view.
        fm.beginTransaction().remove(fm.findFragmentByTag(HomeFragment.class.getName())).commitNow();
        settle();
        assertEquals(View.GONE, offLine.getVisibility());
    }

    @Test
    public void aRemadeViewShowsTheNewBannersAndOnlyItsTimerAdvancesThem() {
        MainActivity main = home();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.bannerPager)).getAdapter() != null);
        synchronized (server) {
            // Dropping the first banner means the rebuilt view should show two banners, with the
            // link banner now at position 0. The click below checks exactly that.
            server.db.getAsJsonArray("banners").remove(0);
        }
        FragmentManager fm = main.getSupportFragmentManager();
        HomeFragment home = (HomeFragment) fm.findFragmentByTag(HomeFragment.class.getName());
        // Detaching and then attaching, each with commitNow, destroys the fragment's view and
        // creates a new one with a new pager and adapter.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        ViewPager pager = main.findViewById(R.id.bannerPager);
        waitFor(() -> pager.getAdapter() != null);
        // 5500 ms is one 5000 ms timer period plus a 500 ms margin. Within that window exactly one
        // advance is expected.
        long oneTick = System.currentTimeMillis() + 5500;
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        assertEquals("http://docs.example/events.html", shadowOf(main).getNextStartedActivity().getDataString());
        // the view's own timer advances the pager once in its first 5000 ms
        waitFor(() -> System.currentTimeMillis() > oneTick);
        // Exactly one step, from 0 to 1, is expected in the window. An extra advance would leave
        // the pager past position 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void oneBannerKeepsAViewOnEachLivePageAndNoBannerStillShowsTheRows() {
        JsonArray banners = server.db.getAsJsonArray("banners");
        synchronized (server) {
            // Index 2 is removed before index 1 so the second index still points at the intended
            // element. This leaves only the first banner.
            banners.remove(2);
            banners.remove(1);
        }
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.bannerPager);
        waitFor(() -> pager.getAdapter() != null);
        // Moving the pager to positions 1 and then 2, with settle() after each, requires the
        // adapter to report at least three positions for a single banner.
        pager.setCurrentItem(1, false);
        settle();
        pager.setCurrentItem(2, false);
        settle();
        // Three children around position 2 shows that each live page keeps its own view, even
        // though every page shows the same banner.
        assertEquals(3, pager.getChildCount());

        synchronized (server) {
            banners.remove(0);
        }
        // The second launch sees an empty banner array: the rows still load, and the indicator
        // gets no children.
        MainActivity empty = launchMain();
        waitFor(() -> container(empty, R.id.copybookContainer).getChildCount() == 2);
        assertEquals(0, container(empty, R.id.bannerPageIndicator).getChildCount());
    }
}
