/*
 * Drives a splash ad from construction to close. The constructor builds a BxmSplashView and wires
 * image clicks, skip clicks and an attached BxmEmptyView. showAd then fills the view with an image
 * (ad source 1) or a video player (ad source 2) and reports open or close through the callback.
 * When the empty view reports the splash ready, the show listener fires, an image ad starts a
 * five-second countdown on the main-looper handler, and the exposure URLs are reported once. The
 * countdown, video completion, skip and click paths all stop work by clearing that same handler.
 */
package com.zennerix.sdk.ad.advance.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.melnonex.sdk.weakhandler.WeakHandler;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.AdvanceCallback;
import com.zennerix.sdk.ad.advance.BxmEmptyView;
import com.zennerix.sdk.ad.advance.VideoEventReporter;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayer;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerSimple;
import com.zennerix.sdk.ad.third.jcvideo.JcVideoListener;
import com.zennerix.sdk.ad.util.DeepLinkOpener;

import java.io.File;

/**
 * 开屏广告实现
 */
public class SplashAdImpl implements WeakHandler.MessageListener, BxmSplashAd {

    private Context context;
    private AdConfig adData;

    /**
     * Built on the main looper with this object as the listener, so countdown ticks arrive in
     * onMessage on the main thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private SplashAdInteractionListener interactionListener;
    private BxmDownloadListener downloadListener;
    private BxmSplashView splashView;

    private JCVideoPlayerSimple videoPlayer;

    private AdDownloader downloadManager;
    /**
     * Seconds left for an image splash. Each message 1 takes one off, and the ad times out when
     * the count reaches zero.
     */
    private int countdownSeconds = 5;

    /**
     * 该广告是否上报过Impression
     */
    private boolean impressionReported = false;

    public SplashAdImpl(@Nullable Context context, @Nullable AdConfig adData) {
        this.context = context;
        this.adData = adData;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        splashView = new BxmSplashView(context);
        // Taps on the image run the full click flow in onAdClick, while taps on the countdown text
        // count as a skip.
        splashView.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        splashView.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });

        // The empty view watches the splash. Its ready event starts the shown flow, and its detach
        // event cancels any download a click started, so that download stops when the splash
        // leaves the window.
        BxmEmptyView emptyView = new BxmEmptyView(context, splashView);
        splashView.addView(emptyView);
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View view) {
                onAdShown();
            }

            @Override
            public void onViewDetached() {
                cancelDownload();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {

            }
        });
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        if (downloadManager != null) {
            downloadManager.cancel();
            downloadManager.release(context);
            // Cleared so a later click builds a fresh AdDownloader instead of reusing the released
            // one.
            downloadManager = null;
        }
    }

    /**
     * 开屏倒计时结束
     */
    private void onCountdownEnd() {
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
        // Removing all messages drops any pending tick, so no further countdown events follow
        // onAdTimeOver.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 在开屏界面时点击跳过
     */
    private void onSkipClicked() {
        // Skipping notifies the listener, reports the video skip URLs, and stops the video.
        // Stopping also clears the countdown.
        if (interactionListener != null) {
            interactionListener.onAdSkip();
        }
        //上报视频跳过
        AdReporter.getInstance().reportDownloadUrls(context, adData.getVideoSkipUrls(), 15107);
        //关闭视频
        stopVideo();
    }

    @Override
    public View getSplashView() {
        return splashView;
    }

    @Override
    public void setSplashInteractionListener(SplashAdInteractionListener splashInteractionListener) {
        this.interactionListener = splashInteractionListener;
    }

    @Override
    public void setBxmDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public int getAdInteractionType() {
        if (adData == null) {
            return 0;
        }
        return adData.getActionType();
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Example: starting at 5, the tick scheduled by onAdShown brings the count to 4
                // and reschedules. The fifth tick brings it to 0 and times out, about five seconds
                // after the ad was shown. A value already below zero neither times out nor
                // reschedules.
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    onCountdownEnd();
                } else if (countdownSeconds > 0) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 停止视频
     */
    private void stopVideo() {
        // Clearing the handler also cancels an image countdown, so onAdTimeOver does not fire
        // later after a skip or after a click that leaves the app.
        handler.removeCallbacksAndMessages(null);

        if (videoPlayer != null) {
            JCVideoPlayer.v();
        }
    }

    /**
     * 显示开屏广告
     *
     * @param callback 展示与关闭回调
     */
    public void showAd(final AdvanceCallback callback) {

        // For an image ad, callback.onOpen is called only after the image loads; a failed load
        // calls onClose instead.
        if (adData.getAdSource() == 1) {
            //渲染图片广告
            ImageLoaderFactory.createImageLoader()
                    .setCallback(new ImageLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onOpen();
                        }

                        @Override
                        public void onFailure() {
                            callback.onClose();
                        }
                    })
                    .load(context, adData.getFirstImageUrl(), splashView.getImageView());


        } else if (adData.getAdSource() == 2) {
            //渲染视频广告
            splashView.getImageView().setVisibility(View.GONE);
            // A new player is created on each call for a video ad, and the image view stays hidden
            // while the player shows.
            videoPlayer = new JCVideoPlayerSimple(context);

            videoPlayer.setUp(adData.getVideoUrl(), 1, "");

            videoPlayer.k();
            // Only the end of playback ends a video splash, through onCountdownEnd. Progress and
            // failures are ignored, and no countdown runs for video ads.
            videoPlayer.setJcVideoListener(new JcVideoListener() {
                @Override
                public void onPlayProgress(int durationMs, int positionMs) {
                }

                @Override
                public void onPlayFailed(int type, int code) {
                }

                @Override
                public void onPlayFinished() {
                    onCountdownEnd();
                }
            });
            videoPlayer.setJcBuriedPoint(new VideoEventReporter(context, adData));

            // Emptying the frame first stops a repeated showAd from stacking players in the
            // container.
            splashView.getVideoFl().removeAllViews();
            splashView.getVideoFl().addView(videoPlayer);
            // For video, onOpen is reported as soon as the player is attached, without waiting for
            // playback to start.
            callback.onOpen();
        } else {
            // An ad source other than 1 or 2 cannot be rendered, so the callback is told to close.
            callback.onClose();
        }
    }

    /**
     * 开屏广告展示事件
     */
    private void onAdShown() {
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Only image ads start the countdown here; video ads end when playback completes instead.
        if (adData.getAdSource() == 1) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        //上报广告展示
        reportImpression();
    }

    /**
     * 开屏广告点击事件
     */
    private void onAdClick() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
        // The action type decides what a click does. Any type other than 2, 9 or 6 only notifies
        // the listener and reports the click.
        int interactionType = getAdInteractionType();
        // Type 2 starts a download without stopping the video or the countdown. Types 9 and 6 stop
        // both before opening a deep link or a web page.
        if (interactionType == 2) {
            //下载
            startDownload();
        } else if (interactionType == 9) {
            //暂停视频
            stopVideo();
            //deeplink跳转
            openDeepLink();
        } else if (interactionType == 6) {
            //暂停视频
            stopVideo();
            //打开网页
            openWebPage();
        }
        //上报广告点击
        reportClick();
    }

    /**
     * 上报广告展示
     */
    private void reportImpression() {
        // The flag makes exposure reporting happen once per instance, even if the view-ready event
        // fires again.
        if (impressionReported) {
            return;
        }
        impressionReported = true;
        AdReporter.getInstance().reportUrls(context, adData.getExposureUrls());
    }

    /**
     * 上报广告点击
     */
    private void reportClick() {
        // Unlike exposure, clicks are reported on every tap.
        AdReporter.getInstance().reportUrls(context, adData.getClickUrls());
    }

    /**
     * 开始下载APK
     */
    private void startDownload() {
        // The downloader is created on the first download click and reused for later clicks until
        // cancelDownload releases it.
        if (downloadManager == null) {
            downloadManager = new AdDownloader();
            // The wrapper reads downloadListener each time an event arrives. A listener set after
            // the download starts still receives later events, and while the field is null events
            // are dropped.
            downloadManager.setDownloadListener(new BxmDownloadListener() {
                @Override
                public void onDownloadStart() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadStart();
                    }
                }

                @Override
                public void onDownloadFinish(File file) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish(file);
                    }
                }

                @Override
                public void onDownloadFailure(String reason) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailure(reason);
                    }
                }

                @Override
                public void onDownloadProgress(long current, long total) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadProgress(current, total);
                    }
                }
            });
        }

        // The application context is passed, so the download is not bound to the splash view's
        // context.
        downloadManager.download(context.getApplicationContext(), adData);
    }

    /**
     * 打开DeepLink
     */
    private void openDeepLink() {
        // When the ad is disabled, no deep link opens. The video has already been stopped, and
        // onAdClick still reports the click.
        if (!adData.isEnabled()) {
            return;
        }

        DeepLinkOpener.open(context, adData.getDeepLinkUrl(), adData.getLinkUrl());
    }

    /**
     * 打开网页URL
     */
    private void openWebPage() {
        // Without a valid link URL no page opens, although onAdClick still reports the click.
        if (!adData.hasValidLinkUrl()) {
            return;
        }

        Intent intent = new Intent(context, BxmWebActivity.class);
        intent.putExtra("url", adData.getLinkUrl());
        context.startActivity(intent);
    }

}
