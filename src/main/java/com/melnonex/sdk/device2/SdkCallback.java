package com.melnonex.sdk.device2;

/**
 * A loaded interstitial item: getSdkTag names its channel, show shows it and destroy releases
 * it.
 */
public interface SdkCallback {

    String getSdkTag();

    void show();

    void destroy();
}
