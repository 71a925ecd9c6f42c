/*
 * Takes its ad, its full-video listener and a possibly null download listener from
 * AdListenerHolder in onCreate, fills the player and both info panels from the ad, then reacts to
 * clicks and player callbacks. mFinished splits its life in two: while false, progress updates the
 * countdown and the skip control skips; once showEndPanel sets it, progress and finish callbacks
 * are ignored and the same control closes the activity. Exposure URLs are reported on the first
 * resume, click URLs on each click of the reward bar or detail button.
 */
package com.zennerix.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.zennerix.sdk.ad.advance.AdListenerHolder;
import com.zennerix.sdk.ad.advance.VideoEventReporter;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayer;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerSimple;
import com.zennerix.sdk.ad.third.jcvideo.JcVideoListener;
import com.zennerix.sdk.ad.util.DeepLinkOpener;
import com.zennerix.sdk.ad.util.ResourceUtil;

import java.io.File;

/**
 * Full-screen video ad activity: the reward video screen without reward gating. The skip control
 * skips to the end panel while the video plays and closes the ad after the end.
 */
public class BxmFullVideoAdActivity extends Activity implements View.OnClickListener, JcVideoListener {

    private BxmFullScreenVideoAd.FullVideoAdInteractionListener mListener;
    private BxmDownloadListener mDownloadListener;
    private AdConfig mAdData;
    private AdDownloader mBxmDl;
    private JCVideoPlayerSimple mVideoPlayer;
    private ImageView mSoundView;
    private TextView mShowTime;
    private View mRewardLayout;
    private ImageView mDetailImage;
    private View mCompleteContainer;
    private boolean mSoundOpen;
    private boolean mHasShowed;
    private boolean mFinished;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values are read before the holder is cleared, so it must be filled before this
        // activity starts.
        mAdData = AdListenerHolder.getInstance().getAdInfo();
        mListener = AdListenerHolder.getInstance().getFullVideoListener();
        mDownloadListener = AdListenerHolder.getInstance().getDownloadListener();
        AdListenerHolder.getInstance().clear();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to run before setContentView adds content, so this order must
        // be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "layout_bxm_video_paly"));

        mSoundView = (ImageView) findView("bxm_sdk_iv_sound_switch");
        mShowTime = (TextView) findView("bxm_sdk_tv_skip_video");
        mRewardLayout = findView("bxm_sdk_video_reward_bar");
        mDetailImage = (ImageView) findView("bxm_sdk_iv_detail_img");
        mCompleteContainer = findView("bxm_sdk_complete_container");
        TextView detailButton = (TextView) findView("bxm_sdk_detail_btn");
        TextView rewardButton = (TextView) findView("bxm_sdk_reward_btn");

        mVideoPlayer = (JCVideoPlayerSimple) findView("bxm_video_player");
        mVideoPlayer.setJcVideoListener(this);
        mVideoPlayer.setJcBuriedPoint(new VideoEventReporter(this, mAdData));
        mVideoPlayer.setUp(mAdData.getVideoUrl(), 1, " ");
        mVideoPlayer.setStartPosition(0);
        // The sound toggle starts as on unless the player reports a volume of 0.
        mSoundOpen = mVideoPlayer.getCurrentVolume() != 0;
        mSoundView.setSelected(mSoundOpen);

        Glide.with(this).load(mAdData.getIconUrl()).into((ImageView) findView("bxm_sdk_reward_ad_icon"));
        ((TextView) findView("bxm_sdk_reward_ad_title")).setText(mAdData.getAppName());
        ((TextView) findView("bxm_sdk_reward_ad_content")).setText(mAdData.getContent());
        rewardButton.setText(mAdData.getActionButtonText());
        Glide.with(this).load(mAdData.getIconUrl()).into((ImageView) findView("bxm_sdk_detail_icon"));
        ((TextView) findView("bxm_sdk_detail_title")).setText(mAdData.getAppName());
        ((TextView) findView("bxm_sdk_detail_content")).setText(mAdData.getContent());
        detailButton.setText(mAdData.getActionButtonText());
        // The detail image is only loaded for a valid detail URL, and showEndPanel makes it
        // visible under the same check.
        if (mAdData.hasValidDetailUrl()) {
            Glide.with(this).load(mAdData.getDetailUrl()).into(mDetailImage);
        }

        mRewardLayout.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        mShowTime.setOnClickListener(this);
        mSoundView.setOnClickListener(this);
    }

    private View findView(String name) {
        return findViewById(ResourceUtil.getId(this, name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns after the first resume, so coming back from the web page or a download does not
        // report the show or the exposure URLs again.
        if (mHasShowed) {
            return;
        }
        mHasShowed = true;
        if (mListener != null) {
            mListener.onAdShow();
        }
        AdReporter.getInstance().reportUrls(this, mAdData.getExposureUrls());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "bxm_sdk_iv_sound_switch")) {
            // Flips the stored flag and pushes it to the player and to the icon's selected state,
            // keeping the three in step.
            mSoundOpen = !mSoundOpen;
            mVideoPlayer.setSound(mSoundOpen);
            mSoundView.setSelected(mSoundOpen);
        } else if (id == ResourceUtil.getId(this, "bxm_sdk_video_reward_bar")
                || id == ResourceUtil.getId(this, "bxm_sdk_detail_btn")) {
            handleClick();
        } else if (id == ResourceUtil.getId(this, "bxm_sdk_tv_skip_video")) {
            // Once the end panel is up, the skip control closes: onAdClose, then finish.
            if (mFinished) {
                if (mListener != null) {
                    mListener.onAdClose();
                }
                finish();
            } else {
                if (mListener != null) {
                    mListener.onSkippedVideo();
                }
                JCVideoPlayer.v();
                // Before the end, the control reports a skip and jumps straight to the end panel.
                showEndPanel();
            }
        }
    }

    @Override
    public void onPlayProgress(int durationMs, int positionMs) {
        // Once finished, progress no longer touches the label, which now serves as the close
        // control.
        if (mFinished) {
            return;
        }
        mShowTime.setVisibility(View.VISIBLE);
        // Whole seconds left, truncated: duration 15000 ms at position 12500 ms gives 2500 / 1000
        // = 2.
        mShowTime.setText((durationMs - positionMs) / 1000 + "秒");
    }

    @Override
    public void onPlayFailed(int type, int code) {
        // The full video listener has no error callback.
    }

    @Override
    public void onPlayFinished() {
        // Already true after a skip, so a skipped video never reports onPlayComplete and the end
        // panel is not set up twice.
        if (mFinished) {
            return;
        }
        if (mListener != null) {
            mListener.onPlayComplete();
        }
        showEndPanel();
    }

    private void showEndPanel() {
        // Set first, so progress callbacks arriving afterwards stop and the next skip click closes
        // the activity.
        mFinished = true;
        mShowTime.setVisibility(View.VISIBLE);
        mShowTime.setText("关闭广告");
        if (mAdData.hasValidDetailUrl()) {
            mDetailImage.setVisibility(View.VISIBLE);
        }
        mRewardLayout.setVisibility(View.GONE);
        mCompleteContainer.setVisibility(View.VISIBLE);
    }

    private void handleClick() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
        // The action type chooses what a click does: 2 downloads, 9 opens the deep link through
        // DeepLinkOpener when the ad is enabled, 6 opens the link URL in BxmWebActivity when it is
        // valid, and any other type only reports.
        int actionType = mAdData.getActionType();
        if (actionType == 2) {
            // The downloader is made once per activity and reused on later clicks; its events are
            // forwarded to the download listener, which may be null.
            if (mBxmDl == null) {
                mBxmDl = new AdDownloader();
                mBxmDl.setDownloadListener(new BxmDownloadListener() {
                    @Override
                    public void onDownloadStart() {
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadStart();
                        }
                    }

                    @Override
                    public void onDownloadProgress(long readBytes, long totalBytes) {
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadProgress(readBytes, totalBytes);
                        }
                    }

                    @Override
                    public void onDownloadFinish(File file) {
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadFinish(file);
                        }
                    }

                    @Override
                    public void onDownloadFailure(String description) {
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadFailure(description);
                        }
                    }
                });
            }
            mBxmDl.download(getApplicationContext(), mAdData);
        } else if (actionType == 9) {
            if (mAdData.isEnabled()) {
                DeepLinkOpener.open(this, mAdData.getDeepLinkUrl(), mAdData.getLinkUrl());
            }
        } else if (actionType == 6) {
            if (mAdData.hasValidLinkUrl()) {
                Intent intent = new Intent(this, BxmWebActivity.class);
                intent.putExtra("url", mAdData.getLinkUrl());
                startActivity(intent);
            }
        }
        // Click URLs are reported on every click and for every action type, even when no action
        // was taken.
        AdReporter.getInstance().reportUrls(this, mAdData.getClickUrls());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBxmDl != null) {
            // Releases the downloader made by a click, if any, and drops the reference.
            mBxmDl.release(this);
            mBxmDl = null;
        }
    }

    /**
     * Does not call super, so the back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {

    }
}
