/*
 * Tests the start flow of the base library's main activity through a minimal subclass: rejecting
 * the privacy prompt, accepting it, and then the splash, the permission request and init.
 * StartActivity records the two callbacks the flow fires, so the test can check their order
 * against the permission result. A second test points the base URL at a port with no listener. It
 * checks that requests from both API managers end in onError with an IOException.
 */
package com.garvorio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garvorio.base.R;
import com.garvorio.base.api.ApiManager;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.garvorio.base.view.PrivacyView;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.bean.AdvConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;

import rx.observers.TestSubscriber;

public class SltzBaseMainActivityTest extends AppTestBase {

    /** An app's start screen on the base library: its layout is the privacy view alone. */
    public static class StartActivity extends SltzBaseMainActivity {
        /**
         * Set by onFunctionSwithApiResult and onInited, so the test can see which steps have run.
         */
        boolean switched;
        boolean inited;

        @Override
        public void setContentView(int layoutResID) {
            // Whatever layout id is passed in, the content is a single PrivacyView carrying
            // getPrivacyViewId's id, which lets the test find it later with findViewById(1).
            PrivacyView privacyView = new PrivacyView(this, null);
            privacyView.setId(getPrivacyViewId());
            setContentView(privacyView);
        }

        public int getLayoutId() {
            return 0;
        }

        public int getPrivacyViewId() {
            return 1;
        }

        public String[] getRquirePermissions() {
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        }

        /**
         * The test checks the effect of this at the end: the user-info directory lies under the
         * cache directory.
         */
        public boolean onlyUseCacheStorage() {
            return true;
        }

        public void onInited() {
            inited = true;
        }

        public void onFunctionSwithApiResult() {
            switched = true;
        }

        public String getPrivacyTitle() {
            return "隐私保护";
        }

        public CharSequence getPrivacyContent() {
            return "请阅读并同意隐私政策";
        }
    }

    @Test
    public void aSubclassRunsPrivacySwitchesSplashPermissionsAndInit() {
        StartActivity rejected = Robolectric.buildActivity(StartActivity.class).setup().get();
        rejected.findViewById(R.id.sltzBasePrivacyRejectBtn).performClick();
        // Rejecting the privacy policy finishes the start screen.
        assertTrue(rejected.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("隐私保护", ((TextView) start.findViewById(R.id.sltzBasePrivacyTitleTv)).getText().toString());
        assertEquals("请阅读并同意隐私政策", ((TextView) start.findViewById(R.id.sltzBasePrivacyTv)).getText().toString());
        start.findViewById(R.id.sltzBasePrivacyOkBtn).performClick();
        // Accepting stores that choice in the shared preferences.
        assertTrue(SharePreferrencUtils.getInstance(start).getIsPrivacyAccepted());

        // After acceptance the splash screen is started, possibly after a network round trip, so
        // the looper runs until it appears.
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(SplashActivity.class.getName());
        });
        assertTrue(start.switched);
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // Init waits on the permission result, not on acceptance.
        assertFalse(start.inited);
        // Even a denied permission lets init run.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(start.inited);
        // Once init has run, the privacy view is no longer shown.
        assertFalse(start.findViewById(1).isShown());
        assertTrue(SdcardUtil.userInfoDir.startsWith(start.getCacheDir().getPath()));
    }

    @Test
    public void aRequestThatCannotConnectFailsWithItsIOException() {
        // nothing listens on port 1
        ConstantManager.getInstance().init("http://127.0.0.1:1", RuntimeEnvironment.getApplication().getPackageName());
        TestSubscriber<List<FunctionSwitch>> switches = new TestSubscriber<>();
        TestSubscriber<List<AdvConfig>> positions = new TestSubscriber<>();
        ApiManager.getInstance(RuntimeEnvironment.getApplication()).getFunctionSwitch("c", 1L, switches);
        com.tallavia.calligraphy.api.ApiManager.getInstance(RuntimeEnvironment.getApplication()).getAdvConfigList(positions);
        // Both callbacks arrive on other threads, so the test waits until each subscriber has one
        // error.
        waitFor(() -> switches.getOnErrorEvents().size() + positions.getOnErrorEvents().size() == 2);
        assertTrue(switches.getOnErrorEvents().get(0) instanceof IOException);
        assertTrue(positions.getOnErrorEvents().get(0) instanceof IOException);
    }
}
