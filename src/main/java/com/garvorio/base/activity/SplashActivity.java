/*
 * Shows a splash ad through the SplashAD SDK for the position id passed in the intent, and
 * finishes once the ad is dismissed or fails. startMe packs the id and a backToFront flag into the
 * intent. onCreate finishes at once when the id is empty. Otherwise it inflates the layout, sets
 * the logo by reflection and fetches the ad into the container, with this activity as the
 * listener. Presentation, clicks and failures send analytics events whose names depend on
 * backToFront. canJump, flipped by onPause and onResume, holds back the finish until the activity
 * is in the foreground, and isDestoryed stops finish from being requested twice.
 */
package com.garvorio.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.garvorio.base.R;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;

@SuppressWarnings("unused")
public class SplashActivity extends BaseAppCompatActivity implements SplashADZoomOutListener {

    public static final String TAG = "peace";

    private ViewGroup container;
    private ImageView splashHolder;
    private SplashAD splashAD;
    /**
     * False while the activity is paused; next() reads it to decide whether to finish now or
     * later.
     */
    public boolean canJump = false;
    /**
     * Set by onDestroy and by the first finish request, and read by goToMainActivityIfNotDestory.
     */
    private boolean isDestoryed=false;


    private static final String SKIP_TEXT = "点击跳过 %d";

    public static void startMe(Context context, String adId, boolean backToFront) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("adId", adId);
        intent.putExtra("backToFront", backToFront);
        context.startActivity(intent);
    }

    private int timeDown=5;

    @Override
    protected void onDestroy() {
        isDestoryed=true;
        super.onDestroy();
    }

    private ImageView appLogoImg;
    private String adId;
    private boolean backToFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG,"splash activiyt onCreate ---------------------->>>>>>>>>>>>>>>>>>>>>");
        super.onCreate(savedInstanceState);
            adId =getIntent().getStringExtra("adId");
            backToFront = getIntent().getBooleanExtra("backToFront",false);
            // An empty or missing id finishes the activity without inflating the layout, so no
            // views or ad are created.
            if(TextUtils.isEmpty(adId)){
                goToMainActivityIfNotDestory();
            }else{
                setContentView(R.layout.sltz_base_activity_splash);
                appLogoImg=findViewById(R.id.appLogoImg);
                try {
                    // Reads the static splash_logo id from the host package's R$drawable at run
                    // time. Any failure is caught and the layout's own image stays.
                    Class mClass = Class.forName(ConstantManager.getInstance().getrPackageName()+".R$drawable");//此处为类的全路径名
                    Field logoField=  mClass.getDeclaredField("splash_logo");
                    int logoImgResId = logoField.getInt(mClass);
                    appLogoImg.setImageResource(logoImgResId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container = findViewById(R.id.splash_container);
                splashHolder = findViewById(R.id.splash_holder);
                showAdv();
            }

    }

    private void showAdv() {
        loadTencentAd();
    }

    private void loadTencentAd() {
        Log.e(TAG,"splashId="+adId );
        // This activity acts as both the host and the listener for the ad.
        fetchSplashAD(this, container, adId, this, 0);
    }



    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array returns true; the first denied entry returns false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长，设为0表示使用SDK默认的超时时长。
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId,
                               SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        // The SDK renders into adContainer itself and reports results through the listener methods
        // below.
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // INVISIBLE keeps the placeholder's layout space while the ad is shown over it.
        splashHolder.setVisibility(View.INVISIBLE);

        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("brand", CommonUtil.getDeviceBrand());
        extraMap.put("phone", CommonUtil.getSystemModel());
        extraMap.put("sysversion", CommonUtil.getSystemVersion());

        if(backToFront){
            MobclickAgent.onEvent(this,"load_splash_back2front_success",extraMap);
        }else {
            MobclickAgent.onEvent(this,"load_splash_success",extraMap);
        }
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("brand", CommonUtil.getDeviceBrand());
        extraMap.put("phone", CommonUtil.getSystemModel());
        extraMap.put("sysversion", CommonUtil.getSystemVersion());
        MobclickAgent.onEvent(this,"splash_clicked",extraMap);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e(TAG, "LoadSplashADFail, splashId" +
                " eCode=" + error.getErrorCode() + " " +error.getErrorMsg());
        // Finishes before logging. The error code and message are sent with the device fields, and
        // backToFront picks the event name.
        goToMainActivityIfNotDestory();
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("code", error.getErrorCode()+"");
        extraMap.put("msg", error.getErrorMsg());
        extraMap.put("brand", CommonUtil.getDeviceBrand());
        extraMap.put("phone", CommonUtil.getSystemModel());
        extraMap.put("sysversion", CommonUtil.getSystemVersion());
        if(backToFront){
            MobclickAgent.onEvent(this,"load_splash_back2front_fail",extraMap);
        }else {
            MobclickAgent.onEvent(this,"load_splash_fail",extraMap);
        }
    }

    @Override
    public void onADExposure() {
        //暂未使用到，无需编写代码
    }

    @Override
    public void onADLoaded(long l) {
        //暂未使用到，无需编写代码

    }

    @Override
    public boolean isSupportZoomOut() {
        return false;//暂未使用到，无需编写代码

    }

    @Override
    public void onZoomOut() {
        //暂未使用到，无需编写代码

    }

    @Override
    public void onZoomOutPlayFinish() {
        //暂未使用到，无需编写代码

    }

    void goToMainActivityIfNotDestory(){
        if(!isDestoryed){
            // Setting the flag before finish() turns any later call into a no-op, for example a
            // dismissal arriving after onNoAD.
            isDestoryed=true;
            finish();
        }
    }

    private void next() {
        // Dismissed in the foreground: canJump is true from onResume, so the activity finishes.
        // Dismissed while paused: canJump is false, so it is only set to true, and the next
        // onResume finishes.
        if (canJump) {
           goToMainActivityIfNotDestory();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a dismissal arriving while paused only marks next() instead of
        // finishing.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume finds canJump false and only sets it. A later resume after a paused
        // dismissal finds it true and finishes.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key-down events so these keys cannot leave the splash; all other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
