// Stand-in for the CSJ (Pangle) ad SDK's TTAdConfig and its Builder (app id, app name,
// multi-process flag).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private final String appId;
    private final String appName;
    private final boolean supportMultiProcess;

    TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.supportMultiProcess = builder.supportMultiProcess;
    }

    /**
     * The SDK's Builder offers more settings, such as debug and title-bar theme; this one keeps
     * three.
     */
    public static class Builder {
        private String appId;
        private String appName;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
