/*
 * Checks the settings screen and the screens it opens: the update check with download and install,
 * the privacy and agreement pages, the hidden build info, the message switches and account
 * deletion. Values in the stub server's store are changed between taps to steer each branch. The
 * results are read back from toasts, dialogs, started intents, files and the store.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvorio.base.util.SdcardUtil;
import com.tallavia.calligraphy.MineTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SettingActivityTest extends MineTestBase {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void checkingForUpdateSaysLatestOrOffersTheNewerVersion() throws Exception {
        // the storage paths that MainActivity sets at start, before 设置 can open
        SdcardUtil.initSdPath(RuntimeEnvironment.getApplication(), "", true);
        SettingActivity activity = open();
        // No one is logged in here, so the logout button is hidden.
        assertFalse(activity.findViewById(R.id.logoutBtn).isShown());
        activity.findViewById(R.id.checkUpdateLayout).performClick();
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        // A higher version code on the server turns the same tap into an update offer.
        server.db.getAsJsonObject("appVersion").addProperty("versionCode", 113);
        activity.findViewById(R.id.checkUpdateLayout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本:2.1.3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the intent it polls for.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer, another app, reads the download through the app's FileProvider
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver checks that the URI resolves to the download, byte
        // for byte equal to the served APK.
        try (InputStream apk = activity.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/app/calligraphy.apk")), apk.readAllBytes());
        }
        // The download itself lands in the temp directory set up above.
        assertTrue(new File(SdcardUtil.tmpDir + "/app.apk").exists());
    }

    @Test
    public void privacyAndAgreementPagesAndTheHiddenBuildInfo() {
        SettingActivity activity = open();
        activity.findViewById(R.id.privacyLayout).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Type 0 opens the privacy page and type 1 the agreement.
        assertEquals(0, privacy.getIntExtra("type", 0));
        activity.findViewById(R.id.agreementLayout).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));

        // Six taps on the content area bring up the build info toast.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.contentLayout).performClick();
        }
        assertEquals("official112", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageSwitchesAreSavedOneByOneAndReadBack() throws Exception {
        login("13800000002");
        SettingActivity activity = open();
        activity.findViewById(R.id.messageLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();
        CheckBox praise = settings.findViewById(R.id.praiseCheck);
        // The switch starts checked from the server's settings, so waiting on it confirms they
        // loaded.
        waitFor(praise::isChecked);
        praise.performClick();
        // The lock keeps this read from racing the server thread that writes the same store.
        waitFor(() -> {
            synchronized (server) {
                return server.db.getAsJsonArray("settings").toString().contains("\"messagePraiseOn\":false");
            }
        });

        // A new screen built from the same intent must read the saved value back.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();
        // Comment is still on, so once its box is checked the load has finished and praise's
        // unchecked state came from the server, not from a default.
        waitFor(((CheckBox) again.findViewById(R.id.commentCheck))::isChecked);
        assertFalse(((CheckBox) again.findViewById(R.id.praiseCheck)).isChecked());
    }

    @Test
    public void deletingTheAccountLogsOutAndItsLoginIsRefused() throws Exception {
        login("13800000002");
        // Stores the login name and password so the user file checked below exists before
        // deletion.
        UserService.getInstance(RuntimeEnvironment.getApplication()).saveLoginNameAndPwd("13800000002", "123456");
        SettingActivity activity = open();
        activity.findViewById(R.id.zhuxiaoLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("您已注销当前帐号", ShadowToast.getTextOfLatestToast());
        assertFalse(UserService.getInstance(activity).isLogin());
        assertFalse(new File(SdcardUtil.userInfoDir + "/user_n").exists());

        // Logging in again with the same credentials is refused, so the account is gone and not
        // only logged out.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText("13800000002");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserService.getInstance(login).isLogin());
    }
}
