/*
 * Shows a rewarded video by storing this ad's data and both listeners in the shared
 * AdListenerHolder singleton and then starting BxmRewardVideoAdActivity with a portrait
 * orientation extra. Listeners must be set before showRewardVideoAd, because their current values
 * are copied into the holder at that moment. Later setter calls do not reach the holder.
 */
package com.zennerix.sdk.ad.advance.rewardvideo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.melnonex.sdk.adapi.AdConfig;
import com.zennerix.sdk.ad.activity.BxmRewardVideoAdActivity;
import com.zennerix.sdk.ad.advance.AdListenerHolder;
import com.zennerix.sdk.ad.download.BxmDownloadListener;

/**
 * 激励视频广告实现
 */

public class RewardVideoAdImpl implements BxmRewardVideoAd {
    private Context context;
    private AdConfig adData;

    private RewardVideoInteractionListener interactionListener;
    private BxmDownloadListener downloadListener;

    /**
     * Set only after startActivity returns. Once it is true, later show calls return at once, so
     * each instance shows at most one time.
     */
    private boolean started;

    public RewardVideoAdImpl(Context context, AdConfig adData) {
        this.context = context;
        this.adData = adData;
    }

    @Override
    public void showRewardVideoAd(Context activity) {
        if (started) {
            return;
        }

        //清除后再存入数据
        AdListenerHolder.getInstance().clear();
        AdListenerHolder.getInstance().setAdInfo(adData);
        AdListenerHolder.getInstance().setDownloadListener(downloadListener);
        AdListenerHolder.getInstance().setRewardVideoListener(interactionListener);

        Intent intent = new Intent(activity, BxmRewardVideoAdActivity.class);
        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.startActivity(intent);
        started = true;
    }

    @Override
    public void setRewardVideoAdInteractionListener(BxmRewardVideoAd.RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public int getAdInteractionType() {
        return adData.getActionType();
    }
}
