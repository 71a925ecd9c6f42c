/*
 * Maps numbered playback events from the video player onto tracking URL groups in the AdConfig,
 * and hands each group with a fixed code to AdReporter. Events 2 to 7 send the start, mute, close,
 * end, resume and pause URLs each time they arrive. Event 8 carries progress. Its quarter, half
 * and three-quarter groups are set to null in the AdConfig after sending, and the config is
 * changed in place. Later events in the same tier therefore pass null instead of the URLs. Other
 * event numbers are ignored, and every event is ignored while the context or config is null.
 */
package com.zennerix.sdk.ad.advance;

import android.content.Context;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.zennerix.sdk.ad.third.jcvideo.VideoEventListener;

public class VideoEventReporter implements VideoEventListener {

    private Context context;
    private AdConfig adInfo;

    public VideoEventReporter(Context context, AdConfig adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    @Override
    public void onEvent(int eventType, int currentPosition, int duration, Object... extra) {
        if (context == null || adInfo == null) {
            return;
        }

        switch (eventType) {
            case 2:
                // Each case passes the URL list straight from the config together with a fixed
                // numeric code for that event.
                AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoStartUrls(), 15101);
                break;
            case 3:
                AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoMuteUrls(), 15109);
                break;
            case 4:
                AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoCloseUrls(), 15110);
                break;
            case 5:
                AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoEndUrls(), 15108);
                break;
            case 6:
                AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoResumeUrls(), 15105);
                break;
            case 7:
                AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoPauseUrls(), 15106);
                break;
            case 8:
                // 播放进度，按 25%、50%、75% 分段上报，上报后清空对应地址
                float progressPercentage = currentPosition * 1.0f / duration;
                // The tiers are checked from 75% down. A jump straight past 75% sends only the
                // three-quarter URLs; the 25% and 50% groups stay unsent. With duration 0 and a
                // position above 0 the ratio is Infinity and hits this branch. With position 0 it
                // is NaN, which matches no branch. Example: 30000 of 40000 gives 0.75.
                if (progressPercentage >= 0.75f) {
                    AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoThreeQuarterUrls(), 15104);
                    // Clearing the group after sending means a second progress event at, say, 0.9
                    // passes null for this tier.
                    adInfo.setVideoThreeQuarterUrls(null);
                } else if (progressPercentage >= 0.25f && progressPercentage < 0.50f) {
                    AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoQuarterUrls(), 15102);
                    adInfo.setVideoQuarterUrls(null);
                } else if (progressPercentage >= 0.50f && progressPercentage < 0.75f) {
                    AdReporter.getInstance().reportDownloadUrls(context, adInfo.getVideoHalfUrls(), 15103);
                    adInfo.setVideoHalfUrls(null);
                }
                break;
            default:
                break;
        }
    }
}
