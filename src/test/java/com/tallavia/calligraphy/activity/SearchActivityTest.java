/*
 * Exercises the search screen: its six result pages, one per content type, the recommended and hot
 * keywords, the empty view, recovery after a failed page, and the search history. Helpers find
 * rows by their visible text rather than by id. They select a page by its tab before looking it up
 * among the pager's children by class. Each search builds a new SearchActivity, so history is
 * checked across activity instances.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.view.ArticleListViewForSearch;
import com.tallavia.calligraphy.view.BlogListViewForSearch;
import com.tallavia.calligraphy.view.CopybookListViewForSearch;
import com.tallavia.calligraphy.view.CourseListViewForSearch;
import com.tallavia.calligraphy.view.UserListViewForSearch;
import com.tallavia.calligraphy.view.VideoListViewForSearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestBase {
    /**
     * Page classes in tab order, so index i is both tab i and pager item i.
     */
    private static final Class<?>[] PAGES = {CopybookListViewForSearch.class, CourseListViewForSearch.class, ArticleListViewForSearch.class,
            VideoListViewForSearch.class, BlogListViewForSearch.class, UserListViewForSearch.class};

    /**
     * Depth-first search for the first shown TextView whose text equals the given text exactly; it
     * returns null when nothing matches, so waitFor can poll it.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Climbs from the matched text to the nearest ancestor with a click listener, because the
     * listener may sit on a container; the text must be on screen for find to return it.
     */
    private static void tap(View page, String text) {
        View v = find(page, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Selecting the tab makes the pager create that page; pager children need not be in tab order,
     * so the page is matched by its class.
     */
    private View page(SearchActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getClass() == PAGES[index]) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Starts the screen on the given type's page, types the keyword and presses search.
     */
    private SearchActivity search(int searchType, String keyword) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchType", searchType)).setup().get();
        ((EditText) activity.findViewById(R.id.searchEdit)).setText(keyword);
        activity.findViewById(R.id.searchBtn).performClick();
        return activity;
    }

    @Test
    public void anEmptyBoxSearchesTheRecommendedKeywordAndATapOpensThePost() {
        // as the home page starts it, with the server's hot keyword
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra("recommendKeyword", "兰亭序")).setup().get();
        assertEquals("兰亭序", ((EditText) activity.findViewById(R.id.searchEdit)).getHint().toString());
        // The server sends four hot keywords.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.hotKeywordLayout)).getChildCount() == 4);

        // The box is empty, so the search uses the hint, which is the recommended keyword.
        activity.findViewById(R.id.searchBtn).performClick();
        // Once a search runs, the keyword panel gives way to the results.
        assertFalse(activity.findViewById(R.id.keywordLayout).isShown());
        waitFor(() -> find(page(activity, 0), "王羲之《兰亭序》") != null);
        tap(page(activity, 0), "王羲之《兰亭序》");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), intent.getComponent().getClassName());
        // This copybook result opens the post behind it, blog 2.
        assertEquals(2L, intent.getLongExtra("blogId", -1));
    }

    @Test
    public void eachTypeHasItsPageStartingAtTheCallersAndAUserOpensTheirPage() {
        SearchActivity activity = search(SearchActivity.SEARCH_TYPE_COURSE, "书");
        // SEARCH_TYPE_COURSE opens on pager item 1, the course page, while the search still fills
        // every page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor(() -> find(page(activity, 1), "硬笔楷书30天") != null);
        waitFor(() -> find(page(activity, 2), "行书的笔顺与连带") != null);
        waitFor(() -> find(page(activity, 3), "行书连笔技巧") != null);
        waitFor(() -> find(page(activity, 4), "行书书写过程") != null);
        waitFor(() -> find(page(activity, 5), "临池学书") != null);
        assertNotNull(find(page(activity, 5), "墨香书院"));
        tap(page(activity, 5), "临池学书");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), intent.getComponent().getClassName());
        // userId is sent as a boxed long, so it is read back as a serializable extra.
        assertEquals(2L, intent.getSerializableExtra("userId"));
    }

    @Test
    public void aLoadMoreAfterAFailedRefreshLoadsTheFirstPageAnew() {
        SearchActivity activity = search(SearchActivity.SEARCH_TYPE_COPYBOOK, "字");
        // Pages 0, 2, 3 and 4 are checked against the blogs store; each must hold more than two
        // items before its refresh is made to fail.
        for (int i : new int[]{0, 2, 3, 4}) {
            waitFor(() -> ((RecyclerView) page(activity, i).findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 2);
            refreshFailsThenLoadMore("blogs", page(activity, i).findViewById(R.id.recyclerView));
        }
    }

    @Test
    public void aKeywordWithoutMatchesShowsTheEmptyView() {
        SearchActivity activity = search(SearchActivity.SEARCH_TYPE_COPYBOOK, "书");
        // No copybook matches 书, although other types do in the test above.
        waitFor(() -> page(activity, 0).findViewById(R.id.noDataLayout).isShown());
    }

    @Test
    public void historyKeepsTheFiveNewestWithoutCopiesAndAnEmptySearchIsRefused() {
        // Seven searches, the last one repeating c, each in its own activity so history has to
        // carry over between them.
        for (String k : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            search(SearchActivity.SEARCH_TYPE_ARTICLE, k);
        }
        SearchActivity activity = search(SearchActivity.SEARCH_TYPE_ARTICLE, "");
        // An empty box with no recommended keyword is refused with a toast, and the keyword panel
        // stays.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.keywordLayout).isShown());
        ViewGroup his = activity.findViewById(R.id.hisKeywordLayout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < his.getChildCount(); i++) {
            shown.append(((TextView) his.getChildAt(i).findViewById(R.id.tv)).getText());
        }
        // Newest first and five at most: f pushed a out, and the second c left the order as it was
        // instead of moving c to the front.
        assertEquals("fedcb", shown.toString());
    }
}
