/*
 * Drives the chat features end to end through Robolectric activities backed by the test server's
 * JSON store, server.db. Each test logs in by saving a token and reloading it through UserService,
 * then opens profile, conversation and conversation-list screens and checks what they render.
 * Calling loginAs again part way through lets one test play both sides of a conversation. The
 * imUser and seed helpers touch server.db only inside synchronized (server), and imUser returns a
 * deep copy, so a caller never holds the store's live objects.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.im.jpush.service.JpushImService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class ChatTest extends AppTestBase {
    /**
     * The Robolectric application, used to reach the service singletons and to read which activity
     * was started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLoginSignsInToImAndANewAvatarIsPassedOn() throws Exception {
        // User id 2 is stored on the server under the IM name kuqiao_2, and its imUsers record
        // only appears once this login has signed in to IM.
        loginAs("13800000002", 2);
        waitFor(() -> imUser("kuqiao_2") != null);
        assertEquals("临池学书", imUser("kuqiao_2").get("nickName").getAsString());

        JpushImService.getInstance(app).uploadMyHeader("http://127.0.0.1:18463/files/new.png");
        // imUser reads a fresh copy on each poll, so the new header URL is seen as soon as the
        // server's record changes.
        waitFor(() -> "http://127.0.0.1:18463/files/new.png".equals(imUser("kuqiao_2").get("headerUrl").getAsString()));
    }

    @Test
    public void fromAProfileOneUserSendsAndTheOtherReadsAndAnswersInTheSameConversation() throws Exception {
        loginAs("13800000001", 1);
        // Opening user 2's profile and tapping chat starts a conversation whose title is that
        // user's nickname.
        Activity chat = chatFromProfile(2);
        assertEquals("临池学书", ((TextView) chat.findViewById(R.id.titleTv)).getText().toString());
        send(chat, "你好，请教楷书");

        // Logging in as user 2 on the same UserService turns the test into the receiving side.
        loginAs("13800000002", 2);
        ListView conversations = conversations();
        // The list fills in later, and it holds exactly one conversation: the one user 1 has just
        // started.
        waitFor(() -> conversations.getChildCount() == 1);
        shadowOf(conversations).performItemClick(0);
        Activity answer = started(ConversationActivity.class);
        assertEquals("墨香书院", ((TextView) answer.findViewById(R.id.titleTv)).getText().toString());
        waitFor(() -> messages(answer).getChildCount() == 1);
        assertEquals("你好，请教楷书", text(messages(answer), 0));
        send(answer, "多临帖");

        loginAs("13800000001", 1);
        // When user 1 reopens the chat, both messages appear in order: the original in row 0 and
        // the reply in row 1.
        Activity again = chatFromProfile(2);
        waitFor(() -> messages(again).getChildCount() == 2);
        assertEquals("多临帖", text(messages(again), 1));
    }

    @Test
    public void chattingWithoutLoginOpensLogin() {
        // No one is logged in here, so the chat button starts LoginActivity instead of a
        // conversation.
        profile(2).findViewById(R.id.chatBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListShowsConversationsNewestFirstWithTheirUnreadCounts() throws Exception {
        // User 2 sent the first message, so it adds no unread count for user 2. The other two
        // messages come from kuqiao_3 and are unread, and the later of them has the newer
        // createDate.
        seed("kuqiao_2", "kuqiao_1", "早", "2024-05-20 08:00:00");
        seed("kuqiao_3", "kuqiao_2", "在吗", "2024-05-20 09:00:00");
        seed("kuqiao_3", "kuqiao_2", "请教笔法", "2024-05-20 09:01:00");
        loginAs("13800000002", 2);
        ListView conversations = conversations();
        // Three messages make only two rows, one for each peer.
        waitFor(() -> conversations.getChildCount() == 2);
        // The kuqiao_3 conversation comes first because its last message is the newest. Its row
        // shows that latest text and both unread messages.
        assertEquals("小楷爱好者", text(conversations, 0, R.id.nameTv));
        assertEquals("请教笔法", text(conversations, 0, R.id.contentTv));
        assertEquals("2", text(conversations, 0, R.id.unreadTv));
        assertEquals("墨香书院", text(conversations, 1, R.id.nameTv));
        // The only message in user 1's conversation was sent by user 2, so that row shows no
        // unread badge.
        assertFalse(conversations.getChildAt(1).findViewById(R.id.unreadTv).isShown());
    }

    @Test
    public void theBadgeCountsANewMessageAndDropsWhenItIsRead() throws Exception {
        saveToken("13800000001");
        MainActivity main = launchMain();
        // The privacy overlay is accepted first, as in MainActivityTest.
        main.findViewById(R.id.privacyOkBtn).performClick();
        TextView badge = main.findViewById(R.id.messageCountTv);
        // The badge already reads 2 from the server's starting data before anything is seeded
        // here.
        waitFor(() -> "2".equals(badge.getText().toString()));

        seed("kuqiao_2", "kuqiao_1", "你好", "2024-05-20 08:00:00");
        waitFor(() -> {
            // Each poll moves the main looper's clock on by two seconds, so delayed work on the
            // main thread can run; waiting alone would not move the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return "3".equals(badge.getText().toString());
        });
        Robolectric.buildActivity(ConversationActivity.class,
                new Intent().setData(Uri.parse("im://conversation?title=临池学书&targetId=2"))).setup();
        waitFor(() -> "2".equals(badge.getText().toString()));
    }

    /**
     * The order matters: the token is saved, then re-read, then used to log in. The wait also
     * checks the user id, because the previous user's session can still report isLogin as true.
     */
    private void loginAs(String loginName, long id) throws Exception {
        saveToken(loginName);
        UserService users = UserService.getInstance(app);
        users.reReadLocalToken();
        users.loginFromLocal(null);
        waitFor(() -> users.isLogin() && users.getCurrentLoginUser().getId() == id);
    }

    private Activity profile(long userId) {
        Activity profile = Robolectric.buildActivity(PersonalActivity.class, new Intent().putExtra("userId", userId)).setup().get();
        // Waits until careLayout is shown, so the chat button is tapped on a profile that has
        // finished setting up.
        waitFor(() -> profile.findViewById(R.id.careLayout).isShown());
        return profile;
    }

    private Activity chatFromProfile(long userId) {
        profile(userId).findViewById(R.id.chatBtn).performClick();
        return started(ConversationActivity.class);
    }

    private ListView conversations() {
        return Robolectric.buildActivity(ConversationListActivity.class,
                new Intent().setData(Uri.parse("im://conversations?title=私信"))).setup().get().findViewById(R.id.conversationListView);
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageEdit)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
        // Waits until the last row shows the sent text. While the list is empty the index is -1,
        // text() returns null, and the condition simply stays false. Afterwards the input field
        // must be cleared.
        waitFor(() -> text.equals(text(messages(chat), messages(chat).getChildCount() - 1)));
        assertEquals("", ((EditText) chat.findViewById(R.id.messageEdit)).getText().toString());
    }

    private ListView messages(Activity chat) {
        return chat.findViewById(R.id.messageListView);
    }

    private String text(ListView list, int row) {
        return text(list, row, R.id.messageTv);
    }

    private String text(ListView list, int row, int id) {
        View child = list.getChildAt(row);
        // Gives null when the row is not laid out, so conditions passed to waitFor evaluate to
        // false instead of throwing.
        return child == null ? null : ((TextView) child.findViewById(id)).getText().toString();
    }

    private JsonObject imUser(String name) {
        synchronized (server) {
            JsonObject users = server.db.getAsJsonObject("imUsers");
            // Gives null when there is no imUsers object or it has no entry under that name.
            return users == null || !users.has(name) ? null : users.getAsJsonObject(name).deepCopy();
        }
    }

    private void seed(String from, String to, String text, String date) {
        synchronized (server) {
            // Creates the message array on the first seed.
            if (!server.db.has("imMessages")) {
                server.db.add("imMessages", JsonParser.parseString("[]"));
            }
            // Every seeded message starts out unread.
            JsonObject m = JsonParser.parseString("{\"read\":false}").getAsJsonObject();
            // Ids follow seeding order and start at 1: on an empty array the first message gets 1
            // and the next gets 2.
            m.addProperty("id", server.db.getAsJsonArray("imMessages").size() + 1);
            m.addProperty("from", from);
            m.addProperty("to", to);
            m.addProperty("text", text);
            m.addProperty("createDate", date);
            server.db.getAsJsonArray("imMessages").add(m);
        }
    }
}
