// Stand-in for the CSJ ad SDK's splash click-eye listener.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean isSupportSplashClickEye);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
