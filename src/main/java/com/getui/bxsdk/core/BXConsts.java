/*
 * Shared constants for the SDK: log tags, manifest meta-data keys, ad action names, numeric event
 * codes, platform and strategy ids, durations in milliseconds, network states, and result codes
 * for tags and business limits. Only static values are defined here, with no behaviour.
 */
package com.getui.bxsdk.core;

public class BXConsts {

	// log tag
	public static final String LOG_TAG = "BXSDK-";
	public static final String FILE_LOG_NAME = "bxsdk";

	// meta-data key
	public static final String BX_APPID_KEY = "GETUI_APPID";
	public static final String BX_CHANNEL = "GT_INSTALL_CHANNEL";
	// third party adnetwork appid
	public static final String BX_CSJ_APPID = "CSJ_APP_ID";
	public static final String BX_GDT_APPID = "GDT_APP_ID";
	public static final String BX_INMOBI_APPID = "INMOBI_APP_ID";

	public final static String LOG_DEBUG_TAG = "bx-sdk";

    /*
     * action
     */
	public final static String ACTION_BUTTON_AD = "buttonAd";
	public final static String ACTION_FLOAT_AD = "floatAd";
	public final static String ACTION_FEED_AD = "feedAd";
    public final static String ACTION_NATIVE_AD = "nativeAd";
    public final static String ACTION_BANNER_AD = "bannerAd";
    public final static String ACTION_SPLASH_AD = "splashAd";
    public final static String ACTION_INTERSTITIAL_AD = "interstitialAd";
    public final static String ACTION_FULL_VIDEO_AD = "fullVideoAd";
    public final static String ACTION_REWARDVIDEO_AD = "rewardVideoAd";
    public final static String ACTION_DRAW_AD = "drawAd";

	/**
	 * Event codes are grouped by hundreds: 10xx for request stages, 11xx for results, 12xx for
	 * clicks and closes, and 13xx for environment errors.
	 */
	public final static int EVENT_PREPARE_REQUEST = 1000;
	public final static int EVENT_START_REQUEST = 1001;

    // 返回结果状态
	public final static int EVENT_SHOW_SUCCESS = 1101;
	public final static int EVENT_LOAD_FAIL = 1102;
	public final static int EVENT_LOAD_SUCCESS = 1103;
	public final static int EVENT_TIME_OUT = 1104;
	public final static int EVENT_VIDEO_COMPLETE = 1105;
	public final static int EVENT_EXCEPTION = 1106;
	public final static int EVENT_BUSSNIESS_TIME_OUT = 1107;
	public final static int EVENT_LOAD_FAIL_NO_ADS = 1108;
	public final static int EVENT_FAILED_NO_CONFIG_CACHE = 1109;
	public static final int EVENT_CACHE_UPDATE_FAILED = 1110;
	public static final int EVENT_PARSE_CONFIG_ERROR = 1111;
	public static final int EVENT_SERVER_CONFIG_ERROR = 1112;
	public static final int EVENT_INTERCEPTOR_CONTENT = 1113;
	public static final int EVENT_TIMER_FINISHED = 1114;
	public static final int EVENT_FINISHED_BUT_AD_LOADED = 1115;
	public static final int EVENT_CONFIG_CACHE_EXPIRED = 1116;
	public static final int EVENT_CACHE_CONTENT = 1117;
	public static final int EVENT_TIMER_START = 1118;
	public static final int EVENT_DISPLAYED = 1119;

    // click and close
	public final static int EVENT_CLICKED = 1201;
	public final static int EVENT_VIDEO_SKIP = 1202;
	public final static int EVENT_CLOSE = 1203;
	public final static int EVENT_DETAIL_CLOSE = 1204;

    // env error
	public final static int EVENT_SDK_NOT_INSTALL = 1301;
	public final static int EVENT_SDK_NOT_INIT = 1302;

    // 定义聚合策略
	public final static int BX_UNCERTAIN = -1;
	public final static int BX_CAT = 0;
	public final static int BX_CSJ = 1;
	public final static int BX_GDT = 2;
	public final static int BX_BD = 3;
	public final static int BX_IM = 4;

	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000.
	 */
	public final static long DAY = 86400000L;

    // BI log type
	public static final int BI_TYPE_DEIVCE = 90;
	public static final int BI_TYPE_STAT = 93;

	// 时间相关的定义，默认单位都是毫秒
	public static final long ONE_SECON = 1000;
	/**
	 * For example, TWENTY_SECON is 20 × 1000 = 20000.
	 */
	public static final long TEN_SECON = 10000;
	public static final long TWENTY_SECON = 20000;

	public static final long ONE_MIN = 60000;
	/**
	 * 6 × 60000 = 360000 ms, which is six minutes.
	 */
	public static final long SIX_MIN = 360000;
	/**
	 * These are derived from ONE_MIN. ONE_HOUR is 3,600,000 ms, and HALF_DAY is 720 × 60000 =
	 * 43,200,000 ms, half of DAY.
	 */
	public static final long ONE_HOUR = 60 * ONE_MIN;
	public static final long TWO_HOUR = 120 * ONE_MIN;
	public static final long FOUR_HOUR = 240 * ONE_MIN;
	public static final long HALF_DAY = 720 * ONE_MIN;

	// 定义超时时间
	public static final long TIMEOUT = 500;
	public static final long SDK_TIMEOUT = 100;

	//	定义平台分发策略
	public static final int TYPE_GLOBAL = -1;
	public static final int TYPE_BXM = 0;
	public static final int TYPE_CSJ = 1;
	public static final int TYPE_GDT = 2;
	public static final int TYPE_BD = 3;
	public static final int TYPE_IM = 4;

    // BI log level
	public static final int LOG_TYPE1 = 0;
	public static final int LOG_TYPE2 = 1;
	public static final int LOG_TYPE3 = 2;

    // 定义原生物料支持类型
	public static final int NATIVE_BIG_PIC_TYPE = 0;
	public static final int NATIVE_SMALL_PIC_TYPE = 1;
	public static final int NATIVE_PICS_TYPE = 2;
	public static final int NATIVE_VIDEO_TYPE = 3;
	public static final int NATIVE_UNKNOW_TYPE = 4;

    // db data max
	public static final int DB_MAX_COUNT = 300;

    // 视频和插屏两个监听
	public static final String BUSINESS_VIDEO_TYPE = "1";
	public static final String BUSINESS_INTERSTITIAL_TYPE = "2";

    // square ad request type.
	public static final int BUSINESS_TYPE_BUTTON = 0;
	public static final int BUSINESS_TYPE_FLOAT = 1;
	public static final int BUSINESS_TYPE_FEED = 2;
	public static final int BUSINESS_TYPE_NATIVE = 3;
	public static final int BUSINESS_TYPE_SPLASH = 4;
	public static final int BUSINESS_TYPE_BANNER = 5;
	public static final int BUSINESS_TYPE_INTERSTITIAL = 6;
	public static final int BUSINESS_TYPE_REWARDVIDEO = 7;
	public static final int BUSINESS_TYPE_DRAW = 8;

    // network status
	public static final int NETWORK_STATUS_UNKNOWN = -1;
	public static final int NETWORK_STATUS_NONE = 0;
	public static final int NETWORK_STATUS_MOBILE = 1;
	public static final int NETWORK_STATUS_WIFI = 2;

    // 发送标签的限制
	public static final int TAG_MAX_SIZE = 50;
	public static final int TAG_MAX_LENGTH = 64;
	public static final int TAG_RESULT_SUCCESS = 0;
	public static final int TAG_RESULT_LENGTH_TOO_LONG = 50005;
	public static final int TAG_RESULT_SINGLE_TOO_LONG = 50006;
	public static final int TAG_RESULT_FREQUENCY_OVER = 50007;
	public static final int TAG_RESULT_ILLEGAL_STRING = 50008;
	public static final int TAG_INTERVAL_TOO_SMALL = 40001;
	public static final int TAG_RESULT_SERVICE_ERROR = 60001;

	// 修改业务上限的情况，该广告位当天曝光已经达到上限，暂不提供服务
	public static final int BUSINESS_DAY_OVER = 30002;
	public static final int BUSINESS_HOUR_OVER = 30003;
}
