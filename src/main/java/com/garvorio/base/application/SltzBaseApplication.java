package com.garvorio.base.application;

import android.app.Application;

import com.garvorio.base.R;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.umeng.commonsdk.UMConfigure;

public class SltzBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The server setting is read before anything touches Constants, which freezes it.
        ConstantManager.getInstance().init(getString(R.string.server_base_url), getPackageName());
        UMConfigure.preInit(this, null, null);
    }

    /**
     * Runs once the privacy policy is accepted: the SDKs that need the user's consent.
     */
    public void initApplication() {
        ImageHelper.getInstance(this); // sets up the image loader
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
