/*
 * Opens user profiles on the stub server and checks the header, the four tab lists, following,
 * profile editing with an avatar upload, the visitor list and the read-only details page. Each
 * test logs in as needed, starts an activity through the base class, then waits for text or store
 * changes that arrive asynchronously. Saved records are read back with find and count, so UI steps
 * are checked against what the server stored.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.photobrowser.ImageBrowserActivity;
import com.garvorio.base.util.ConstantManager;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.ForumTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.service.QiniuFileService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class PersonalActivityTest extends ForumTestBase {

    /**
     * Returns only after the user name is filled in, which marks that the header has loaded; each
     * call builds a new activity that reads the counts from the server again.
     */
    private PersonalActivity open(long userId) {
        PersonalActivity activity = start(PersonalActivity.class, new Intent().putExtra("userId", userId));
        waitFor(() -> text(activity, R.id.userNameTv).length() > 0);
        return activity;
    }

    /**
     * Tab text holds the count and the label on two lines, as in 2\n帖子.
     */
    private String tab(PersonalActivity activity, int index) {
        return ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).getText().toString();
    }

    @Test
    public void anotherUsersProfileShowsTheHeaderAndFourListsAndRecordsTheVisit() throws Exception {
        login("13800000002");
        PersonalActivity activity = open(1);
        assertEquals("墨香书院", text(activity, R.id.userNameTv));
        // The level text may hold more than the rank name, so the regex keeps only the rank before
        // comparing.
        assertEquals("翰林", text(activity, R.id.levelView).replaceAll(".*?(翰林).*", "$1"));
        assertEquals("来访：13", text(activity, R.id.viewCountTv));
        // In the seeded data user 2 already follows user 1, so the button reads as followed and
        // the follow controls show on another's profile.
        assertEquals("已关注", text(activity, R.id.careBtn));
        assertTrue(activity.findViewById(R.id.careLayout).isShown());
        assertEquals("2\n帖子", tab(activity, 0));
        assertEquals("2\n粉丝", tab(activity, 3));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Pages fill as they are selected; page 1 has no rows, so only its empty view is checked.
        waitFor(() -> texts(pager, R.id.titleTv).containsAll(Arrays.asList("今日临帖：多宝塔", "行书书写过程")));
        pager.setCurrentItem(1);
        waitFor(() -> views(pager, R.id.noDataLayout).stream().anyMatch(v -> v.getVisibility() == View.VISIBLE));
        pager.setCurrentItem(2);
        waitFor(() -> texts(pager, R.id.nameTv).contains("临池学书"));
        pager.setCurrentItem(3);
        waitFor(() -> texts(pager, R.id.nameTv).contains("小楷爱好者"));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.topBackImage)).getDrawable() != null);

        activity.findViewById(R.id.viewCountLayout).performClick();
        UserViewListActivity visitors = startNext(activity, UserViewListActivity.class);
        // Only the logged-in viewer is listed, which shows that opening the profile above recorded
        // the visit.
        waitFor(() -> texts(visitors.findViewById(R.id.recyclerView), R.id.nameTv).equals(Collections.singletonList("临池学书")));
    }

    @Test
    public void followAndUnfollowChangeTheButtonAndTheCounts() throws Exception {
        login("13800000002");
        PersonalActivity activity = open(3);
        assertEquals("+关注", text(activity, R.id.careBtn));
        activity.findViewById(R.id.careBtn).performClick();
        waitFor(() -> "已关注".equals(text(activity, R.id.careBtn)));
        // A new activity for the same user reads the fan count from the server, so this checks
        // that the follow was stored and not only drawn.
        assertEquals("1\n粉丝", tab(open(3), 3));

        activity.findViewById(R.id.careBtn).performClick();
        waitFor(() -> "+关注".equals(text(activity, R.id.careBtn)));
        assertEquals("0\n粉丝", tab(open(3), 3));
    }

    @Test
    public void followingAsksALoggedOutUserToLogIn() {
        PersonalActivity activity = open(3);
        activity.findViewById(R.id.careBtn).performClick();
        // A logged-out tap goes to login instead of following; settle lets pending work finish
        // before checking that neither the button nor the store changed.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertEquals("+关注", text(activity, R.id.careBtn));
        assertEquals(0, count("socialities", "relationUserId", 3));
    }

    @Test
    public void editingOnesProfileUploadsTheAvatarSavesAndShowsItBack() throws Exception {
        // Granted before the tap so no permission prompt comes between the header tap and the
        // picker started with request code 1002.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000002");
        uploadTokenReady();
        PersonalActivity profile = open(2);
        // On one's own profile the follow controls are hidden.
        assertFalse(profile.findViewById(R.id.careLayout).isShown());
        profile.findViewById(R.id.topLayout).performClick();
        EditInfoActivity edit = startNext(profile, EditInfoActivity.class);
        assertEquals("临池学书", text(edit, R.id.nameEdit));

        edit.findViewById(R.id.headerLayout).performClick();
        assertEquals(1002, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        // An 8x8 PNG in a temp file is returned as the picker's result; its length is compared
        // later with the file the server serves back.
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        edit.onActivityResult(1002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(png.getPath()))));
        ((EditText) edit.findViewById(R.id.nameEdit)).setText("临池新名");
        ((EditText) edit.findViewById(R.id.signEdit)).setText("每日一页");
        edit.findViewById(R.id.sexLayout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.garvorio.base.R.id.sltz_base_list)).performItemClick(null, 0, 0);
        // The first item of the sex dialog is 男, which is stored as MALE.
        assertEquals("男", text(edit, R.id.sexEdit));
        // the storage refuses the upload (a token with a wrong signature): nothing is saved until it is sent again
        Field token = QiniuFileService.class.getDeclaredField("token");
        token.setAccessible(true);
        QiniuFileService uploads = QiniuFileService.getInstance(edit);
        String valid = (String) token.get(uploads);
        // replaceFirst changes only the text between the first two colons and leaves the rest of
        // the token as it was.
        token.set(uploads, valid.replaceFirst(":[^:]*:", ":revoked:"));
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> "上传失败".equals(text(edit, R.id.headerHover)));
        assertFalse(edit.isFinishing());
        // The failed upload leaves the screen open and the store untouched, so the nickname is
        // still the old one.
        assertEquals("临池学书", find("users", 2).get("nickname").getAsString());
        token.set(uploads, valid);
        edit.findViewById(R.id.saveBtn).performClick();
        // With the valid token the same save uploads and then finishes the activity.
        waitFor(edit::isFinishing);

        JsonObject saved = find("users", 2);
        assertEquals("临池新名", saved.get("nickname").getAsString());
        assertEquals("MALE", saved.get("sex").getAsString());
        String header = saved.get("header").getAsString();
        // The saved header path must serve the picked file, compared by byte length.
        assertEquals(png.length(), served(header).length);
        // The edit screen's result code and intent are passed to the profile's onActivityResult
        // under request code 200, and the profile must show the new name and sign.
        profile.onActivityResult(200, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("临池新名", text(profile, R.id.userNameTv));
        assertEquals("每日一页", text(profile, R.id.signTv));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPageOfVisitorsThatFailedLoadsOnTheNextScroll() {
        // The server thread also uses db, so the seeded rows are added while holding the server's
        // lock.
        synchronized (server) {
            JsonArray views = server.db.getAsJsonArray("views");
            for (int i = 0; i < 20; i++) {
                views.add(JsonParser.parseString("{\"id\":" + (100 + i) + ",\"userId\":1,\"viewerId\":3,\"createDate\":\"2024-06-01 00:00:00\"}"));
            }
        }
        UserViewListActivity visitors = start(UserViewListActivity.class, new Intent().putExtra("userId", 1L));
        LRecyclerView list = visitors.findViewById(R.id.recyclerView);
        // 22 items once the first page is in; the helper then makes the next page fail and checks
        // that a further scroll loads it.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        failTheNextPageThenScrollAgain(list, "views");
    }

    @Test
    public void anotherUsersDetailsOpenReadOnlyAndTheAvatarOpensTheBrowser() throws Exception {
        login("13800000002");
        PersonalActivity profile = open(1);
        profile.findViewById(R.id.topLayout).performClick();
        EditInfoActivity details = startNext(profile, EditInfoActivity.class);
        // Another user's details open as a read-only copy of the edit screen: the title changes,
        // save is hidden and the fields are disabled.
        assertEquals("Ta的资料", text(details, R.id.titleTv));
        assertFalse(details.findViewById(R.id.saveBtn).isShown());
        assertFalse(details.findViewById(R.id.nameEdit).isEnabled());
        details.findViewById(R.id.headerImage).performClick();
        // The browser receives the avatar's full URL, which is the file base URL joined with user
        // 1's stored header path.
        assertEquals(ConstantManager.getInstance().getQiniuFileBaseUrl() + "img/header-1.png",
                nextIntent(details, ImageBrowserActivity.class).getStringArrayListExtra("urls").get(0));
    }
}
