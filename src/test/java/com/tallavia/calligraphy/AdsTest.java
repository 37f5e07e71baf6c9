/*
 * Tests the ad flow against the server replacement: which splash opens, the switch that turns ads
 * off, and the reward gate. GateActivity imitates a gated screen. Each time it is created it
 * either shows the reward prompt or asks for an interstitial, and any end of the reward video
 * hides the prompt. startAndAccept starts the app, accepts the privacy policy and waits for the ad
 * configuration to arrive. Each test then builds gate screens one after another and counts when
 * the prompt appears.
 */
package com.tallavia.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvorio.base.activity.CsjSplashActivity;
import com.garvorio.base.activity.SplashActivity;
import com.garvorio.base.adv.OnRewardVideoListener;
import com.garvorio.base.adv.RewardVideoAdUtil;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.view.RewardAdvConfirmView;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

    /** A screen behind the reward gate, as the copybook and writing screens use it. */
    public static class GateActivity extends Activity implements RewardAdvConfirmView.RewardAdvConfirmViewListener, OnRewardVideoListener {
        /**
         * The gate's prompt; tests read its visibility to tell whether a use was gated.
         */
        RewardAdvConfirmView prompt;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            prompt = new RewardAdvConfirmView(this, null);
            setContentView(prompt);
            // RewardVideoAdUtil decides whether this use needs a reward; an ungated use asks for
            // the "inter-writing" interstitial instead.
            if (RewardVideoAdUtil.shouldPlayReward(this, "reward")) {
                prompt.show(this);
            } else {
                AdvConfigManager.showInterAd(this, "inter-writing");
            }
        }

        public void onOk() {
            RewardVideoAdUtil.showRewardVideoAd(this, "reward", this);
        }

        public void onReject() {
            finish();
        }

        /**
         * Hiding the prompt opens the screen, and clicks, closing and errors in the video all end
         * here too.
         */
        public void onGetReward() {
            prompt.setVisibility(View.GONE);
        }

        public void onRewardClicked() {
            onGetReward();
        }

        public void onRewardVideoAdClose() {
            onGetReward();
        }

        public void onRewardVideoError() {
            onGetReward();
        }
    }

    private MainActivity startAndAccept() {
        MainActivity main = launchMain();
        main.findViewById(R.id.privacyOkBtn).performClick();
        AdvConfigManager ads = AdvConfigManager.getInstance(main);
        // Gate checks are only meaningful once the "reward" position and a positive free-use count
        // have loaded from the server.
        waitFor(() -> ads.getAdvPositionByName("reward") != null && ads.getRewardFree() > 0);
        return main;
    }

    private void splashOpensAndClosesOnNoAd(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        // The lambda may only write into an array, not to a local, so the started intent is kept
        // in next[0].
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent started = next[0];
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertEquals("1101152570", started.getStringExtra("adId"));
        // The splash is built from the intent it was started with, so it gets its adId; it
        // finishes by itself when the ad source reports no ad.
        Activity splash = Robolectric.buildActivity(type, started).setup().get();
        waitFor(splash::isFinishing);
    }

    @Test
    public void theSplashOfAChannel0Or1PositionOpensAtStartAndClosesOnNoAd() {
        startAndAccept();
        splashOpensAndClosesOnNoAd(SplashActivity.class);

        // The server's threads read db, so the change is made under its lock; channel 1 on the
        // first ad config switches the splash to CsjSplashActivity.
        synchronized (server) {
            server.db.getAsJsonArray("advConfigs").get(0).getAsJsonObject().addProperty("channel", 1);
        }
        launchMain();
        splashOpensAndClosesOnNoAd(CsjSplashActivity.class);
    }

    @Test
    public void aSwitchOfType1ClosesTheAds() {
        JsonObject closing = new JsonObject();
        closing.addProperty("type", 1);
        // The switch goes into the store before the app starts, so the start-up switch request
        // returns it.
        server.db.getAsJsonArray("functionSwitches").add(closing);
        startAndAccept();
        assertTrue(ParamsHolder.isAdvClose);
        // With ads turned off, no splash screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int i = 0; i < 4; i++) {
            // Every use is ungated while ads are off, including the one that would otherwise
            // prompt.
            assertFalse(Robolectric.buildActivity(GateActivity.class).setup().get().prompt.isShown());
        }
    }

    @Test
    public void theRewardGatePromptsOverTheFreeUsesOfTheDayAndHolds() {
        startAndAccept();
        for (int i = 0; i < 3; i++) {
            // The test expects three free uses, each asking for an interstitial instead of a
            // prompt.
            assertFalse(Robolectric.buildActivity(GateActivity.class).setup().get().prompt.isShown());
        }
        // The interstitial request ends with no ad; the test waits for that log line on tag
        // "peace".
        waitFor(() -> ShadowLog.getLogsForTag("peace").stream().anyMatch(l -> l.msg.startsWith("showInterAd inter-writing onNoAD")));

        GateActivity watching = Robolectric.buildActivity(GateActivity.class).setup().get();
        // The fourth use in the day is gated.
        assertTrue(watching.prompt.isShown());
        watching.findViewById(com.garvorio.base.R.id.sltzBaseRewardOkBtn).performClick();
        waitFor(() -> !watching.prompt.isShown());
        // Watching keeps the screen open; only rejecting the prompt finishes it.
        assertFalse(watching.isFinishing());
        // the stand-in's error is no reward: the next use asks again
        assertTrue(Robolectric.buildActivity(GateActivity.class).setup().get().prompt.isShown());
    }
}
