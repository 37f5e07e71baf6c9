/*
 * Abstract launcher activity that holds app start-up behind a privacy consent view and then runs
 * one-time initialisation. onCreate inflates the subclass layout and either shows the privacy view
 * or, when consent is already stored, goes straight to onPrivacyAccepted. Acceptance sends the
 * function-switch request for the channel and version code, then handles the storage permission
 * prompt. The switch result or failure starts the splash or interstitial ad step and calls
 * onFunctionSwithApiResult, while the permission path leads to init, which ends in onInited.
 * Rejecting consent finishes the activity.
 */
package com.garvorio.base.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.garvorio.base.api.ApiManager;
import com.garvorio.base.application.SltzBaseApplication;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.garvorio.base.view.PrivacyView;

import java.util.List;

import rx.Subscriber;

public abstract  class SltzBaseMainActivity extends  BaseAppCompatActivity implements  PrivacyView.OnPrivacyAcceptedListener{
  
    private PrivacyView privacyView;
    private static final int REQUEST_CODE_PERMISSION = 111;
    private boolean isInited;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        privacyView = findViewById(getPrivacyViewId());
        privacyView.setListener(this);
        checkPrivacyAccept();
    }


    private void checkPrivacyAccept() {
        boolean isPrivacyAccepted = SharePreferrencUtils.getInstance(SltzBaseMainActivity.this).getIsPrivacyAccepted();
        if(!isPrivacyAccepted) {
            privacyView.setVisibility(View.VISIBLE);
            // Makes links in the privacy text respond to taps.
            privacyView.getSltzBasePrivacyTv().setMovementMethod(LinkMovementMethod.getInstance());
            privacyView.init(getPrivacyTitle(),getPrivacyContent());
            privacyView.setListener(this);
        }else{
                // Stored consent skips the view and takes the same path as tapping accept.
                onPrivacyAccepted();
        }
    }


    @Override
    public void onPrivacyRejected() {
        finish();
    }

    @Override
    public void onPrivacyAccepted() {
        String chanel= CommonUtil.getUmengChanel(this);
        int version= CommonUtil.getVersion(this);
        ApiManager.getInstance(this).getFunctionSwitch(chanel, ( long)version,
                new Subscriber<List<FunctionSwitch>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request continues start-up exactly as a success does, only without any
                // switch data.
                AdvConfigManager.getInstance(SltzBaseMainActivity.this).startSpalshOrStartInterAd(SltzBaseMainActivity.this, false);
                onFunctionSwithApiResult();
            }

            @Override
            public void onNext(List<FunctionSwitch> list) {
                if(list!=null&&list.size()>0){
                    for(FunctionSwitch fs:list){
                        // Any entry of type 1 sets the global ParamsHolder.isAdvClose. Nothing
                        // here resets it to false, and other types are ignored.
                        if(fs.getType().shortValue()==1){
                            ParamsHolder.isAdvClose=true;
                        }
                    }
                }
                AdvConfigManager.getInstance(SltzBaseMainActivity.this).startSpalshOrStartInterAd(SltzBaseMainActivity.this, false);
                onFunctionSwithApiResult();
            }
        });
        // Called right after the request is issued, not from its callbacks.
        verifyStoragePermissions();
    }

    public void verifyStoragePermissions() {
        String[] rquirePermissions=getRquirePermissions();
        boolean isFirstUse= SharePreferrencUtils.getInstance(SltzBaseMainActivity.this).getIsCurrentVersionFirstUse() ;
        if(isFirstUse){
            // The first-use flag is cleared before the prompt is shown, so later launches that
            // read it as false go straight to init.
            SharePreferrencUtils.getInstance(SltzBaseMainActivity.this).setCurrentVersionFirstUse(false);
            ActivityCompat.requestPermissions(this, rquirePermissions, REQUEST_CODE_PERMISSION);
        }else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
           // init runs whatever the grant results are, so denying a permission does not block
           // start-up.
           init();
        }
    }

    private synchronized void init() {
        // Together with synchronized, this flag makes every later call return at once, so
        // application init and onInited run once per activity instance.
        if(isInited){
            return;
        }
        isInited=true;
        //init other must init func
        ((SltzBaseApplication)getApplication()).initApplication();
        SdcardUtil.initSdPath(this,CommonUtil.getAppName(this),onlyUseCacheStorage());
        privacyView.setVisibility(View.GONE);
        onInited();
    }

    //退出
    private long firstBackTime;

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. For example, a press at t=10000 with firstBackTime 0
        // records the time and shows the toast, and a press at 11500 (1500 ms later) exits. The
        // first press always shows the toast, because firstBackTime starts at 0.
        if (System.currentTimeMillis() - firstBackTime > 3000) {
            firstBackTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }



    @Override
    protected void onDestroy() {
        // Destroying this activity ends the whole app process.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }
    /**
     * onCreate uses the layout and privacy view ids. The title and content are used only when
     * consent is not yet stored, and the permissions only when the first-use flag is set.
     * onlyUseCacheStorage goes to SdcardUtil. onInited ends init, and onFunctionSwithApiResult
     * follows the switch request whether it succeeds or fails.
     */
    public abstract int getLayoutId();
    public abstract int getPrivacyViewId();
    public abstract String[] getRquirePermissions();
    public abstract boolean onlyUseCacheStorage();
    public abstract void onInited();
    public abstract void onFunctionSwithApiResult();
    public abstract String getPrivacyTitle();
    public abstract CharSequence getPrivacyContent();
}
