/*
 * Carries the cancellation flag that the loader chain checks and computes how long one step of the
 * chain waits, scaling the configured timeout by position.
 */
package com.getui.bxsdk.standardAd;

public final class AdRequest {
    public volatile boolean cancelled = false;  //判断广告是否取消的标志

    public static long calculateTimeout(BXConfig config, int index, int maxIndex, long time){
        long adTimeout = 0;

        // Example: adTimeOut 3000, index 1, maxIndex 2 gives 1500. An adTimeOut under 500 leaves
        // 0, so the method returns time.
        if(config.adTimeOut >= 500l){  //广告自定义超时时间
            adTimeout = config.adTimeOut;
        }

        long realTimeout = adTimeout * index / maxIndex;  //本次的等待时间

        if(realTimeout <= time){ //保证每个等待广告请求的时间
            realTimeout = time;
        }

        return realTimeout;
    }
}
