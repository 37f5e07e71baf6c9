/*
 * Loads and shows an interstitial ad for a named ad position, which it looks up through
 * AdvConfigManager. Nothing happens when ParamsHolder.isAdvClose is set, when the position is
 * unknown or when its ad id is empty. Channel 0 builds a UnifiedInterstitialAD that shows itself
 * once it is received. Channel 1 loads a vertical full-screen video through TTAdSdk and shows it
 * as soon as it loads. Any other channel value does nothing, and load failures are only logged.
 */
package com.garvorio.base.adv;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.garvorio.base.bean.AdvPosition;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.ParamsHolder;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Interstitial ads of a position, through the SDK its channel names (0 GDT, 1 CSJ); none when ads
 * are closed or the position has no ad id.
 */
public class InterAdUtil {
    /**
     * Kept in a static field because the anonymous listener below reads it back to call show();
     * each channel-0 request overwrites it.
     */
    private static UnifiedInterstitialAD gdtInterAD;

    public static void showInterAd(final Activity activity, final String position) {
        AdvPosition advPosition = AdvConfigManager.getInstance(activity).getAdvPositionByName(position);
        if (ParamsHolder.isAdvClose || advPosition == null || TextUtils.isEmpty(advPosition.getAdId())) {
            return;
        }
        if (advPosition.getChannel() == 0) {
            gdtInterAD = new UnifiedInterstitialAD(activity, advPosition.getAdId(), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // The ad is shown only once the SDK reports through this callback that it has
                    // arrived.
                    gdtInterAD.show();
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.e("peace", "showInterAd " + position + " onNoAD " + adError.getErrorCode() + " " + adError.getErrorMsg());
                }
            });
            // Starts the request; the result comes back through the listener above.
            gdtInterAD.loadAD();
        } else if (advPosition.getChannel() == 1) {
            // The position's ad id is used as the slot's code id, requested in vertical
            // orientation.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(advPosition.getAdId()).setOrientation(TTAdConstant.VERTICAL).build();
            TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("peace", "showInterAd " + position + " onError " + code + " " + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The activity passed to showInterAd hosts the video, which is shown as soon
                    // as it has loaded.
                    ad.showFullScreenVideoAd(activity);
                }
            });
        }
    }
}
