/*
 * Adapts an openadsdk TTNativeExpressAd to the BXNativeAd interface. Most methods delegate
 * directly to the wrapped ad, and getImageMode translates the SDK's image-mode numbers into BX's.
 * The two listener setters install anonymous SDK listeners that relay events to the BX listener,
 * dropping some arguments on the way.
 */
package com.getui.bxsdk.standardAd.csj;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.getui.bxsdk.standardAd.feedAd.BXExpressVideoAdListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeDownloadListener;

public final class TTNativeAd2 implements BXNativeAd {
    private TTNativeExpressAd expressAd;

    public TTNativeAd2(TTNativeExpressAd ttNativeExpressAd) {
        this.expressAd = ttNativeExpressAd;
    }

    @Override
    public final View getExpressAdView(ViewGroup viewGroup) {
        return expressAd.getExpressAdView();
    }

    @Override
    public final int getImageMode() {
        // SDK modes 2, 3, 4 and 5 become 1, 0, 2 and 3, and any other value, including negatives,
        // becomes 4; for example an SDK mode of 3 returns 0, and 16 returns 4.
        int imageMode;
        // 将穿山甲的图片模式映射为 BX 的图片模式
        switch (expressAd.getImageMode()){
            case 2:
                imageMode = 1;
                break;
            case 3:
                imageMode = 0;
                break;
            case 4:
                imageMode = 2;
                break;
            case 5:
                imageMode = 3;
                break;
            default:
                imageMode = 4;
                break;
        }
        return imageMode;
    }

    @Override
    public final void setDownloadListener(final BXNativeDownloadListener downloadListener) {
        // An SDK listener is always registered, even when downloadListener is null; each callback
        // checks for null itself, so passing null yields a listener whose callbacks do nothing.
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (downloadListener != null) {
                    downloadListener.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) {
                    // fileName is dropped here and in every other callback; only appName and the
                    // byte counts reach the BX listener.
                    downloadListener.onDownloadActive(totalBytes, currBytes, appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) {
                    // Paused passes only the total size; currBytes is not forwarded, unlike
                    // onDownloadActive, and the same holds for onDownloadFailed.
                    downloadListener.onDownloadPaused(totalBytes, appName);
                }

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(totalBytes, appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFinished(totalBytes, appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadListener != null) {
                    downloadListener.onInstalled(appName);
                }
            }
        });
    }

    @Override
    public final int getInteractionType() {
        // Returns the SDK's interaction type unchanged, with no mapping like the one in
        // getImageMode.
        return expressAd.getInteractionType();
    }

    @Override
    public final void render() {
        expressAd.render();
    }

    @Override
    public final void destroy() {
        expressAd.destroy();
    }

    @Override
    public final void setVideoAdListener(final BXExpressVideoAdListener videoAdListener) {
        // Unlike setDownloadListener, a null video listener registers nothing. Otherwise each of
        // the eight SDK video callbacks forwards to the same-named BX method with its arguments as
        // given.
        if (videoAdListener != null) {
            expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    videoAdListener.onVideoLoad();
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    videoAdListener.onVideoError(errorCode, extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    videoAdListener.onVideoAdStartPlay();
                }

                @Override
                public void onVideoAdPaused() {
                    videoAdListener.onVideoAdPaused();
                }

                @Override
                public void onVideoAdContinuePlay() {
                    videoAdListener.onVideoAdContinuePlay();
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    videoAdListener.onProgressUpdate(current, duration);
                }

                @Override
                public void onVideoAdComplete() {
                    videoAdListener.onVideoAdComplete();
                }

                @Override
                public void onClickRetry() {
                    videoAdListener.onClickRetry();
                }
            });
        }
    }
}
