// Stand-in for the GDT ad SDK's server-side reward verification options (none are set).
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    public static class Builder {
        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
