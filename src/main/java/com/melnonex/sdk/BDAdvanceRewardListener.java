/*
 * Reward spot callbacks beyond the base listener's shared events: load finished, playback
 * completed, closed, and reward granted.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

@Keep
public interface BDAdvanceRewardListener extends BxmAdvanceBaseListener {

    void onAdLoad();

    void onPlayCompleted();

    void onAdClose();

    void onReward();
}
