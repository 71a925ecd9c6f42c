/*
 * Holds the app id, app name and debug switch passed to BxmAdSDK.init. The constructor is private,
 * so instances come from the Builder, whose build copies its three values into a new config; the
 * setters stay public, so a built config can still be changed.
 */
package com.zennerix.sdk.ad;

import android.support.annotation.Keep;

@Keep
public class BxmSDKConfig {
    private String appId;
    private String appName;
    private boolean openDebug = false;

    private BxmSDKConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isOpenDebug() {
        return openDebug;
    }

    public void setOpenDebug(boolean openDebug) {
        this.openDebug = openDebug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        /**
         * Left unset, this is false, matching the config's own default, so BxmLog.isDebug ends up
         * false after init unless openDebug(true) is called.
         */
        private boolean openDebug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder openDebug(boolean openDebug) {
            this.openDebug = openDebug;
            return this;
        }

        public BxmSDKConfig build() {
            BxmSDKConfig config = new BxmSDKConfig();
            config.setAppId(appId);
            config.setOpenDebug(openDebug);
            config.setAppName(appName);
            return config;
        }
    }

}
