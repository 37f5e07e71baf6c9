// Stand-in for the CSJ ad SDK's entry point: hands out the ad manager of the no-ad stand-in.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
