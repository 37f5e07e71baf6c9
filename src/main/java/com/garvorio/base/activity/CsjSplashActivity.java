/*
 * Requests a splash ad from the TTAdSdk ad manager for a code id taken from the launching intent,
 * shows the returned view and finishes the activity when the ad is skipped, ends, times out or
 * fails. onCreate reads the extras, sets the logo through reflection and creates the ad client. It
 * then calls getExtraInfo before loadSplashAd, so the request uses the final code id and template
 * flag. Load results and clicks are sent as analytics events, with separate event names when the
 * intent marks a return from background. onStop and onResume together finish the activity when the
 * user comes back to it after leaving.
 */
package com.garvorio.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garvorio.base.R;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CsjSplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    // 开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 3000;
    private String mCodeId;
    //是否强制跳转到主页面
    private boolean mForceGoMain;

    //开屏广告加载后对象
    private TTSplashAd mSplashAd;
    /**
     * Picks the size setter used in loadSplashAd: template ads get an accepted view size, other
     * ads an accepted image size.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    private boolean mIsHalfSize = false;//是否请求半屏开屏
    private boolean mIsSplashClickEye = false; //是否支持ClickEye
    private SplashClickEyeListener mSplashClickEyeListener;//开屏点睛回调
    /**
     * Only chooses which analytics event names are sent; it does not change how the ad is loaded.
     */
    private boolean backToFront = false; //是否从后台切回前台

    private ImageView appLogoImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // This is the default code id. getExtraInfo may replace it, so it has to run after this
        // line and before loadSplashAd.
        mCodeId = getIntent().getStringExtra("adId");

        backToFront = getIntent().getBooleanExtra("backToFront",false);

        setContentView(R.layout.sltz_base_activity_splash_ks);
        appLogoImg=findViewById(R.id.appLogoImg);
        try {
            // Resolves the drawable R class of the package named by ConstantManager at run time,
            // so the host app's splash_logo can be used with no compile-time reference. Any
            // failure is caught below and the layout's own image stays.
            Class mClass = Class.forName(ConstantManager.getInstance().getrPackageName()+".R$drawable");//此处为类的全路径名
            Field logoField=  mClass.getDeclaredField("splash_logo");
            // The field is static, so the object passed to getInt is ignored.
            int logoImgResId = logoField.getInt(mClass);
            appLogoImg.setImageResource(logoImgResId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSplashContainer = findViewById(R.id.splash_ad_container);

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //读取Intent中的代码位和开屏配置
        getExtraInfo();
        
        //请求开屏广告
        loadSplashAd();
    }

    /**
     * 读取Intent中的代码位和开屏配置
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        // With no intent, every flag keeps its false default and mCodeId is left unchanged.
        if (intent == null) {
            return;
        }

        String codeId = intent.getStringExtra("splash_rit");
        // A missing or empty "splash_rit" keeps the "adId" value. For example, adId "A" with
        // splash_rit "" leaves mCodeId as "A".
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        //是否请求模版广告
        mIsExpress = intent.getBooleanExtra("is_express", false);
        //是否是半屏开屏
        mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
        //是否支持开屏点睛
        mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主界面
        if (mForceGoMain) {
            // Runs before super.onResume. finish() only schedules the close, so the resume still
            // completes.
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, such as going home or opening another screen, marks the activity so that the
        // next onResume finishes it.
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot;
        // Both branches ask for 1080x1920; they differ only in which setter receives the size.
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setExpressViewAcceptedSize(1080,1920)
                    .build();
        } else {
            //非模板广告需要设置期望图片的大小
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                // Finishes first, then reports the error code and message along with the device
                // brand, model and system version. backToFront picks the event name.
                goToMainActivity();
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("code", code+"");
                extraMap.put("msg",  message);
                extraMap.put("brand", CommonUtil.getDeviceBrand());
                extraMap.put("phone", CommonUtil.getSystemModel());
                extraMap.put("sysversion", CommonUtil.getSystemVersion());

                if(backToFront){
                    MobclickAgent.onEvent(CsjSplashActivity.this,"load_splash_b2f_fail_csj",extraMap);
                }else {
                    MobclickAgent.onEvent(CsjSplashActivity.this,"load_splash_fail_csj",extraMap);
                }
            }

            @Override
            public void onTimeout() {
                // If no ad arrives within AD_TIME_OUT (3000 ms), the activity just finishes;
                // unlike onError, no analytics event is sent.
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad ends the callback here: no view is attached, no listener is set and no
                // event is sent.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mSplashAd = ad;
                View view = ad.getSplashView();
                initSplashClickEyeData(mSplashAd,view);

                // The container sits above the logo, so it holds the full and the half-size
                // splash alike. The isFinishing check stops a view being attached to an activity
                // that is already closing, for example after a forced finish in onResume.
                if (view != null && mSplashContainer != null && !CsjSplashActivity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.removeAllViews();
                    // Clearing the container first ensures it never holds more than this one
                    // splash view.
                    mSplashContainer.addView(view);

                } else {
                    // finish() does not stop this callback, so the listener below is still set and
                    // the success event is still sent.
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");

                        Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("brand", CommonUtil.getDeviceBrand());
                        extraMap.put("phone", CommonUtil.getSystemModel());
                        extraMap.put("sysversion", CommonUtil.getSystemVersion());
                        MobclickAgent.onEvent(CsjSplashActivity.this,"splash_clicked_csj",extraMap);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        // Skipping and the end of the countdown both finish. A click only logs, so
                        // leaving for a landing page is handled by onStop and onResume.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if(ad.getInteractionType() == 4){
                    // Only ads whose getInteractionType() returns 4 get this listener. Its
                    // callbacks do nothing except set hasShow to true on the first active-download
                    // report.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if(!hasShow){

                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });

                }
                // Sent for every non-null ad, whether its view was attached or the activity was
                // finished above.
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("brand", CommonUtil.getDeviceBrand());
                extraMap.put("phone", CommonUtil.getSystemModel());
                extraMap.put("sysversion", CommonUtil.getSystemVersion());
                if(backToFront){
                    MobclickAgent.onEvent(CsjSplashActivity.this,"load_splash_b2f_success_csj",extraMap);
                }else {
                    MobclickAgent.onEvent(CsjSplashActivity.this,"load_splash_success_csj", extraMap);
                }
            }
        }, AD_TIME_OUT);
    }

    private void initSplashClickEyeData(TTSplashAd ttSplashAd, View view) {
    }

    /**
     * Only finishes this activity; no other activity is started here.
     */
    private void goToMainActivity() {
        finish();
    }


    /**
     * Holds the activity only through a SoftReference, so this listener does not keep it strongly
     * reachable and the collector may reclaim it under memory pressure.
     */
    public static class SplashClickEyeListener implements ISplashClickEyeListener {
        private boolean mIsFromSplashClickEye = false;
        private TTSplashAd mSplashAd;
        private View mSplashContainer;
        private SoftReference<Activity> mActivity;

        public SplashClickEyeListener(Activity activity, TTSplashAd mSplashAd, View mSplashContainer, boolean mIsFromSplashClickEye) {
            this.mActivity = new SoftReference<>(activity);
            this.mSplashAd = mSplashAd;
            this.mSplashContainer = mSplashContainer;
            this.mIsFromSplashClickEye = mIsFromSplashClickEye;
        }

        @Override
        public boolean isSupportSplashClickEye(boolean isSupportSplashClickEye) {
            // Always returns false, whatever value the SDK passes in.
            return false;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            // Only listeners built with mIsFromSplashClickEye set to true run the start hook.
            if (mIsFromSplashClickEye) {
                startSplashAnimationStart();
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {

        }

        private void startSplashAnimationStart() {

        }

        private void finishActivity() {
            // Returns quietly when the activity has already been reclaimed.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().finish();

        }
    }
}
