/*
 * Adapts InMobi native ads to the SDK's interceptor chain for native, banner, interstitial, reward
 * video and splash placements. Each working load method first checks that InMobi is integrated and
 * was initialized when the loader was built. It then starts a CountDownTimer, creates an
 * InMobiNative with a callback listener and calls load(). Success, failure, timeout and setup
 * exceptions race, and the per-loader finished flag together with the shared request.cancelled
 * flag lets only the first outcome act. A failure with attempts left passes control back to chain;
 * otherwise the listener gets an error or a timeout.
 */
package com.getui.bxsdk.standardAd.inmobi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.getui.bxsdk.R;
import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.adconfig.source.AdSource;
import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.CountdownSkipView;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.standardAd.AdInterceptor;
import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.util.Logger;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import com.zennerix.sdk.ad.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The finished flag is only ever set to true and is never reset, so one instance serves a single
 * load call. Once it has given up, failed over or shown an ad, later outcomes on that instance are
 * ignored.
 */
public final class InMobiLoader implements AdInterceptor {


  /**
   * Held weakly, and each use calls get() again. Only the interstitial path checks for a null or
   * finishing activity before it builds views.
   */
  WeakReference<Activity> activityRef;
  /**
   * Parsed by parseLongSafe each time an InMobiNative is built, so a non-numeric value becomes
   * placement 0. The raw string is also what appears in failure logs.
   */
  String placementId;
  /**
   * Supplies the first input to the timeout calculation. For interstitials it also supplies
   * expressWidth and expressHeight in dp, which size the ad view and the dialog.
   */
  BXConfig config;
  /**
   * Its key is written to the frequency table on impressions and sent with every event. Its
   * config.type decides whether interstitial events are labelled fullVideoAd.
   */
  AdSource adInfo;
  /**
   * Replaced by a new one-element list on each native load success, just before it is handed to
   * the listener.
   */
  List<BXNativeAd> nativeAds;
  /**
   * Overwritten by every load method. Native click callbacks and the splash view read this field
   * rather than the ad passed to the callback.
   */
  InMobiNative inMobiNative;
  /**
   * Set when this loader fails over, gives up, times out or reports its first impression. Every
   * callback checks it together with request.cancelled before acting.
   */
  boolean finished = false;
  private boolean loaded = false;
  /**
   * Passed unchanged into each reported event.
   */
  private String processId;
  /**
   * Used both as the frequency-table key for impressions and in each reported event.
   */
  String adspotId;
  /**
   * Provides the total weight used in the timeout calculation, and the biTag and pullTime sent
   * with each event.
   */
  private SourcesResponse sourcesResponse;
  /**
   * Captured once in the constructor, so an InMobi initialization that finishes later does not
   * make this instance usable.
   */
  private boolean sdkReady = false;

  public InMobiLoader(
      BXConfig config,
      AdSource information,
      Activity activity,
      String placementId,
      String adspotId,
      String processId,
      SourcesResponse sourcesResponse) {
    // Read before the field assignments. Every load method combines it with the live
    // inmobiAvailable flag.
    sdkReady = SdkInitializer.getInstance().inmobiInitialized;
    try {
      this.config = config;
      this.activityRef = new WeakReference<>(activity);
      this.placementId = placementId;
      this.adInfo = information;
      this.processId = processId;
      this.adspotId = adspotId;
      this.sourcesResponse = sourcesResponse;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps an ad type name to its remote-config weight by suffix. Returns 0 when InMobi is not
   * ready or no suffix matches. When InMobi is ready, a null adType throws.
   */
  public final int getWeight(String adType) {
    // Suffixes are tested in order against the whole word. So "fullVideoAd" matches none of them
    // and yields 0, even though it shares an ending with rewardVideoAd. A value like "xbannerAd"
    // still yields the banner weight.
    if (sdkReady) {
      if (adType.endsWith("interstitialAd")) {
        return RemoteConfig.interstitialAdConfig.inmobiConfig.weight;
      } else if (adType.endsWith("nativeAd")) {
        return RemoteConfig.nativeAdConfig.inmobiConfig.weight;
      } else if (adType.endsWith("splashAd")) {
        return RemoteConfig.splashAdConfig.inmobiConfig.weight;
      } else if (adType.endsWith("bannerAd")) {
        return RemoteConfig.bannerAdConfig.inmobiConfig.weight;
      } else if (adType.endsWith("rewardVideoAd")) {
        return RemoteConfig.rewardAdConfig.inmobiConfig.weight;
      } else if (adType.endsWith("drawAd")) {
        return RemoteConfig.drawAdConfig.inmobiConfig.weight;
      }
    }
    return 0;
  }

  /**
   * Loads one native ad and, on success, hands it to the listener as an InMobiNativeAd inside a
   * list. After success, impression, click and full-screen callbacks keep reporting through the
   * same listener.
   */
  @Override
  public final void loadNativeAd(
      final Chain chain,
      BXNativeAdListener listener,
      final AdRequest request,
      final int attempt,
      final int count,
      final String adType) {
    // Fails fast without touching InMobi. The event names the missing integration first and the
    // missing initialization second, and the same order picks the error message below.
    if (!SdkInitializer.getInstance().inmobiAvailable || !sdkReady) {
      if (!SdkInitializer.getInstance().inmobiAvailable) {
        Logger.logTrace("InMobi 未集成");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
      } else {
        Logger.logTrace("InMobi 未初始化");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
      }
      // Returns without notifying anyone if the request or this loader is already closed, so a
      // late call cannot fail over a second time.
      if (request.cancelled || finished) return;
      finished = true;
      // With attempts left, the request moves on through chain. Once attempt is no longer below
      // count, the request is closed and the listener gets the error; for example, attempt 2 with
      // count 2 ends in loadError.
      if (attempt < count) {
        chain.loadNativeAd(listener, request);
      } else {
        // Setting request.cancelled closes the whole request, not just this loader's attempt.
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, SdkInitializer.getInstance().inmobiAvailable ? "InMobi 未初始化" : "InMobi 未集成");
        }
      }
      return;
    }
    try {
      // In this method, the start-request event comes before the timeout is computed.
      reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);
      // The timeout depends on the request config, the sources' total weight and the remote default
      // for this ad type.
      long timeout = AdRequest.calculateTimeout(config, RemoteConfig.nativeAdConfig.inmobiConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.nativeAdConfig.inmobiConfig.timeoutMillis);
      // Ticks every 100 ms, but onTick does nothing. Only onFinish acts, after timeout ms, unless
      // a load result cancels the timer first.
      final CountDownTimer timer = new CountDownTimer(timeout, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          // The timeout counts as a failure only if no result or earlier failover has closed this
          // attempt. Otherwise it just records that the timer ran out.
          if (!request.cancelled && !finished) {
            Logger.logTimerEnd(4);
            reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
            finished = true;
            if (attempt < count) {
              chain.loadNativeAd(listener, request);
            } else {
              request.cancelled = true;
              if (listener != null) {
                listener.onAdTimeOut();
              }
            }
          }
          // Reported whether or not the timeout took effect, so a timer that fires late still
          // leaves a trace.
          reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
        }
      };
      Logger.logTimerStart(timeout, 4);
      timer.start();
      reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
      // The listener is created before load() and captures the timer, request and attempt
      // counters. Its callbacks decide the outcome asynchronously.
      inMobiNative = new InMobiNative(activityRef.get(), parseLongSafe(placementId), new NativeAdEventListener() {

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative ad) {
          // Cancelling first stops onFinish from firing later. It also means no TIMER_FINISHED
          // event is reported for this attempt.
          if (timer != null) {
            timer.cancel();
          }
          // A result that arrives after a timeout, a failover or a closed request is only reported
          // and then dropped; the listener hears nothing.
          if (request.cancelled || finished) {
            reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
          } else {
            // Closing the request makes this attempt's timeout and failure paths stand down.
            request.cancelled = true;
            reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
            Logger.logInfo("当前加载的是InMobi");
            if (listener != null) {
              // The success event above is reported even when no listener is set. Only the
              // wrapping and the delivery depend on the listener.
              nativeAds = new ArrayList<>();
              InMobiNativeAd nativeAd = new InMobiNativeAd(ad);
              nativeAds.add(nativeAd);
              listener.loadSuccess(4, nativeAds);
            }
          }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
          if (timer != null) {
            timer.cancel();
          }
          // The failure is reported before the guard, so failures that arrive after the attempt
          // closed are still logged.
          reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, inMobiAdRequestStatus.getMessage());
          if (request.cancelled || finished) {
            return;
          }
          finished = true;
          Logger.logLoadFailure("InMobi", placementId, inMobiAdRequestStatus.getMessage());
          if (attempt < count) {
            chain.loadNativeAd(listener, request);
          } else {
            request.cancelled = true;
            if (listener != null) {
              listener.loadError(4, inMobiAdRequestStatus.getMessage());
            }
          }
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
          super.onAdFullScreenDismissed(inMobiNative);
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
          super.onAdFullScreenWillDisplay(inMobiNative);
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
          super.onAdFullScreenDisplayed(inMobiNative);
          // In the native path a full-screen display counts as a show event. The other load
          // methods report EVENT_DISPLAYED here instead.
          reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
          super.onUserWillLeaveApplication(inMobiNative);
        }

        @Override
        public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
          super.onAdImpressed(inMobiNative);
          // A successful load sets only request.cancelled and leaves finished false. The first
          // impression therefore fires onAdShow and then sets finished, which suppresses later
          // ones. The frequency entry below is recorded on every impression, whether or not
          // onAdShow fired.
          if (listener != null && !finished) {
            reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
            finished = true;
            listener.onAdShow();
          }
          DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, adInfo.key);
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
          super.onAdClicked(inMobiNative);
          reportEvent(adType, BXConsts.EVENT_CLICKED, null);
          if (listener != null) {
            // Wraps the loader's inMobiNative field, the instance built in this call, rather than
            // the callback argument.
            InMobiNativeAd nativeAd = new InMobiNativeAd(InMobiLoader.this.inMobiNative);
            listener.onAdClick(nativeAd);
          }
        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
          super.onAdStatusChanged(inMobiNative);
        }
      });

      // Called before load(), so the setting applies to this request.
      inMobiNative.setDownloaderEnabled(true);
      inMobiNative.load();
    } catch (Throwable e) {
      // Any throwable during timer or ad setup lands here. If the timer had already started it
      // keeps running, but its onFinish then finds the attempt closed and only reports
      // TIMER_FINISHED.
      Logger.logException(e);
      reportEvent(adType, BXConsts.EVENT_EXCEPTION, "load error = " + e.toString());
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadNativeAd(listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, "InMobi load error = " + e.toString());
        }
      }
    }
  }

  /**
   * Loads a banner and places the ad's primary view into container. Failover passes the same
   * container on to chain.loadBannerAd.
   */
  @Override
  public final void loadBannerAd(
      final Chain chain,
      final ViewGroup container,
      BXBannerListener listener,
      final AdRequest request,
      final int attempt,
      final int count,
      final String adType) {
    if (!SdkInitializer.getInstance().inmobiAvailable || !sdkReady) {
      if (!SdkInitializer.getInstance().inmobiAvailable) {
        Logger.logTrace("InMobi 未集成");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
      } else {
        Logger.logTrace("InMobi 未初始化");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
      }
      if (request.cancelled || finished) return;
      finished = true;
      if (attempt < count) {
        chain.loadBannerAd(container, listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, SdkInitializer.getInstance().inmobiAvailable ? "InMobi 未初始化" : "InMobi 未集成");
        }
      }
      return;
    }

    try {
      reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);
      // Uses the banner weight and the banner default timeout from remote config.
      long timeout = AdRequest.calculateTimeout(config, RemoteConfig.bannerAdConfig.inmobiConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.bannerAdConfig.inmobiConfig.timeoutMillis);

      final CountDownTimer timer = new CountDownTimer(timeout, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
          if (!request.cancelled && !finished) {
            reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
            Logger.logTimerEnd(4);
            finished = true;
            if (attempt < count) {
              chain.loadBannerAd(container, listener, request);
            } else {
              request.cancelled = true;
              if (listener != null) {
                listener.onAdTimeOut();
              }
            }
          }
          reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
        }
      };
      Logger.logTimerStart(timeout, 4);
      timer.start();
      reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
      inMobiNative = new InMobiNative(activityRef.get(), parseLongSafe(placementId), new NativeAdEventListener() {
        @Override
        public void onAdReceived(InMobiNative inMobiNative) {
          super.onAdReceived(inMobiNative);
          Logger.logInfo("[inmobi]onAdReceived");
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative ad) {
          super.onAdLoadSucceeded(ad);
          Logger.logInfo("[inmobi]onAdLoadSucceeded");
          if (timer != null) {
            timer.cancel();
          }
          if (request.cancelled || finished) {
            reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
          } else {
            request.cancelled = true;
            reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
            Logger.logInfo("当前加载的是INMOBI");
            if (listener != null) {
              // Both views are requested at the container's current width. The listener's view is
              // built with the activity, while the one added to container comes from a separate
              // call that uses the SDK context.
              listener.loadSuccess(4, ad.getPrimaryViewOfWidth(activityRef.get(), container, container, container.getWidth()));
            }
            container.addView(ad.getPrimaryViewOfWidth(SdkState.getContext(), container, container, container.getWidth()));
          }
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
          Logger.logLoadFailure("InMobi", placementId, inMobiAdRequestStatus.getMessage());
          if (timer != null) {
            timer.cancel();
          }
          // The finished flag is appended to the message, so the report shows whether this failure
          // arrived after the attempt had already closed.
          reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, inMobiAdRequestStatus.getMessage() + " isFinished = " + finished);
          if (request.cancelled || finished) {
            return;
          }
          finished = true;

          if (attempt < count) {
            chain.loadBannerAd(container, listener, request);
          } else {
            request.cancelled = true;
            if (listener != null) {
              listener.loadError(4, inMobiAdRequestStatus.getMessage());
            }
          }
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
          super.onAdFullScreenDismissed(inMobiNative);
          // Dismissing the full-screen view is reported to the banner listener as a close.
          reportEvent(adType, BXConsts.EVENT_CLOSE, null);
          if (listener != null) {
            listener.onAdClosed();
          }
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
          super.onAdFullScreenWillDisplay(inMobiNative);
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
          // Reported before delegating to super, unlike most of the other callbacks here.
          reportEvent(adType, BXConsts.EVENT_DISPLAYED, null);
          super.onAdFullScreenDisplayed(inMobiNative);
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
          super.onUserWillLeaveApplication(inMobiNative);
          Logger.logInfo("onUserWillLeaveApplication");
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
          super.onAdImpressed(inMobiNative);
          Logger.logInfo("onAdImpressed");
          // Follows the same single-show rule as the native path, but here the listener is told
          // before the event is reported.
          if (listener != null && !finished) {
            listener.onAdShow();
            finished = true;
            reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
          }
          DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, adInfo.key);
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
          super.onAdClicked(inMobiNative);
          reportEvent(adType, BXConsts.EVENT_CLICKED, null);
          if (listener != null) {
            // Banner clicks notify the listener without passing an ad object.
            listener.onAdClick();
          }
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
          super.onAdStatusChanged(inMobiNative);
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
          super.onRequestPayloadCreated(bytes);
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
          Logger.logInfo("onRequestPayloadCreationFailed");
        }
      });

      inMobiNative.setDownloaderEnabled(true);
      inMobiNative.load();
    } catch (Throwable e) {
      Logger.logException(e);
      reportEvent(adType, BXConsts.EVENT_EXCEPTION, "load error = " + e.toString());
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadBannerAd(container, listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, "load error = " + e.toString());
        }
      }
    }
  }

  /**
   * Loads an interstitial and, on success, shows it at once in a dialog over the activity. It then
   * hands an InMobiInterstitial wrapper to the listener.
   */
  @Override
  public final void loadInterstitialAd(
      final Chain chain,
      BXInterstitialListener listener,
      final AdRequest request,
      final int attempt,
      final int count,
      final String adType) {
    // finalAdType differs from adType only when InMobi is unusable and config.type is "1". In that
    // case the not-ready events are labelled fullVideoAd.
    final String finalAdType;
    if ((SdkInitializer.getInstance().inmobiAvailable) && sdkReady) {
      finalAdType = adType;
    } else if (TextUtils.equals(adInfo.config.type, "1")) {
      finalAdType = "fullVideoAd";
    } else {
      finalAdType = adType;
    }

    if (!SdkInitializer.getInstance().inmobiAvailable || !sdkReady) {
      if (!SdkInitializer.getInstance().inmobiAvailable) {
        Logger.logTrace("InMobi 未集成");
        reportEvent(finalAdType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
      } else {
        Logger.logTrace("InMobi 未初始化");
        reportEvent(finalAdType, BXConsts.EVENT_SDK_NOT_INIT, null);
      }
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadInterstitialAd(listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, SdkInitializer.getInstance().inmobiAvailable ? "InMobi 未初始化" : "InMobi 未集成");
        }
      }
      return;
    }

    try {
      // Inside the try InMobi is ready, so finalAdType equals adType here, and the switches below
      // read config.type directly. For example, type "1" with adType interstitialAd reports its
      // timeout as fullVideoAd but its start event as interstitialAd.
      long timeout = AdRequest.calculateTimeout(config, RemoteConfig.interstitialAdConfig.inmobiConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.interstitialAdConfig.inmobiConfig.timeoutMillis);

      final CountDownTimer timer = new CountDownTimer(timeout, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
          if (!request.cancelled && !finished) {
            Logger.logTimerEnd(4);
            // Case "2" and the default case report the same label; only "1" is renamed.
            switch (adInfo.config.type) {
              case "1":
                reportEvent("fullVideoAd", BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                break;
              case "2":
                reportEvent(finalAdType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                break;
              default:
                reportEvent(finalAdType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                break;
            }
            finished = true;
            if (attempt < count) {
              chain.loadInterstitialAd(listener, request);
            } else {
              request.cancelled = true;
              if (listener != null) {
                listener.onAdTimeOut();
              }
            }
          }
          // Runs whether or not the timeout took effect, and uses the same labelling as above.
          switch (adInfo.config.type) {
            case "1":
              reportEvent("fullVideoAd", BXConsts.EVENT_TIMER_FINISHED, null);
              break;
            case "2":
              reportEvent(finalAdType, BXConsts.EVENT_TIMER_FINISHED, null);
              break;
            default:
              reportEvent(finalAdType, BXConsts.EVENT_TIMER_FINISHED, null);
              break;
          }
        }
      };
      Logger.logTimerStart(timeout, 4);
      // Unlike the native and banner paths, the start-request event is reported after the timeout
      // is computed and logged, just before the timer starts.
      reportEvent(finalAdType, BXConsts.EVENT_START_REQUEST, null);
      timer.start();
      reportEvent(finalAdType, BXConsts.EVENT_TIMER_START, null);
      inMobiNative = new InMobiNative(activityRef.get(), parseLongSafe(placementId), new NativeAdEventListener() {
        @Override
        public void onAdReceived(InMobiNative inMobiNative) {
          super.onAdReceived(inMobiNative);
          Logger.logInfo("[inmobi]onAdReceived");
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative ad) {
          super.onAdLoadSucceeded(ad);
          Logger.logInfo("[inmobi]onAdLoadSucceeded");
          if (timer != null) {
            timer.cancel();
          }
          if (request.cancelled || finished) {
            reportEvent(finalAdType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
          } else {
            // Has its own try because the dialog and view work runs after the request is already
            // closed. An exception here cannot fail over and goes straight to loadError.
            try {
              request.cancelled = true;
              reportEvent(finalAdType, BXConsts.EVENT_LOAD_SUCCESS, null);
              Logger.logInfo("当前加载的是INMOBI");
              // Without a live, non-finishing activity no dialog is built, yet loadSuccess below
              // still fires.
              if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                final ViewGroup rootView = activityRef.get().findViewById(android.R.id.content);
                int padding = 0;
                final FrameLayout frameLayout = new FrameLayout(activityRef.get());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final Dialog dialog = new AlertDialog.Builder(activityRef.get()).create();
                // The ad view is sized from config.expressWidth and expressHeight, converted from
                // dp to pixels, with the activity's content view as its parent.
                View adView = ad.getPrimaryViewOfWidthAndHeight(SdkState.getContext(), rootView, rootView, DensityUtil.dipToPx(activityRef.get(), config.expressWidth), DensityUtil.dipToPx(activityRef.get(), config.expressHeight));
                FrameLayout.LayoutParams adParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A 22 dp top margin and bottom gravity push the ad below the close icon, which
                // sits in the top-right corner of the same FrameLayout.
                adParam.setMargins(padding, DensityUtil.dipToPx(activityRef.get(), 22), padding, 0);
                adParam.gravity = Gravity.BOTTOM;
                frameLayout.addView(adView, adParam);
                ImageView imageView = new ImageView(activityRef.get());
                imageView.setBackgroundResource(R.drawable.ic_action_close);
                FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageParam.gravity = Gravity.RIGHT | Gravity.TOP;
                imageView.setLayoutParams(imageParam);
                frameLayout.addView(imageView);

                // The close icon reports and notifies only while the dialog is still showing, so a
                // tap after dismissal does nothing.
                imageView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                      reportEvent(finalAdType, BXConsts.EVENT_CLOSE, null);
                      listener.onAdClosed();
                      dialog.dismiss();
                    }
                  }
                });
                // The window is adjusted after show(): a transparent background, the custom layout
                // as content, and a size of expressWidth by expressHeight plus 55 dp. For example,
                // a 300 x 250 dp config gives a 300 x 305 dp window.
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setContentView(frameLayout);
                dialog.getWindow().setLayout(DensityUtil.dipToPx(activityRef.get(), config.expressWidth), DensityUtil.dipToPx(activityRef.get(), config.expressHeight + 55));
              }
              if (listener != null) {
                // The wrapper is built from the loaded ad whether or not a dialog was shown.
                InMobiInterstitial interstitial = new InMobiInterstitial(ad);
                listener.loadSuccess(4, interstitial);
              }
            } catch (Throwable e) {
              // LOAD_FAIL is reported only when a listener exists. request.cancelled stays true,
              // so chain is not tried again.
              Logger.logInfo(e.toString());
              if (listener != null) {
                listener.loadError(4, e.toString());
                reportEvent(finalAdType, BXConsts.EVENT_LOAD_FAIL, e.toString());
              }
            }
          }
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
          Logger.logLoadFailure("InMobi", placementId, inMobiAdRequestStatus.getMessage());
          if (timer != null) {
            timer.cancel();
          }
          reportEvent(finalAdType, BXConsts.EVENT_LOAD_FAIL, inMobiAdRequestStatus.getMessage() + " isFinished = " + finished);
          if (request.cancelled || finished) {
            return;
          }
          finished = true;

          if (attempt < count) {
            chain.loadInterstitialAd(listener, request);
          } else {
            request.cancelled = true;
            if (listener != null) {
              listener.loadError(4, inMobiAdRequestStatus.getMessage());
            }
          }
        }

        // Full-screen dismissal and the close icon both report EVENT_CLOSE and call onAdClosed.
        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
          super.onAdFullScreenDismissed(inMobiNative);
          reportEvent(finalAdType, BXConsts.EVENT_CLOSE, null);
          if (listener != null) {
            listener.onAdClosed();
          }
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
          super.onAdFullScreenWillDisplay(inMobiNative);
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
          reportEvent(finalAdType, BXConsts.EVENT_DISPLAYED, null);
          super.onAdFullScreenDisplayed(inMobiNative);
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
          super.onUserWillLeaveApplication(inMobiNative);
          Logger.logInfo("onUserWillLeaveApplication");
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
          super.onAdImpressed(inMobiNative);
          Logger.logInfo("onAdImpressed");
          if (listener != null && !finished) {
            listener.onAdShow();
            finished = true;
            reportEvent(finalAdType, BXConsts.EVENT_SHOW_SUCCESS, null);
          }
          DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, adInfo.key);
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
          super.onAdClicked(inMobiNative);
          reportEvent(finalAdType, BXConsts.EVENT_CLICKED, null);
          if (listener != null) {
            listener.onAdClick();
          }
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
          super.onAdStatusChanged(inMobiNative);
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
          super.onRequestPayloadCreated(bytes);
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
          Logger.logInfo("onRequestPayloadCreationFailed");
        }
      });

      inMobiNative.setDownloaderEnabled(true);
      inMobiNative.load();
    } catch (Throwable e) {
      Logger.logException(e);
      // In the exception path only type "1" is relabelled; otherwise finalAdType, equal to adType
      // here, is used.
      switch (adInfo.config.type) {
        case "1":
          reportEvent("fullVideoAd", BXConsts.EVENT_EXCEPTION, "load error = " + e.toString());
          break;
        default:
          reportEvent(finalAdType, BXConsts.EVENT_EXCEPTION, "load error = " + e.toString());
          break;
      }
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadInterstitialAd(listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, "load error = " + e.toString());
        }
      }
    }
  }

  /**
   * Loads an ad for the reward-video slot. Success passes an InMobiRewardVideo built from the ad.
   */
  @Override
  public final void loadRewardVideoAd(
      final Chain chain,
      BXRewardVideoAdListener listener,
      final AdRequest request,
      final int attempt,
      final int count,
      final String adType) {
    if (!SdkInitializer.getInstance().inmobiAvailable || !sdkReady) {
      if (!SdkInitializer.getInstance().inmobiAvailable) {
        Logger.logTrace("InMobi 未集成");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
      } else {
        Logger.logTrace("InMobi 未初始化");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
      }
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadRewardVideoAd(listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, SdkInitializer.getInstance().inmobiAvailable ? "InMobi 未初始化" : "InMobi 未集成");
        }
      }
      return;
    }
    try {
      // Uses the reward weight and the reward default timeout from remote config.
      long timeout = AdRequest.calculateTimeout(config, RemoteConfig.rewardAdConfig.inmobiConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.rewardAdConfig.inmobiConfig.timeoutMillis);
      final CountDownTimer timer = new CountDownTimer(timeout, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
          if (!request.cancelled && !finished) {
            reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
            Logger.logTimerEnd(4);
            finished = true;
            if (attempt < count) {
              chain.loadRewardVideoAd(listener, request);
            } else {
              request.cancelled = true;
              if (listener != null) {
                listener.onAdTimeOut();
              }
            }
          }
          reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
        }
      };
      Logger.logTimerStart(timeout, 4);
      reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);
      timer.start();
      reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
      inMobiNative = new InMobiNative(activityRef.get(), parseLongSafe(placementId), new NativeAdEventListener() {
        @Override
        public void onAdReceived(InMobiNative inMobiNative) {
          super.onAdReceived(inMobiNative);
          Logger.logInfo("[inmobi]onAdReceived");
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative ad) {
          super.onAdLoadSucceeded(ad);
          Logger.logInfo("[inmobi]onAdLoadSucceeded");
          if (timer != null) {
            timer.cancel();
          }
          if (request.cancelled || finished) {
            reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
          } else {
            request.cancelled = true;
            reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
            Logger.logInfo("当前加载的是INMOBI");
            if (listener != null) {
              // The wrapper receives the weak reference itself, not the activity it points to.
              InMobiRewardVideo rewardVideo = new InMobiRewardVideo(ad, activityRef);
              listener.loadSuccess(4, rewardVideo);
            }
          }
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
          Logger.logLoadFailure("InMobi", placementId, inMobiAdRequestStatus.getMessage());
          if (timer != null) {
            timer.cancel();
          }
          reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, inMobiAdRequestStatus.getMessage() + " isFinished = " + finished);
          if (request.cancelled || finished) {
            return;
          }
          finished = true;
          if (attempt < count) {
            chain.loadRewardVideoAd(listener, request);
          } else {
            request.cancelled = true;
            if (listener != null) {
              listener.loadError(4, inMobiAdRequestStatus.getMessage());
            }
          }
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
          super.onAdFullScreenDismissed(inMobiNative);
          reportEvent(adType, BXConsts.EVENT_CLOSE, null);
          if (listener != null) {
            // Full-screen dismissal maps to onAdDismiss for reward listeners.
            listener.onAdDismiss();
          }
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
          super.onAdFullScreenWillDisplay(inMobiNative);
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
          reportEvent(adType, BXConsts.EVENT_DISPLAYED, null);
          super.onAdFullScreenDisplayed(inMobiNative);
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
          super.onUserWillLeaveApplication(inMobiNative);
          Logger.logInfo("onUserWillLeaveApplication");
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
          super.onAdImpressed(inMobiNative);
          Logger.logInfo("onAdImpressed");
          if (listener != null && !finished) {
            listener.onAdShow();
            finished = true;
            reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
          }
          DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, adInfo.key);
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
          super.onAdClicked(inMobiNative);
          reportEvent(adType, BXConsts.EVENT_CLICKED, null);
          if (listener != null) {
            listener.onAdClick();
          }
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
          super.onAdStatusChanged(inMobiNative);
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
          super.onRequestPayloadCreated(bytes);
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
          Logger.logInfo("onRequestPayloadCreationFailed");
        }
      });

      inMobiNative.setDownloaderEnabled(true);
      inMobiNative.load();
    } catch (Throwable e) {
      Logger.logException(e);
      reportEvent(adType, BXConsts.EVENT_EXCEPTION, "load error = " + e.toString());
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadRewardVideoAd(listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, "load error = " + e.toString());
        }
      }
    }
  }

  /**
   * Loads a splash ad and then builds its own layout in container: the InMobi primary view at full
   * size, with a countdown skip view in the top-right corner.
   */
  @Override
  public final void loadSplashAd(
      final Chain chain,
      final ViewGroup container,
      final BXSplashAdListener listener,
      final AdRequest request,
      final int attempt,
      final int count,
      final String adType) {
    if (!SdkInitializer.getInstance().inmobiAvailable || !sdkReady) {
      if (!SdkInitializer.getInstance().inmobiAvailable) {
        Logger.logTrace("InMobi 未集成");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
      } else {
        Logger.logTrace("InMobi 未初始化");
        reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
      }
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadSplashAd(container, listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, SdkInitializer.getInstance().inmobiAvailable ? "InMobi 未初始化" : "InMobi 未集成");
        }
      }
      return;
    }

    try {
      reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);
      long timeout = AdRequest.calculateTimeout(config, RemoteConfig.splashAdConfig.inmobiConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.splashAdConfig.inmobiConfig.timeoutMillis);

      final CountDownTimer timer = new CountDownTimer(timeout, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
          // Unlike the other timers, this one reports TIMER_FINISHED first, and its timeout event
          // carries no message.
          reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
          if (request.cancelled || finished) return;
          Logger.logTimerEnd(4);
          reportEvent(adType, BXConsts.EVENT_TIME_OUT, null);
          finished = true;
          if (attempt < count) {
            chain.loadSplashAd(container, listener, request);
          } else {
            request.cancelled = true;
            if (listener != null) {
              listener.onAdTimeOut();
            }
          }
        }
      };
      Logger.logTimerStart(timeout, 4);
      timer.start();
      reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
      inMobiNative = new InMobiNative(activityRef.get(), parseLongSafe(placementId), new NativeAdEventListener() {
        @Override
        public void onAdReceived(InMobiNative inMobiNative) {
          super.onAdReceived(inMobiNative);
          Logger.logInfo("[inmobi]onAdReceived");
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative ad) {
          super.onAdLoadSucceeded(ad);
          Logger.logInfo("[inmobi]onAdLoadSucceeded");
          if (timer != null) {
            timer.cancel();
          }
          if (request.cancelled || finished) {
            reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
          } else {
            request.cancelled = true;
            reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
            Logger.logInfo("当前加载的是INMOBI");
            if (listener != null) {
              // The listener learns of success before the views are built and added, so any
              // failure while building them happens after loadSucceed.
              listener.loadSucceed(4);
            }

            // Created with the activity. This FrameLayout holds the ad and the skip view, and it
            // is what gets added to container.
            final FrameLayout rootview = new FrameLayout(activityRef.get());
            rootview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            CountdownSkipView countdownSkipView = new CountdownSkipView(activityRef.get());
            // The skip view is 38 x 40 dp, but the margins of 10 are raw pixels, because
            // setMargins takes pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dipToPx(activityRef.get(), 38), DensityUtil.dipToPx(activityRef.get(), 40));
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.setMargins(0, 10, 10, 0);
            countdownSkipView.setLayoutParams(layoutParams);
            // Start the skip countdown timer of the view
            if (countdownSkipView.currentCount != 0) {
              // The skip view's countdown is started here, not by the view itself. It runs only
              // when currentCount is nonzero and lasts one second longer than maxCount:
              // 5 seconds gives a 6000 ms timer.
              countdownSkipView.timer = new CountdownSkipView.SkipTimer(countdownSkipView, (countdownSkipView.maxCount + 1) * 1000);
              countdownSkipView.timer.start();
            }
            // When the countdown ends, the splash is treated as closed. The close event is
            // reported, onAdDismiss is called, and then every view in container is removed,
            // including rootview.
            countdownSkipView.setOnCountdownListener(new CountdownSkipView.OnCountdownListener() {
              @Override
              public void onCountdownFinished() {
                Logger.logInfo("countdown onFinish");
                reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                if (listener != null) {
                  listener.onAdDismiss();
                }
                container.removeAllViews();
              }
            });

            // Reads the inMobiNative field set in this call. It is added before the skip view, so
            // the FrameLayout draws the skip view on top.
            rootview.addView(inMobiNative.getPrimaryViewOfWidth(SdkState.getContext(), container, container, container.getWidth()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootview.addView(countdownSkipView);
            container.addView(rootview);
          }
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
          Logger.logLoadFailure("InMobi", placementId, inMobiAdRequestStatus.getMessage());
          if (timer != null) {
            timer.cancel();
          }
          reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, inMobiAdRequestStatus.getMessage() + " isFinished = " + finished);
          if (request.cancelled || finished) {
            return;
          }
          finished = true;

          if (attempt < count) {
            chain.loadSplashAd(container, listener, request);
          } else {
            request.cancelled = true;
            if (listener != null) {
              listener.loadError(4, inMobiAdRequestStatus.getMessage());
            }
          }
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
          super.onAdFullScreenDismissed(inMobiNative);
          // Full-screen dismissal is reported the same way as the countdown finishing, but it
          // leaves container as it is.
          reportEvent(adType, BXConsts.EVENT_CLOSE, null);
          if (listener != null) {
            listener.onAdDismiss();
          }
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
          super.onAdFullScreenWillDisplay(inMobiNative);
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
          reportEvent(adType, BXConsts.EVENT_DISPLAYED, null);
          super.onAdFullScreenDisplayed(inMobiNative);
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
          super.onUserWillLeaveApplication(inMobiNative);
          Logger.logInfo("onUserWillLeaveApplication");
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
          super.onAdImpressed(inMobiNative);
          Logger.logInfo("onAdImpressed");
          if (listener != null && !finished) {
            listener.onAdShow();
            finished = true;
            reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
          }
          DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, adInfo.key);
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
          super.onAdClicked(inMobiNative);
          reportEvent(adType, BXConsts.EVENT_CLICKED, null);
          if (listener != null) {
            listener.onAdClick();
          }
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
          super.onAdStatusChanged(inMobiNative);
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
          super.onRequestPayloadCreated(bytes);
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
          super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
          Logger.logInfo("onRequestPayloadCreationFailed");
        }
      });

      inMobiNative.setDownloaderEnabled(true);
      inMobiNative.load();
    } catch (Throwable e) {
      // The splash path logs the exception as a trace line rather than through logException.
      Logger.logTrace("inmobi load error = " + e.toString());
      reportEvent(adType, BXConsts.EVENT_EXCEPTION, "inmobi load error = " + e.toString());
      if (request.cancelled || finished) {
        return;
      }
      finished = true;
      if (attempt < count) {
        chain.loadSplashAd(container, listener, request);
      } else {
        request.cancelled = true;
        if (listener != null) {
          listener.loadError(4, "加载失败 = " + e.toString());
        }
      }
    }
  }

  @Override
  public final void loadDrawAd(Chain chain, BXDrawListener listener, AdRequest request, int attempt, int count, String adType) {

  }

  /**
   * Returns a fixed string that includes no field values.
   */
  @Override
  public final String toString() {
    return "InMLibraryApi{" +
        '}';
  }

  // Reports a log event with the given state code for this ad source.
  final void reportEvent(String adType, final int logId, final String msg) {
    // Every event carries this loader's process id, adspot id and ad key, together with the
    // sources response's tag and pull time.
    ApiClient.reportLogDetail(processId, adType, logId, adspotId, adInfo.adType, adInfo.key, sourcesResponse.biTag, sourcesResponse.pullTime, 4, msg);
  }

  /**
   * Returns 0 for anything Long.parseLong rejects: null, non-digits, or values beyond the long
   * range. For example, "123" gives 123, "12a" gives 0 and "9223372036854775808" gives 0.
   */
  private static long parseLongSafe(String digit) {
    long id = 0;
    try {
      id = Long.parseLong(digit);
    } catch (Exception ignored) {
    }
    return id;
  }
}
