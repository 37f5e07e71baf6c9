/*
 * Picks, loads and shows rewarded video ads from two ad networks, and decides when one should be
 * offered. shouldPlayReward compares the daily free-use count against the configured allowance and
 * a stored played-today flag. showRewardVideoAd then looks up the configured position and sends it
 * to the GDT or CSJ loader by channel. Each loader shows the ad as soon as it has loaded and
 * forwards its callbacks to the caller's OnRewardVideoListener. It also reports load, click,
 * reward and failure events to Umeng analytics with device brand, model and system version.
 * Rewards and clicks set the played-today flag that shouldPlayReward checks.
 */
package com.garvorio.base.adv;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.garvorio.base.bean.AdvPosition;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SharePreferrencUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdUtil {
    /**
     * Shared by every GDT request. The onADLoad callback reads this field rather than a local, so
     * it shows whichever ad the most recent showGdtRewardVideo call stored here.
     */
    private static RewardVideoAD gdtRewardVideoAD; //gdt激励视频广告

    // 检测是否需要播放
    public static boolean shouldPlayReward(Activity activity,String position) {
        // A global close flag stops all reward prompts before any counter is read or updated.
        if (ParamsHolder.isAdvClose) return false;
        //1.今日已使用
        int rewardFreeUsedToday = SharePreferrencUtils.getInstance(activity).getRewardFreeUsedCountToday();
        //2.免费次数
        int rewardFree = AdvConfigManager.getInstance(activity).getRewardFree();
        //3.次数累加
        SharePreferrencUtils.getInstance(activity).saveRewardFreeUsedCountToday();
        // Worked example: with an allowance of 3, a read count of 2 returns false. A read count of
        // 3 or more goes on to check whether a reward video was already played today.
        if(rewardFreeUsedToday >= rewardFree){
            //4.是否已观看过激励视频
            boolean rewardPlayToady = SharePreferrencUtils.getInstance(activity).getRewardPlayedToday();
            if(!rewardPlayToady){
                //是否已配置广告位
                AdvPosition advPosition = AdvConfigManager.getInstance(activity).getAdvPositionByName(position);
                // The position needs both a config entry and a non-empty ad id. Otherwise the user
                // is not asked to watch, even when the free uses are spent.
                if(advPosition != null && !TextUtils.isEmpty(advPosition.getAdId())){
                    return true;
                }
            }
        }
        return false;
    }

    //展示激励视频
    public static boolean showRewardVideoAd(Activity activity,String position, OnRewardVideoListener listener) {
        // Returns false only when the position is unconfigured or has an empty ad id, so the
        // caller can fall back.
        AdvPosition advPosition = AdvConfigManager.getInstance(activity).getAdvPositionByName(position);
        if(advPosition != null && !TextUtils.isEmpty(advPosition.getAdId())){
            // Channel 0 goes to the GDT loader and channel 1 to the CSJ loader.
            if(advPosition.getChannel() == 0){//播放优量汇
                showGdtRewardVideo(activity,advPosition,listener);
            }else if(advPosition.getChannel() == 1){//播放穿山甲
                showCsjRewardVideo(activity,advPosition,listener);
            }
            // Returns true for any configured position, including a channel other than 0 or 1,
            // where nothing is loaded or shown.
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds a new GDT ad, stores it in the shared field, then starts loading. Display happens
     * only inside onADLoad, once the network reports the ad is ready.
     */
    public static void showGdtRewardVideo(final Activity activity,AdvPosition advPosition, OnRewardVideoListener listener) {
        gdtRewardVideoAD = getGdtRewardVideoAD(activity,advPosition.getAdId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e("peace", "showGdtRewardVideo onADLoad");
                // The ad is shown the moment it loads, without waiting for onVideoCached.
                gdtRewardVideoAD.showAD();
                Map<String,String> params = new HashMap<>();
                params.put("brand",CommonUtil.getDeviceBrand());
                params.put("phone",CommonUtil.getSystemModel());
                params.put("sysversion",CommonUtil.getSystemVersion());
                MobclickAgent.onEvent(activity,"load_reward_success_gdt",params);
            }

            @Override
            public void onVideoCached() {
                Log.e("peace", "showGdtRewardVideo onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.e("peace", "showGdtRewardVideo onADShow");
            }

            @Override
            public void onADExpose() {
                Log.e("peace", "showGdtRewardVideo onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The listener is optional; each callback checks it for null before forwarding.
                if(listener != null){
                    listener.onGetReward();
                }
                Log.e("peace", "showGdtRewardVideo onReward");

                Map<String,String> params = new HashMap<>();
                params.put("brand",CommonUtil.getDeviceBrand());
                params.put("phone",CommonUtil.getSystemModel());
                params.put("sysversion",CommonUtil.getSystemVersion());
                params.put("advid",advPosition.getAdId());
                MobclickAgent.onEvent(activity,"reward_get_gdt",params);
                //保存的激励视频的播放状态
                SharePreferrencUtils.getInstance(activity).saveRewardPlayedToday();
            }

            @Override
            public void onADClick() {
                if(listener != null){
                    listener.onRewardClicked();
                }
                Log.e("peace", "showGdtRewardVideo onADClick");
                Map<String,String> params = new HashMap<>();
                params.put("brand", CommonUtil.getDeviceBrand());
                params.put("phone", CommonUtil.getSystemModel());
                params.put("sysversion", CommonUtil.getSystemVersion());
                params.put("advid",advPosition.getAdId());
                MobclickAgent.onEvent(activity,"reward_clicked_gdt",params);
                //保存的激励视频的播放状态
                SharePreferrencUtils.getInstance(activity).saveRewardPlayedToday();
            }

            @Override
            public void onVideoComplete() {
                if(listener != null){
                    // Both onVideoComplete and onADClose forward onRewardVideoAdClose, so a
                    // listener gets that callback at both points of one playback.
                    listener.onRewardVideoAdClose();
                }
                Log.e("peace", "showGdtRewardVideo onVideoComplete");
            }

            @Override
            public void onADClose() {
                if(listener != null){
                    listener.onRewardVideoAdClose();
                }
                Log.e("peace", "showGdtRewardVideo onADClose");
            }

            @Override
            public void onError(AdError adError) {
                Log.e("peace", "showGdtRewardVideo onError");
                Map<String,String> params = new HashMap<>();
                params.put("code", adError.getErrorCode() + "");
                params.put("msg", adError.getErrorMsg());
                params.put("brand",CommonUtil.getDeviceBrand());
                params.put("phone",CommonUtil.getSystemModel());
                params.put("sysversion",CommonUtil.getSystemVersion());
                params.put("advid",advPosition.getAdId());
                // Failures are reported with the network's error code and message alongside the
                // device fields and ad id.
                MobclickAgent.onEvent(activity,"load_reward_fail_gdt",params);
                if(listener != null){
                    listener.onRewardVideoError();
                }
            }
        });
        // Loading must start after the field is assigned, because the load callback dereferences
        // gdtRewardVideoAD.
        gdtRewardVideoAD.loadAD();
    }

    private static RewardVideoAD getGdtRewardVideoAD(Context context,String adId, RewardVideoADListener listener) {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(
                context,
                adId,
                listener,
                true);
        // Attaches server-side verification options built with no values set.
        rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().build());
        return rewardVideoAD;
    }

    /**
     * 展示穿山甲激励视频
     * @param context
     * @param advPosition
     * @param listener
     */
    public static void showCsjRewardVideo(final Activity context, AdvPosition advPosition, OnRewardVideoListener listener) {
        // A fresh TTAdNative and AdSlot are made per call, so no CSJ state is kept between
        // requests.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The slot asks for a vertical ad with a 500 by 500 accepted express view size, keyed by
        // the configured ad id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(advPosition.getAdId())
                .setExpressViewAcceptedSize(500,500)
                .setUserID("tag123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if(listener != null){
                    listener.onRewardVideoError();
                }
                Log.e("peace", "showCsjRewardVideo onError " + code + " " + message);
                Map<String,String> params = new HashMap<>();
                params.put("code", code + "");
                params.put("msg", message);
                params.put("brand",CommonUtil.getDeviceBrand());
                params.put("phone",CommonUtil.getSystemModel());
                params.put("sysversion",CommonUtil.getSystemVersion());
                params.put("advid",advPosition.getAdId());
                MobclickAgent.onEvent(context,"load_reward_fail_csj",params);
            }

            // The no-argument cached callback is left empty; only the overload with the ad logs.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("peace", "showCsjRewardVideo onRewardVideoCached ");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
                // The interaction listener is attached before showRewardVideoAd below, so every
                // playback callback is routed to the caller.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.e("peace", "showCsjRewardVideo onAdShow ");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if(listener != null){
                            listener.onRewardClicked();
                        }
                        Log.e("peace", "showCsjRewardVideo onRewardVideoCached ");

                        Map<String,String> params = new HashMap<>();
                        params.put("brand",CommonUtil.getDeviceBrand());
                        params.put("phone",CommonUtil.getSystemModel());
                        params.put("sysversion",CommonUtil.getSystemVersion());
                        MobclickAgent.onEvent(context,"reward_clicked_csj",params);
                        //保存的激励视频的播放状态
                        SharePreferrencUtils.getInstance(context).saveRewardPlayedToday();

                    }

                    @Override
                    public void onAdClose() {
                        if(listener != null){
                            listener.onRewardVideoAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        if(listener != null){
                            // A playback error is reported to the listener as a close, not through
                            // onRewardVideoError, which is used only for load failures.
                            listener.onRewardVideoAdClose();
                        }
                        Log.e("peace", "showCsjRewardVideo onVideoError ");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // rewardVerify, rewardAmount and errorCode go only into the log line; the
                        // listener and the played-today flag are handled the same way for any
                        // value.
                        if(listener != null){
                            listener.onGetReward();
                        }
                        Log.e("peace", "showCsjRewardVideo onRewardVerify " + rewardAmount + "  " + rewardName + " " + errorCode + " " + errorMsg);
                        Map<String,String> params = new HashMap<>();
                        params.put("brand",CommonUtil.getDeviceBrand());
                        params.put("phone",CommonUtil.getSystemModel());
                        params.put("sysversion",CommonUtil.getSystemVersion());
                        MobclickAgent.onEvent(context,"reward_get_csj",params);
                        //保存的激励视频的播放状态
                        SharePreferrencUtils.getInstance(context).saveRewardPlayedToday();

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Shown straight from the load callback, without waiting for onRewardVideoCached,
                // and then counted as a successful load.
                ttRewardVideoAd.showRewardVideoAd(context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                Map<String,String> params = new HashMap<>();
                params.put("brand",CommonUtil.getDeviceBrand());
                params.put("phone",CommonUtil.getSystemModel());
                params.put("sysversion",CommonUtil.getSystemVersion());
                MobclickAgent.onEvent(context,"load_reward_success_csj",params);
            }
        });
    }
}
