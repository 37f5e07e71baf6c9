/*
 * Drives MainActivity's zidian tab and ZidianSearchActivity under Robolectric, checking hot
 * keywords, typed searches, search history and opening result images. Each test starts from
 * openTab, then reads the rendered views through chip and page. Results come from whichever
 * ViewPager page is on screen, so every load or tab switch is followed by a waitFor before
 * asserting. History is checked through the chips of hisKeywordLayout and, after clearing, through
 * the shared preferences that hold it.
 */
package com.tallavia.calligraphy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.photobrowser.ImageBrowserActivity;
import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.ZidianSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ZidianFragmentTest extends AppTestBase {

    /**
     * Clicks privacyOkBtn before the zidianLayout entry, and returns only once hotKeywordLayout
     * holds three children, so every test begins with the hot keywords loaded.
     */
    private MainActivity openTab() {
        MainActivity activity = launchMain();
        activity.findViewById(R.id.privacyOkBtn).performClick();
        activity.findViewById(R.id.zidianLayout).performClick();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.hotKeywordLayout)).getChildCount() == 3);
        return activity;
    }

    /**
     * Each chip is a child of the layout whose R.id.tv view holds its text; index 0 is the first
     * chip.
     */
    private static TextView chip(View activity, int layoutId, int index) {
        return ((ViewGroup) activity.findViewById(layoutId)).getChildAt(index).findViewById(R.id.tv);
    }

    /**
     * Picks the pager child whose left edge sits at currentItem times the pager width: with item 1
     * and a width of 1080, that is the child laid out at 1080. An AssertionError means no child is
     * there yet.
     */
    private static View page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getCurrentItem() * pager.getWidth()) return v;
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void aHotKeywordSearchesItsCharacterByFontTypeAndATapOpensTheImages() {
        MainActivity activity = openTab();
        View root = activity.getWindow().getDecorView();
        assertEquals("永", chip(root, R.id.hotKeywordLayout, 0).getText().toString());
        // Tapping a hot keyword searches at once, swapping the keyword layout for the result
        // layout.
        chip(root, R.id.hotKeywordLayout, 0).performClick();
        assertTrue(activity.findViewById(R.id.resultLayout).isShown());
        assertFalse(activity.findViewById(R.id.keywordLayout).isShown());
        // Results load after the click, so the assertions wait until the shown page has its first
        // item.
        waitFor(() -> page(activity).findViewById(R.id.titleTv1) != null);
        assertEquals("颜真卿", ((TextView) page(activity).findViewById(R.id.titleTv1)).getText().toString());
        assertEquals("多宝塔碑", ((TextView) page(activity).findViewById(R.id.writerTv1)).getText().toString());

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 moves the pager, so page() now returns another child, which must be
        // waited for in turn.
        waitFor(() -> page(activity).findViewById(R.id.titleTv1) != null);
        assertEquals("王羲之", ((TextView) page(activity).findViewById(R.id.titleTv1)).getText().toString());
        page(activity).findViewById(R.id.layout1).performClick();
        // Tapping the first item should start the image browser with a "urls" list holding one
        // entry.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1:18463/files/zidian/yong-xing.png"), intent.getStringArrayListExtra("urls"));
        // A search started from a hot keyword is recorded in the history too.
        assertEquals("永", chip(root, R.id.hisKeywordLayout, 0).getText().toString());
    }

    @Test
    public void onlyTheFirstCharacterIsSearchedAndOneWithoutEntriesShowsTheEmptyView() {
        MainActivity activity = openTab();
        ((EditText) activity.findViewById(R.id.searchEdit)).setText("无字");
        // The input has two characters, but the history below records only the first.
        activity.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> page(activity).findViewById(R.id.noDataLayout).isShown());
        assertEquals("无", chip(activity.getWindow().getDecorView(), R.id.hisKeywordLayout, 0).getText().toString());
    }

    @Test
    public void historyPutsTheNewestFirstWithoutCopiesAndClearEmptiesIt() {
        MainActivity activity = openTab();
        View root = activity.getWindow().getDecorView();
        // The second "永" repeats the first search, which shows how duplicates are handled.
        for (String k : new String[]{"永", "书", "永"}) {
            ((EditText) activity.findViewById(R.id.searchEdit)).setText(k);
            activity.findViewById(R.id.searchBtn).performClick();
        }
        ViewGroup his = activity.findViewById(R.id.hisKeywordLayout);
        // Two chips rather than three: the repeat is moved to the front, not added again.
        assertEquals(2, his.getChildCount());
        assertEquals("永", chip(root, R.id.hisKeywordLayout, 0).getText().toString());
        assertEquals("书", chip(root, R.id.hisKeywordLayout, 1).getText().toString());
        activity.findViewById(R.id.clearTv).performClick();
        assertEquals(0, his.getChildCount());
        // Clearing stores an empty string, not a missing key, so the default null would fail here.
        assertEquals("", activity.getSharedPreferences("search_keyword_zidian", 0).getString("keywords", null));
    }

    @Test
    public void anEmptySearchIsRefusedAndTheSearchEntryOpensTheSearchScreenThatSearchesToo() {
        MainActivity activity = openTab();
        // The search box is still empty, so the click must give the toast and leave the results
        // hidden.
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.resultLayout).isShown());

        // The fragment is found by the tag of its class name, and its searchLayout is clicked to
        // open the separate search screen.
        activity.getSupportFragmentManager().findFragmentByTag(ZidianFragment.class.getName()).getView().findViewById(R.id.searchLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZidianSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen is built from the intent MainActivity started, and no search has
        // succeeded so far, so its history must be empty.
        ZidianSearchActivity search = Robolectric.buildActivity(ZidianSearchActivity.class, intent).setup().get();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.hisKeywordLayout)).getChildCount());
        ((EditText) search.findViewById(R.id.searchEdit)).setText("书");
        search.findViewById(R.id.searchBtn).performClick();
        ViewPager pager = search.findViewById(R.id.viewPager);
        // Child 0 is read directly, as the search screen has not switched tabs.
        waitFor(() -> pager.getChildAt(0).findViewById(R.id.titleTv1) != null);
        assertEquals("欧阳询", ((TextView) pager.getChildAt(0).findViewById(R.id.titleTv1)).getText().toString());
    }
}
