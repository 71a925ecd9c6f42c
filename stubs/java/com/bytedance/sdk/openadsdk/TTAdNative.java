// Stand-in for the CSJ (Pangle) ad SDK's TTAdNative, the loader made by
// TTAdManager.createAdNative(Context), and its load listeners. Every load answers on the main
// looper: a slot with a code id succeeds with placeholder ads, one without gets onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    static final int ERROR_NO_CODE_ID = 40000;
    static final String ERROR_NO_CODE_ID_MSG = "empty code id";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    /**
     * Unlike the SDK, which requests ads from its servers and may fill fewer than asked or none,
     * this always gives max(1, adCount) placeholders: adCount 0 gives one, 3 gives three.
     */
    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!adSlot.hasCodeId()) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                    ads.add(new TTNativeExpressAd(context, adSlot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!adSlot.hasCodeId()) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                // The SDK reports cached only once the video has downloaded; here it follows the
                // load callback at once.
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!adSlot.hasCodeId()) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    /** timeoutMillis is not waited for: nothing is fetched, so the answer comes at once. */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeoutMillis) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!adSlot.hasCodeId()) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                // onTimeout is never called, whereas the SDK calls it when no ad arrives within
                // the timeout.
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
