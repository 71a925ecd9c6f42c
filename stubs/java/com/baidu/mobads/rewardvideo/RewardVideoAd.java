// Stand-in for the Baidu ad SDK's RewardVideoAd. load() makes the video ready
// (onVideoDownloadSuccess; an empty placement id gives onAdFailed); show() plays it through:
// onAdShow, playCompletion, onAdClose(1f). Callbacks go to the main looper.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onAdFailed("empty placement id");
                    return;
                }
                ready = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * show() here opens no screen and posts onAdShow, playCompletion and onAdClose(1f) back to
     * back, unlike the Baidu SDK, where these follow the actual video playback and the user
     * closing the ad.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.playCompletion();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(1f);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onAdShow();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
