package com.melnonex.sdk.device2;

/**
 * A loaded interstitial item: getPayload names its channel, onSuccess shows it and onFailure
 * releases it.
 */
public interface SdkCallback {

    String getPayload();

    void onSuccess();

    void onFailure();
}
