// Stand-in for the GDT ad SDK's RewardVideoADListener. The tree implements onReward both as
// onReward(Map) (with @Override) and as onReward() (without): onReward(Map), which the stand-in
// calls, defaults to onReward(), which defaults to nothing.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    default void onReward(Map<String, Object> map) {
        onReward();
    }

    default void onReward() {
    }

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
