/*
 * Robolectric tests for the "mine" tab of MainActivity, covering a logged-out and a logged-in
 * user. openMineTab grants permissions, builds MainActivity through a controller kept in a field,
 * dismisses the privacy prompt and selects the tab. Login state comes either from driving
 * LoginActivity or from a token file written up front. Tests call main.pause().resume() to make
 * the tab re-read the user, the unread-message badge and the name. tap() returns the intent that a
 * click started, and tests build the next screen from that intent.
 */
package com.tallavia.calligraphy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;
import com.tallavia.calligraphy.MineTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ConversationListActivity;
import com.tallavia.calligraphy.activity.EditInfoActivity;
import com.tallavia.calligraphy.activity.FeedbackActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.MessageListActivity;
import com.tallavia.calligraphy.activity.MyTribesActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class MineFragmentTest extends MineTestBase {
    /**
     * The controller is kept, not just its activity, so tests can run the pause/resume lifecycle
     * that refreshes the tab.
     */
    private ActivityController<MainActivity> main;

    private MainActivity openMineTab() {
        // Storage and phone-state permissions are granted on the application before setup, so the
        // activity starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // A launcher intent, so MainActivity starts as it would from the home screen.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.privacyOkBtn).performClick();
        activity.findViewById(R.id.mineLayout).performClick();
        return activity;
    }

    /**
     * Clicks the view and returns the next started intent. It returns null if the click started
     * nothing, in which case started() fails on getComponent().
     */
    private Intent tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String started(MainActivity activity, int id) {
        return tap(activity, id).getComponent().getClassName();
    }

    @Test
    public void loggedOutItOffersLoginAndLoggedInItShowsTheUserAndOpensEachScreen() {
        MainActivity activity = openMineTab();
        TextView nameTv = activity.findViewById(R.id.nameTv);
        assertEquals("登录/注册", nameTv.getText().toString());
        // While logged out, the message row leads to login instead of the message list.
        assertEquals(LoginActivity.class.getName(), started(activity, R.id.messageLayout));

        // The login screen is built from the intent the user row started. The typed account and
        // password must match an account in the test server data.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap(activity, R.id.userLayout)).setup().get();
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> nameTv.getText().toString().equals("墨香书院"));
        TextView badge = activity.findViewById(R.id.messageCountTv);
        // The badge is only checked after a pause/resume. The wait then expects it visible and
        // showing the server's unread count of 2.
        main.pause().resume();
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("2"));

        assertEquals(MessageListActivity.class.getName(), started(activity, R.id.messageLayout));
        assertEquals(FeedbackActivity.class.getName(), started(activity, R.id.feedbackLayout));
        assertEquals(MyTribesActivity.class.getName(), started(activity, R.id.tribeLayout));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, tap(activity, R.id.userLayout)).setup().get();
        waitFor(() -> ((TextView) personal.findViewById(R.id.userNameTv)).getText().toString().equals("墨香书院"));
        // The conversation list is only set up, which checks that it starts from the intent the
        // tab sends.
        Robolectric.buildActivity(ConversationListActivity.class, tap(activity, R.id.conversationLayout)).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, tap(activity, R.id.settingLayout)).setup().get();
        assertTrue(setting.findViewById(R.id.logoutBtn).isShown());
        setting.findViewById(R.id.logoutBtn).performClick();
        assertTrue(setting.isFinishing());
        // Logging out must finish the setting screen and delete the token file under
        // SdcardUtil.userInfoDir.
        assertFalse(new File(SdcardUtil.userInfoDir + "/token").exists());
        waitFor(() -> nameTv.getText().toString().equals("登录/注册"));
        main.pause().resume();
        // After logout a resume must hide the badge. This is the reverse of the check made after
        // login.
        assertFalse(badge.isShown());
    }

    @Test
    public void theBadgeCountsUnreadMessagesAndFallsOnceTheyAreRead() throws Exception {
        // initSdPath sets userInfoDir, so it must run before the token path is built. tokenFor
        // comes from MineTestBase and makes a token for the given account, which logs the user in
        // without the login screen.
        SdcardUtil.initSdPath(RuntimeEnvironment.getApplication(), "", true);
        FileUtils.writeFile(tokenFor("13800000001", "123456"), SdcardUtil.userInfoDir + "/token");
        MainActivity activity = openMineTab();
        TextView badge = activity.findViewById(R.id.messageCountTv);
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("2"));

        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, tap(activity, R.id.messageLayout)).setup().get();
        // The message list is opened and left to finish loading. The following resume then expects
        // the badge to disappear, so loading the list is what marks the messages read.
        waitFor(() -> messages.findViewById(R.id.recyclerView).isShown() && !messages.findViewById(R.id.loadingLayout).isShown());
        main.pause().resume();
        waitFor(() -> !badge.isShown());
    }

    @Test
    public void afterAProfileEditTheTabShowsTheSavedName() throws Exception {
        // login() from MineTestBase signs in the account before the activity starts.
        login("13800000001");
        MainActivity activity = openMineTab();
        TextView nameTv = activity.findViewById(R.id.nameTv);
        waitFor(() -> nameTv.getText().toString().equals("墨香书院"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, tap(activity, R.id.userLayout)).setup().get();
        waitFor(() -> ((TextView) personal.findViewById(R.id.userNameTv)).getText().toString().equals("墨香书院"));
        personal.findViewById(R.id.topLayout).performClick();
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, shadowOf(personal).getNextStartedActivity()).setup().get();
        EditText nameEdit = edit.findViewById(R.id.nameEdit);
        waitFor(() -> nameEdit.getText().toString().equals("墨香书院"));
        nameEdit.setText("墨香新名");
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(edit::isFinishing);

        // The saved name reaches the tab only after a resume, which re-reads the user.
        main.pause().resume();
        waitFor(() -> nameTv.getText().toString().equals("墨香新名"));
    }
}
