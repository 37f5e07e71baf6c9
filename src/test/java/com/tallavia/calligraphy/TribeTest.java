/*
 * Robolectric tests of the tribe screens against the test server: the tribe picker, joining and
 * leaving a tribe, and the user's own tribe list. Each test opens a screen with start and waits
 * for its list to fill. It then finds a row by its title and clicks the row or its join button.
 * Finally it checks the row's text, the server's tribeUsers records, or the tribe the picker hands
 * back in its result.
 */
package com.tallavia.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MyTribesActivity;
import com.tallavia.calligraphy.activity.TribeActivity;
import com.tallavia.calligraphy.activity.TribeSelectActivity;
import com.tallavia.calligraphy.bean.Tribe;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class TribeTest extends ForumTestBase {

    /** The row of the tribe list (or of the header) that shows that tribe. */
    private View row(View list, String name) {
        // Walks every titleTv under the list and returns the title's grandparent as the row, so
        // moving titleTv deeper or shallower in the row layout returns the wrong view. The test
        // fails when no title matches.
        for (View title : views(list, R.id.titleTv)) {
            if (name.equals(text(title, R.id.titleTv))) {
                return (View) title.getParent().getParent();
            }
        }
        throw new AssertionError("no row " + name);
    }

    private TribeSelectActivity openSelect() {
        TribeSelectActivity select = start(TribeSelectActivity.class, new Intent());
        // The picker counts as ready once exactly three titles show, which matches the number of
        // tribes the server lists.
        waitFor(() -> texts(select.findViewById(R.id.recyclerView), R.id.titleTv).size() == 3);
        return select;
    }

    @Test
    public void joinAndQuitChangeTheRowAndOnlyAJoinedTribeCanBePicked() throws Exception {
        login("13800000003");
        TribeSelectActivity select = openSelect();
        // This user has joined no tribe yet, so the empty notice shows.
        assertTrue(select.findViewById(R.id.noTribeTv).isShown());
        View row = row(select.findViewById(R.id.recyclerView), "行书部落");
        assertEquals("0个帖子   1个成员", text(row, R.id.infoTv));

        // Clicking a tribe the user has not joined does not pick it: a dialog asks to join first
        // and the picker stays open.
        row.performClick();
        assertEquals("请先加入该部落", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentTv));
        assertFalse(select.isFinishing());

        // The join button toggles, so each click flips the label and adds or removes this user's
        // tribeUsers record, which is checked on the server after each wait.
        row.findViewById(R.id.careBtn).performClick();
        waitFor(() -> "已加入".equals(text(row, R.id.careBtn)));
        assertEquals(1, count("tribeUsers", "userId", 3));
        row.findViewById(R.id.careBtn).performClick();
        waitFor(() -> "加入".equals(text(row, R.id.careBtn)));
        assertEquals(0, count("tribeUsers", "userId", 3));
        row.findViewById(R.id.careBtn).performClick();
        waitFor(() -> "已加入".equals(text(row, R.id.careBtn)));

        // Once the tribe is joined, the same row click picks it and returns it as the serialized
        // "tribe" extra of the result.
        row.performClick();
        assertTrue(select.isFinishing());
        assertEquals("行书部落", ((Tribe) shadowOf(select).getResultIntent().getSerializableExtra("tribe")).getName());
    }

    @Test
    public void joiningAsksALoggedOutUserToLogIn() {
        TribeSelectActivity select = openSelect();
        View row = row(select.findViewById(R.id.recyclerView), "硬笔书法");
        // With no user logged in, the join button starts LoginActivity instead of joining. settle
        // lets pending work run before the test checks that the label and the server are
        // unchanged.
        row.findViewById(R.id.careBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertEquals("加入", text(row, R.id.careBtn));
        assertEquals(0, count("tribeUsers", "tribeId", 3));
        refreshFailsThenLoadMore("tribes", select.findViewById(R.id.recyclerView));
    }

    @Test
    public void myTribesListsTheUsersTribesWhosePostsOpenFromARow() throws Exception {
        login("13800000003");
        // This user belongs to no tribe, so the empty notice appears. Logging in as another user
        // then shows that user's two tribes in this order.
        MyTribesActivity none = start(MyTribesActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.noTribeTv).isShown());

        login("13800000001");
        MyTribesActivity mine = start(MyTribesActivity.class, new Intent());
        View list = mine.findViewById(R.id.myTribesLayout);
        waitFor(() -> texts(list, R.id.titleTv).equals(Arrays.asList("楷书部落", "行书部落")));
        // A row in the user's tribe list opens TribeActivity, whose list shows that tribe's posts.
        row(list, "楷书部落").performClick();
        TribeActivity tribe = startNext(mine, TribeActivity.class);
        waitFor(() -> texts(tribe.findViewById(R.id.recyclerView), R.id.titleTv).equals(Arrays.asList("第一次练字，请指教", "今日临帖：多宝塔")));
        refreshFailsThenLoadMore("blogs", tribe.findViewById(R.id.recyclerView));
    }
}
