/*
 * Drives the forum tab of MainActivity: post lists by category, opening a post, deleting and
 * scoring, adding a post, and hiding the tab through a server switch and the channel. openForum
 * accepts the privacy prompt and switches to the forum before any test step. row finds a post's
 * row by its shown title. Results are checked both on screen and in the stub server's store.
 */
package com.tallavia.calligraphy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.util.ParamsHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.ForumTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.BlogEditActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.core.BlogType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BlogFragmentTest extends ForumTestBase {

    /**
     * Returns only once three titles are loaded across the pager.
     */
    private MainActivity openForum() {
        MainActivity main = launchMain();
        main.findViewById(R.id.privacyOkBtn).performClick();
        main.findViewById(R.id.blogLayout).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> texts(pager, R.id.titleTv).size() == 3);
        return main;
    }

    /**
     * Only a shown title counts because other pager pages may hold the same title; the title's
     * parent is returned as the row.
     */
    private View row(MainActivity main, String title) {
        for (View v : views(main.findViewById(R.id.viewpager), R.id.titleTv)) {
            if (title.equals(text(v, R.id.titleTv)) && v.isShown()) {
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theForumTabListsPostsByCategoryAndATapOpensThePostAndLogsTheView() {
        MainActivity main = openForum();
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals("视频", tabs.getTabAt(2).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 0 lists all three posts in this order.
        assertEquals(Arrays.asList("行书书写过程", "第一次练字，请指教", "今日临帖：多宝塔"), texts(pager.getChildAt(0), R.id.titleTv));
        View item = row(main, "第一次练字，请指教");
        // A row spans its list's full width, and its count text fits on one line.
        assertEquals(((View) item.getParent()).getWidth(), item.getWidth());
        assertEquals(1, ((TextView) item.findViewById(R.id.countTv)).getLineCount());
        // Page 0 must load its first page afresh on load-more after a failed refresh.
        refreshFailsThenLoadMore("blogs", pager.getChildAt(0).findViewById(R.id.recyclerView));

        row(main, "行书书写过程").performClick();
        assertEquals(14L, nextIntent(main, BlogDetailActivity.class).getLongExtra("blogId", -1));
        // Opening the post raises its stored view count to 31.
        waitFor(() -> find("blogs", 14).get("viewCount").getAsLong() == 31);

        // Page 2, the video category, shows only the video post.
        pager.setCurrentItem(2, false);
        waitFor(() -> views(pager, R.id.titleTv).stream().filter(View::isShown).count() == 1);
        assertTrue(row(main, "行书书写过程").isShown());
    }

    @Test
    public void theAuthorDeletesOwnPostAndAUserSetsAScore() throws Exception {
        // User 1 can delete post 14 but not post 13, so only 14's row shows a delete button.
        login("13800000001");
        MainActivity main = openForum();
        assertFalse(row(main, "第一次练字，请指教").findViewById(R.id.deleteBtn).isShown());
        row(main, "行书书写过程").findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> !texts(pager.getChildAt(0), R.id.titleTv).contains("行书书写过程"));
        assertEquals(null, find("blogs", 14));

        View scored = row(main, "第一次练字，请指教");
        scored.findViewById(R.id.scoreTv).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.scoreTv)).setText("");
        dialog.findViewById(R.id.okBtn).performClick();
        // An empty score is refused with a toast, and the same dialog is used for the second try.
        assertEquals("请输入分数", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.scoreTv)).setText("90");
        dialog.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "评分：90".equals(text(row(main, "第一次练字，请指教"), R.id.scoreTv)));
        // The new score shows in the row and is saved in the store.
        assertEquals(90, find("blogs", 13).get("score").getAsInt());
    }

    @Test
    public void addingAPostAsksForLoginThenOpensTheEditorOfItsType() throws Exception {
        MainActivity main = openForum();
        // The add button opens a popup with one entry per post type.
        main.findViewById(R.id.addBlog).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.addWorks).performClick();
        // While logged out, picking a type goes to login first.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("13800000002");
        // The same popup, now logged in: the pick opens the editor with the video type.
        popup.findViewById(R.id.addVideo).performClick();
        assertEquals(BlogType.VIDEO, nextIntent(main, BlogEditActivity.class).getSerializableExtra("type"));
    }

    @Test
    public void theForumTabHidesUnderTheAdSwitchOnTheTencentChannel() throws Exception {
        // A switch record of type 1 together with the channel value in the app's metadata should
        // hide the forum tab.
        server.db.getAsJsonArray("functionSwitches").add(JsonParser.parseString("{\"type\":1}"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "tencent");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.privacyOkBtn).performClick();
        // Waits until the switch has been applied to ParamsHolder.
        waitFor(() -> ParamsHolder.isAdvClose);
        // The permission request raised at start is answered with empty results before the tab bar
        // is checked.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(main.findViewById(R.id.blogLayout).isShown());
    }
}
