/*
 * Holds process-wide settings that a remote string map can change: init switches for the ad
 * libraries, a business-data switch, a report interval and one AdNetworkConfig per ad format. The
 * fields start with built-in defaults and are read directly by other code. applyConfig parses each
 * known key and replaces the matching field. Each key is parsed in its own try block, so one bad
 * value is logged and skipped while the rest still apply.
 */
package com.getui.bxsdk.core;

import com.getui.bxsdk.util.Logger;

import java.util.Map;
import java.util.Set;

/**
 * Description: 远程控制参数
 *
 * <p>
 * 说明：作为变量取值
 *
 */
public final class RemoteConfig {

    /**
     * Plain static fields, so a change from applyConfig is seen only by later reads; bxmInit alone
     * starts off, and it is the only switch whose change sets off work at once.
     */
    public static boolean csjInit = true;
    public static boolean gdtInit = true;
    public static boolean inmobiInit = true;
    public static boolean bdInit = true;
    public static boolean bxmInit = false;

    // 业务数据开关
    public static boolean businessDataEnabled = false;

    /**
     * Fallback used when a remote interval is too small; the unit is fixed by the code that reads
     * reportInterval.
     */
    public static long defaultReportInterval = 300L;
    // 上报间隔（默认300）
    public static long reportInterval = defaultReportInterval;

    /**
     * 信息流
     */
    public static AdNetworkConfig nativeAdConfig = new AdNetworkConfig(new WeightedTimeout(1, 1000));

    /**
     * 横幅
     */
    public static AdNetworkConfig bannerAdConfig = new AdNetworkConfig(new WeightedTimeout(1, 1000));

    /**
     * 开屏
     */
    public static AdNetworkConfig splashAdConfig = new AdNetworkConfig(new WeightedTimeout(1, 3500));

    /**
     * 插屏广告
     */
    public static AdNetworkConfig interstitialAdConfig = new AdNetworkConfig(new WeightedTimeout(1, 1000));

    /**
     * 激励视频
     */
    public static AdNetworkConfig rewardAdConfig = new AdNetworkConfig(new WeightedTimeout(1, 1000));

    /**
     * 沉浸式（draw）
     */
    public static AdNetworkConfig drawAdConfig = new AdNetworkConfig(new WeightedTimeout(1, 1000));


    /**
     * 应用云控参数
     *
     * @param config data
     */
    public static void applyConfig(Map<String, String> config) {
        // Keys are handled in the map's iteration order. A null map, or a key with a null value,
        // changes nothing. Boolean keys use Boolean.parseBoolean, so only "true" in any letter
        // case gives true, and any other text, such as "yes" or "1", turns the switch off.
        try {
            if (config != null) {
                Set<String> keySet = config.keySet();
                for (String key : keySet) {
                    String value = config.get(key);
                    if (value != null) {
                        try {

                            // Keys must match exactly, letter case included; any other key is only
                            // logged.
                            switch (key) {
                                case "sdk.bx.init.gdt":
                                    gdtInit = Boolean.parseBoolean(value);
                                    break;
                                case "sdk.bx.init.inmobi":
                                    inmobiInit = Boolean.parseBoolean(value);
                                    break;
                                case "sdk.bx.init.csj":
                                    csjInit = Boolean.parseBoolean(value);
                                    break;
                                case "sdk.bx.init.bd":
                                    bdInit = Boolean.parseBoolean(value);
                                    break;
                                case "sdk.bx.init.bxm":
                                    bxmInit = Boolean.parseBoolean(value);

                                    // Turning bxm on starts its init at once, which still needs an
                                    // Getui app id. Turning it off does not undo an earlier init.
                                    if (bxmInit) {
                                        // getInstance builds the SdkInitializer singleton if
                                        // needed, which runs its class probes, before the static
                                        // initBxm runs.
                                        SdkInitializer.getInstance().initBxm();
                                    }
                                    break;
                                case "sdk.bx.report.interval":
                                    // A non-numeric value throws here and is caught below, leaving
                                    // reportInterval unchanged. Example: "45" and "-5" become
                                    // defaultReportInterval (300), while "61" stays 61.
                                    long interval = Long.parseLong(value);
                                    if (interval <= 60) {
                                        interval = defaultReportInterval;
                                    }
                                    reportInterval = interval;
                                    break;
                                case "sdk.bx.native.ad":
                                    // Each ad config is replaced by a new object built from the
                                    // raw string, so code that already holds the old object keeps
                                    // its values. If the constructor throws, the old config stays
                                    // in place.
                                    nativeAdConfig = new AdNetworkConfig(value);
                                    break;

                                case "sdk.bx.banner.ad":
                                    bannerAdConfig = new AdNetworkConfig(value);
                                    break;

                                case "sdk.bx.splash.ad":
                                    splashAdConfig = new AdNetworkConfig(value);
                                    break;

                                case "sdk.bx.interstitial.ad":
                                    interstitialAdConfig = new AdNetworkConfig(value);
                                    break;

                                case "sdk.bx.reward.ad":
                                    rewardAdConfig = new AdNetworkConfig(value);
                                    break;

                                case "sdk.bx.draw.ad":
                                    drawAdConfig = new AdNetworkConfig(value);
                                    break;
                                case "sdk.bx.business.data.enable":
                                    businessDataEnabled = Boolean.parseBoolean(value);
                                    break;
                                default:
                                    Logger.logValue("未处理的配置项:" + key);
                                    break;
                            }
                        } catch (Throwable t) {
                            // Caught per key so the loop goes on to the next entry.
                            Logger.logObject(t);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Covers failures outside a single key, such as in keySet or in the iteration itself.
            Logger.logObject(t);
        }
    }
}
