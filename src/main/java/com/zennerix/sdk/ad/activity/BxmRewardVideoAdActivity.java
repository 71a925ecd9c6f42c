/*
 * Plays a full-screen reward video ad and reports its lifecycle. onCreate takes the ad data and
 * listeners handed over through AdListenerHolder, fixes orientation and immersive mode, then binds
 * and fills the player, the reward bar and the end-of-play panel. The video player calls back into
 * this activity with progress, failure and completion. These callbacks drive the countdown text,
 * the reward callbacks and the switch from the reward bar to the completion panel. Clicks on the
 * bar or the detail button report a click, then download an app, open a deep link or open an
 * in-app web page depending on the ad's action type.
 */
package com.zennerix.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.zennerix.sdk.ad.advance.AdListenerHolder;
import com.zennerix.sdk.ad.advance.VideoEventReporter;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerSimple;
import com.zennerix.sdk.ad.third.jcvideo.JcVideoListener;
import com.zennerix.sdk.ad.util.DeepLinkOpener;
import com.zennerix.sdk.ad.util.DensityUtil;
import com.zennerix.sdk.ad.util.ResourceUtil;

import java.io.File;

/**
 * Reward video ad activity.
 *
 */
public class BxmRewardVideoAdActivity extends Activity implements View.OnClickListener, JcVideoListener {
    /**
     * Reward video listener.
     */
    private BxmRewardVideoAd.RewardVideoInteractionListener mRewardVideoListener;
    /**
     * Static video listener holder.
     */
    private static BxmRewardVideoAd.RewardVideoInteractionListener sRewardVideoListener;
    /**
     * Current orientation: 1 portrait, 2 landscape.
     */
    private int mOrientation = 1;
    /**
     * The ad data.
     */
    private AdConfig mAdData;
    /**
     * Sound on or not.
     */
    private boolean mSoundOpen;
    /**
     * Players.
     */
    private JCVideoPlayerSimple mVideoPlayer;
    /**
     * Flag of ad view shown.
     */
    private boolean mHasShowed;
    /**
     * Download listener.
     */
    private BxmDownloadListener mBxmDownloadListener;

    /**
     * Downloader.
     */
    private AdDownloader mBxmDl;
    /**
     * Views.
     */
    private ImageView mSoundView;
    /**
     * Shows the remaining seconds during playback and becomes the close control once playback ends
     * or fails.
     */
    private TextView mShowTime;
    /**
     * Visible during playback and hidden in onPlayFinished in favour of mCompleteContainer; in
     * landscape its layout params are replaced in bindViews.
     */
    private RelativeLayout mRewardLayout;
    private ImageView mRewardDetailIcon;
    private TextView mRewardDetailTitle;
    private TextView mRewardDetailContent;
    private TextView mRewardDetailButton;
    private ImageView mRewardIcon;
    private TextView mRewardTitle;
    private TextView mRewardContent;
    private TextView mRewardButton;
    private ImageView mDetailImage;
    /**
     * Panel made visible only when playback completes.
     */
    private View mCompleteContainer;

    private int mVideoWidth;
    private int mVideoDuration;
    /**
     * Caller's download listener taken from AdListenerHolder; it may be null, and every relay in
     * startDownload checks it.
     */
    private BxmDownloadListener mRewardDownloadListener;
    /**
     * Set when playback finishes or fails; until then taps on mShowTime are ignored, and with back
     * disabled the ad cannot be left.
     */
    private boolean mCanReward;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: setupWindow reads mOrientation, and bindViews and fillViews read
        // mAdData.
        readIntentAndAds();

        // Runs before setContentView because Android accepts requestWindowFeature only before
        // content is set.
        setupWindow();

        setContentView(ResourceUtil.getLayoutId(this, "layout_bxm_video_paly"));

        // Views must be bound before fillViews writes ad data into them.
        bindViews();
        fillViews();

    }

    /**
     * Locks orientation (2 gives landscape, any other value portrait) and enters sticky immersive
     * full screen with the status and navigation bars hidden.
     */
    private void setupWindow() {
        setRequestedOrientation(
                mOrientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        final int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // When the system reports the fullscreen bit cleared, for example after the user swipes
        // the bars in, the same flags are applied again so the video stays full screen.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * Read ad info and related listeners.
     */
    private void readIntentAndAds() {
        // A missing extra falls back to 1, which setupWindow treats as portrait.
        mOrientation = getIntent().getIntExtra("orientation", 1);
        mAdData = AdListenerHolder.getInstance().getAdInfo();
        mRewardVideoListener = AdListenerHolder.getInstance().getRewardVideoListener();
        mRewardDownloadListener = AdListenerHolder.getInstance().getDownloadListener();
        // The holder is a shared singleton, so clearing it after copying the three values means
        // each handoff is consumed by one activity instance, which keeps its own references.
        AdListenerHolder.getInstance().clear();
    }

    /**
     * Bind click listener and calculate view size.
     */
    private void bindViews() {
        mSoundView = (ImageView) findViewById(ResourceUtil.getId(this, "bxm_sdk_iv_sound_switch"));
        mShowTime = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_tv_skip_video"));
        mRewardLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "bxm_sdk_video_reward_bar"));
        mRewardIcon = (ImageView) findViewById(ResourceUtil.getId(this, "bxm_sdk_reward_ad_icon"));
        mRewardTitle = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_reward_ad_title"));
        mRewardContent = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_reward_ad_content"));
        mRewardButton = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_reward_btn"));

        // For complete view.
        mDetailImage = (ImageView) findViewById(ResourceUtil.getId(this, "bxm_sdk_iv_detail_img"));
        mRewardDetailIcon = (ImageView) findViewById(ResourceUtil.getId(this, "bxm_sdk_detail_icon"));
        mRewardDetailTitle = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_detail_title"));
        mRewardDetailContent = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_detail_content"));
        mRewardDetailButton = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_detail_btn"));
        mCompleteContainer = findViewById(ResourceUtil.getId(this, "bxm_sdk_complete_container"));

        // Landscape only: the reward bar is resized to 360x90 dp and pinned to the bottom-left
        // corner with 20 dp left and bottom margins; portrait keeps the size from the layout file.
        if (mOrientation == 2) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dipToPx(this, 360f),
                    DensityUtil.dipToPx(this, 90f));
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = params.bottomMargin = DensityUtil.dipToPx(this, 20f);

            mRewardLayout.setLayoutParams(params);
        }
        mVideoPlayer = (JCVideoPlayerSimple) findViewById(ResourceUtil.getId(this, "bxm_video_player"));
        // This activity receives onPlayProgress, onPlayFailed and onPlayFinished from the player.
        mVideoPlayer.setJcVideoListener(this);
        // Player events are reported against the same ad data that is used for impressions and
        // clicks.
        mVideoPlayer.setJcBuriedPoint(new VideoEventReporter(this, mAdData));

        // Both the reward bar and the completion panel's button lead to handleClick; the skip view
        // only closes the ad once mCanReward is set.
        mRewardLayout.setOnClickListener(this);
        mRewardDetailButton.setOnClickListener(this);
        mShowTime.setOnClickListener(this);
        mSoundView.setOnClickListener(this);
        // Reads the player's volume, so it must stay after the player lookup above.
        initSound();
    }

    /**
     * Fill views with ad and extend data.
     */
    private void fillViews() {
        mVideoPlayer.setUp(mAdData.getVideoUrl(), 1, " ");
        mVideoPlayer.setStartPosition(mVideoDuration);
        // Fill views with ad data.
        Glide.with(this).load(mAdData.getIconUrl()).into(mRewardIcon);
        mRewardTitle.setText(mAdData.getAppName());
        mRewardContent.setText(mAdData.getContent());
        mRewardButton.setText(mAdData.getActionButtonText());

        Glide.with(this).load(mAdData.getIconUrl()).into(mRewardDetailIcon);
        mRewardDetailContent.setText(mAdData.getContent());
        mRewardDetailTitle.setText(mAdData.getAppName());
        mRewardDetailButton.setText(mAdData.getActionButtonText());

        // The detail image is loaded here but stays hidden until onPlayFinished makes it visible.
        if (mAdData.hasValidDetailUrl()) {
            Glide.with(this).load(mAdData.getDetailUrl()).into(mDetailImage);
        }
    }

    /**
     * Initialize the volume state.
     */
    private void initSound() {
        // A current volume of 0 counts as muted and any other value as sound on; the selected
        // state of the switch icon mirrors this flag.
        mSoundOpen = mVideoPlayer.getCurrentVolume() == 0 ? false : true;
        mSoundView.setSelected(mSoundOpen);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, such as coming back from the web page
        // or a deep-linked app, so the show notice is guarded.
        notifyShowIfNeed();
    }

    private void notifyShowIfNeed() {
        // Ensures onAdShow and the exposure report happen once per activity instance.
        if (mHasShowed) {
            return;
        }
        mHasShowed = true;
        if (mRewardVideoListener != null) {
            mRewardVideoListener.onAdShow();
        }
        trackImpression();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are compared against ids resolved from the same resource names used in
        // bindViews.
        if (id == ResourceUtil.getId(this, "bxm_sdk_iv_sound_switch")) {
            toggleSound();

        } else if (id == ResourceUtil.getId(this, "bxm_sdk_video_reward_bar")
                || id == ResourceUtil.getId(this, "bxm_sdk_detail_btn")) {
            handleClick();

        } else if (id == ResourceUtil.getId(this, "bxm_sdk_tv_skip_video")) {
            // Taps before playback finishes or fails do nothing.
            if (mCanReward) {
                closeAd();
            }

        }
    }

    private void closeAd() {
        if (mRewardVideoListener != null) {
            // The listener hears about the close before the activity finishes.
            mRewardVideoListener.onAdClose();
        }
        finish();
    }

    private void toggleSound() {
        // The player is switched to the opposite of the current flag first; then the flag and the
        // icon follow, so all three stay in step.
        mVideoPlayer.setSound(!mSoundOpen);
        mSoundOpen = !mSoundOpen;
        mSoundView.setSelected(mSoundOpen);
    }

    @Override
    public void onPlayProgress(int durationMs, int positionMs) {
        // Remaining whole seconds, truncated: a 30000 ms video at position 12500 ms gives 17500 /
        // 1000 = 17.
        int reward = (durationMs - positionMs) / 1000;
        showCountdown(reward);
    }

    @Override
    public void onPlayFailed(int type, int code) {
        if (mRewardVideoListener != null) {
            mRewardVideoListener.onPlayError();
        }
        // The view is also made visible here because a failure can come before any progress tick
        // has shown it.
        mShowTime.setText("关闭广告");
        mShowTime.setVisibility(View.VISIBLE);
        // Failure also enables closing; otherwise the skip view would keep ignoring taps while
        // back is disabled.
        mCanReward = true;
    }

    @Override
    public void onPlayFinished() {
        if (mRewardVideoListener != null) {
            // Completion is reported before reward verification, and both are sent only when a
            // listener was handed over.
            mRewardVideoListener.onPlayCompleted();
            mRewardVideoListener.onRewardVerify();
        }
        mShowTime.setText("关闭广告");
        mCanReward = true;

        if (mAdData.hasValidDetailUrl()) {
            mDetailImage.setVisibility(View.VISIBLE);
        }
        // Swaps the in-play reward bar for the completion panel, whose detail button also routes
        // to handleClick.
        mRewardLayout.setVisibility(View.GONE);
        mCompleteContainer.setVisibility(View.VISIBLE);
    }

    private void showCountdown(int rewardTime) {
        // Show rewardTime.
        if (mShowTime.getVisibility() != View.VISIBLE) {
            mShowTime.setVisibility(View.VISIBLE);
        }
        mShowTime.setText(rewardTime + "秒");
    }

    private void handleClick() {
        if (mRewardVideoListener != null) {
            mRewardVideoListener.onAdClicked();
        }

        // Without ad data the action type stays 0, which matches none of the branches below.
        int actionType = 0;
        if (mAdData != null) {
            actionType = mAdData.getActionType();
        }
        // Any other action type still fires onAdClicked and the click report but opens nothing.
        if (actionType == 2) {
            // App download.
            startDownload();

        } else if (actionType == 9) {
            // App open.
            openDeepLink();

        } else if (actionType == 6) {
            // Open inside browser.
            openWebPage();

        }
        // The click is reported after the action, whichever branch ran.
        trackClick();
    }

    /**
     * Send the impression report.
     */
    private void trackImpression() {
        // Exposure URLs from the ad data are handed to the shared AdReporter, with this activity
        // as context.
        AdReporter.getInstance().reportUrls(this, mAdData.getExposureUrls());
    }

    /**
     * Send the click report.
     */
    private void trackClick() {
        AdReporter.getInstance().reportUrls(this, mAdData.getClickUrls());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the downloader created in startDownload, if there is one, and drops the
        // reference.
        if (mBxmDl != null) {
            mBxmDl.release(this);
            mBxmDl = null;
        }
    }

    /**
     * Load the apk and notify user to install.
     */
    private void startDownload() {
        // One downloader per activity instance: it is created on the first download click and
        // reused on later clicks.
        if (mBxmDl == null) {
            mBxmDl = new AdDownloader();
            // Forwards each download event unchanged to the caller's listener, skipping the call
            // when none was supplied.
            mBxmDl.setDownloadListener(new BxmDownloadListener() {
                @Override
                public void onDownloadStart() {
                    if (mRewardDownloadListener != null) {
                        mRewardDownloadListener.onDownloadStart();
                    }
                }

                @Override
                public void onDownloadProgress(long readBytes, long totalBytes) {
                    if (mRewardDownloadListener != null) {
                        mRewardDownloadListener.onDownloadProgress(readBytes, totalBytes);
                    }
                }

                @Override
                public void onDownloadFinish(File file) {
                    if (mRewardDownloadListener != null) {
                        mRewardDownloadListener.onDownloadFinish(file);
                    }
                }

                @Override
                public void onDownloadFailure(String description) {
                    if (mRewardDownloadListener != null) {
                        mRewardDownloadListener.onDownloadFailure(description);
                    }
                }
            });
        }

        // The download is started with the application context rather than this activity.
        mBxmDl.download(getApplicationContext(), mAdData);
    }

    private void openDeepLink() {
        // When the ad data is not enabled no link opens, though handleClick still fires the click
        // callback and report.
        if (!mAdData.isEnabled()) {
            // Deny DeepLink jump.
            return;
        }
        // Both the deep link and the regular link URL are passed to DeepLinkOpener.
        DeepLinkOpener.open(this, mAdData.getDeepLinkUrl(), mAdData.getLinkUrl());
    }

    private void openWebPage() {
        // Without a valid link URL nothing opens; handleClick still fires the click callback and
        // report.
        if (!mAdData.hasValidLinkUrl()) {
            // Deny internal browser landing.
            return;
        }
        // BxmWebActivity reads this "url" extra and replaces its __UID__ placeholder before
        // loading it.
        Intent intent = new Intent(this, BxmWebActivity.class);
        intent.putExtra("url", mAdData.getLinkUrl());
        startActivity(intent);
    }

    /**
     * Back presses are swallowed, so the close view, once mCanReward is set, is the only way out.
     */
    @Override
    public void onBackPressed() {

    }
}
