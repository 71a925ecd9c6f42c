/*
 * Declares the ad-loading entry points handed out by a BxmAdManager, one per ad format. Most take
 * a BxmAdParam and a matching listener that receives either onError with a code and message or a
 * load callback with the ad object; the feed and native-express callbacks deliver lists. The wake
 * load takes only an activity id and reports an AdMaterial, and the show-click call takes a
 * material id and has no listener.
 */
package com.zennerix.sdk.ad;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.melnonex.sdk.adapi.AdMaterial;
import com.zennerix.sdk.ad.advance.banner.BxmBannerAd;
import com.zennerix.sdk.ad.advance.button.BxmButtonAd;
import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;
import com.zennerix.sdk.ad.advance.floaticon.BxmFloatIconAd;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;
import com.zennerix.sdk.ad.advance.interaction.BxmInteractionAd;
import com.zennerix.sdk.ad.advance.nativeexpress.BxmNativeExpressAd;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;
import com.zennerix.sdk.ad.advance.splash.BxmSplashAd;

import java.util.List;

@Keep
public interface BxmAdNative {

    /**
     * 加载开屏素材
     */
    void loadSplashAd(@NonNull BxmAdParam adParam, @NonNull BxmSplashAdListener listener);

    /**
     * 加载激励素材
     */
    void loadRewardVideoAd(@NonNull BxmAdParam adParam, @NonNull BxmRewardVideoAdListener listener);

    /**
     * Results come back as a list through BxmNativeExpressAdListener, so one request can yield
     * several ads.
     */
    void loadNativeExpressAd(@NonNull BxmAdParam adParam, @NonNull BxmNativeExpressAdListener listener);

    void loadInteractionAd(@NonNull BxmAdParam adParam, @NonNull BxmInteractionAdListener listener);

    void loadFullVideoAd(@NonNull BxmAdParam adParam, @NonNull BxmFullVideoAdListener listener);

    void loadFloatIconAd(@NonNull BxmAdParam adParam, @NonNull BxmFloatIconListener listener);

    void loadFeedAd(@NonNull BxmAdParam adParam, @NonNull BxmFeedAdListener listener);

    void loadButtonAd(@NonNull BxmAdParam adParam, @NonNull BxmButtonAdListener listener);

    /**
     * Takes an activity id string instead of a BxmAdParam, and neither argument is marked
     * non-null.
     */
    void loadWakeAd(String activityId, WakeAdListener listener);

    void loadBannerAd(@NonNull BxmAdParam adParam, @NonNull BxmBannerAdListener listener);

    /**
     * There is no listener, so the caller gets no result or error back from this call.
     */
    void loadShowClickAd(String materialId);

    /**
     * description: 开屏
     */
    @Keep
    interface BxmSplashAdListener {

        /**
         * 获取素材失败回调
         * @param code 失败代码
         * @param message 失败message
         */
        void onError(int code, String message);

        /**
         * 开屏素材加载回调
         * @param splashAd 开屏对象
         */
        void onSplashAdLoad(BxmSplashAd splashAd);
    }

    /**
     * description: 激励视频广告回调
     */
    @Keep
    interface BxmRewardVideoAdListener {

        /**
         * 获取素材失败回调
         * @param code 失败代码
         * @param message 失败message
         */
        void onError(int code, String message);

        /**
         * 激励视频素材加载回调
         * @param rewardVideoAd 激励视频对象
         */
        void onRewardVideoAdLoad(BxmRewardVideoAd rewardVideoAd);
    }

    @Keep
    interface BxmNativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<BxmNativeExpressAd> ads);
    }

    @Keep
    interface BxmInteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(BxmInteractionAd ad);
    }

    @Keep
    interface BxmFullVideoAdListener {
        void onError(int code, String message);

        void onFullVideoAdLoad(BxmFullScreenVideoAd ad);
    }

    @Keep
    interface BxmFloatIconListener {
        void onError(int code, String message);

        void onFloatIconAdLoad(BxmFloatIconAd ad);
    }

    @Keep
    interface BxmFeedAdListener {
        void onError(int code, String message);

        /**
         * The parameter is named ad but carries a list of feed ads.
         */
        void onFeedAdLoad(List<BxmFeedAd> ad);
    }

    @Keep
    interface BxmButtonAdListener {
        void onError(int code, String message);

        void onButtonAdLoad(BxmButtonAd ad);
    }

    @Keep
    interface BxmBannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(BxmBannerAd ad);
    }

    interface WakeAdListener {
        void onError2(int code, String message);

        /**
         * Delivers the raw AdMaterial rather than an ad wrapper object.
         */
        void onWakeAdLoad(AdMaterial material);
    }

}
