/*
 * Lazily created singleton holding ad settings from two API calls. The constructor requests the
 * "reward-free" system config and stores it as an int. startSpalshOrStartInterAd fetches and
 * caches the ad position list, then may launch a splash screen. getAdvPositionByName searches that
 * cached list, so it returns null until a list has arrived. getRewardFree reads 0 until the config
 * answer comes back.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvorio.base.activity.CsjSplashActivity;
import com.garvorio.base.activity.SplashActivity;
import com.garvorio.base.adv.InterAdUtil;
import com.garvorio.base.api.ApiManager;
import com.garvorio.base.bean.AdvPosition;
import com.garvorio.base.bean.SystemConfig;
import com.tallavia.calligraphy.bean.AdvConfig;

import java.util.List;

import rx.Subscriber;

/**
 * The ad positions (v1/adv-config) and the daily free uses before a reward video
 * (system config "reward-free").
 */
public class AdvConfigManager {
    private static AdvConfigManager instance;
    private List<AdvConfig> advConfigs;
    private int rewardFree;

    /**
     * The request is only started here, so the instance is returned before the value arrives.
     */
    private AdvConfigManager(Context context) {
        ApiManager.getInstance(context).getSystemConfigByNmae("reward-free", new Subscriber<SystemConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SystemConfig systemConfig) {
                rewardFree = Integer.parseInt(systemConfig.getValue().trim());
            }
        });
    }

    /**
     * The context of the first call is the only one used to make the config request.
     */
    public static AdvConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdvConfigManager(context);
        }
        return instance;
    }

    public int getRewardFree() {
        return rewardFree;
    }

    /**
     * Linear search by exact name; the first matching entry wins, and name must not be null.
     */
    public AdvPosition getAdvPositionByName(String name) {
        if (advConfigs != null) {
            for (AdvConfig advConfig : advConfigs) {
                if (name.equals(advConfig.getName())) {
                    return advConfig;
                }
            }
        }
        return null;
    }

    /**
     * Loads the positions, then, unless the function switch closed the ads, shows the splash ad
     * of the network its position names.
     */
    public void startSpalshOrStartInterAd(final Activity activity, final boolean backToFront) {
        com.tallavia.calligraphy.api.ApiManager.getInstance(activity).getAdvConfigList(new Subscriber<List<AdvConfig>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<AdvConfig> list) {
                // Each answer replaces the whole cached list used by getAdvPositionByName.
                advConfigs = list;
                AdvPosition splash = getAdvPositionByName("splash");
                // A missing splash position or an empty ad id also skips the splash screen.
                if (ParamsHolder.isAdvClose || splash == null || TextUtils.isEmpty(splash.getAdId())) {
                    return;
                }
                // Channel 0 opens SplashActivity; any other value opens CsjSplashActivity with the
                // same ad id and backToFront flag as extras.
                if (splash.getChannel() == 0) {
                    SplashActivity.startMe(activity, splash.getAdId(), backToFront);
                } else {
                    Intent intent = new Intent(activity, CsjSplashActivity.class);
                    intent.putExtra("adId", splash.getAdId());
                    intent.putExtra("backToFront", backToFront);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Passes straight through to InterAdUtil; the cached positions are not consulted here.
     */
    public static void showInterAd(Activity activity, String position) {
        InterAdUtil.showInterAd(activity, position);
    }
}
