/*
 * Drives the message list screen against the stub server's store: messages are seeded into the
 * store or the store is broken, the activity is built, and the test waits on the adapter's item
 * count and the rows' text. The first test covers paging, the unread counter, and a refresh that
 * brings a newer message to the top. The second covers the empty view after a normal load and
 * after a failed one.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.MineTestBase;
import com.tallavia.calligraphy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageListActivityTest extends MineTestBase {

    /**
     * Builds an unread message for user 2 with a caller-chosen id and date, so its place in the
     * newest-first list is known.
     */
    private JsonObject message(long id, String content, String date) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("userId", 2);
        m.addProperty("content", content);
        m.addProperty("isRead", false);
        m.addProperty("createDate", date);
        return m;
    }

    /**
     * Adapter positions are shifted by one, so index 0 reads the first message row rather than
     * adapter position 0.
     */
    private String row(LRecyclerView list, int index) {
        return ((TextView) list.findViewHolderForAdapterPosition(index + 1).itemView.findViewById(R.id.contentTv)).getText().toString();
    }

    @Test
    public void aFollowBecomesAMessageListedInPagesAndReadingThemAllClearsTheUnreadCount() throws Exception {
        JsonArray messages = server.db.getAsJsonArray("messages");
        for (int i = 0; i < 20; i++) {
            messages.add(message(100 + i, "旧消息" + i, "2024-01-01 00:00:00"));
        }
        call("POST", "v1/sociality/create?relationUserId=2", tokenFor("13800000003", "123456"));
        String token = login("13800000002");
        // 21 is the 20 seeded messages plus the one the follow created.
        assertEquals("{\"count\":21}", call("GET", "v1/message/notread-count", token));

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.recyclerView);
        // 22 items for 21 messages means the first load did not take them all; scrolling to the
        // bottom loads the rest (23 items), after which none is unread.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("小楷爱好者 关注了你", row(list, 0));
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals("{\"count\":0}", call("GET", "v1/message/notread-count", token));

        // Dated later than every other message, so after the refresh it is the first row; the
        // count is back at 22 because a refresh reloads only the first page.
        messages.add(message(200, "新消息", "2099-01-01 00:00:00"));
        list.scrollBy(0, -100000);
        list.refresh();
        waitFor(() -> list.getAdapter().getItemCount() == 22 && "新消息".equals(row(list, 0)));
    }

    @Test
    public void noMessagesShowsTheEmptyViewAlsoWhenARefreshFollowsAFailedLoad() throws Exception {
        login("13800000003");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitFor(() -> !activity.findViewById(R.id.loadingLayout).isShown());
        assertTrue(activity.findViewById(R.id.noDataLayout).isShown());

        // The store fails while this second activity loads, so that load ends without the empty
        // view; once the store is restored, a refresh alone must bring it.
        JsonElement messages = breakStore("messages");
        MessageListActivity failed = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitFor(() -> !failed.findViewById(R.id.loadingLayout).isShown());
        assertFalse(failed.findViewById(R.id.noDataLayout).isShown());
        restoreStore("messages", messages);
        ((LRecyclerView) failed.findViewById(R.id.recyclerView)).refresh();
        waitFor(() -> failed.findViewById(R.id.noDataLayout).isShown());
    }
}
