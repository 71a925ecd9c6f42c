package com.getui.bxsdk.adconfig.source;

/**
 * One source of an adConfig response: the network placement to load and its settings.
 */
public class AdSource {
    /** Network placement id. */
    public String sourceId = "";
    /** Network: 0 bxm, 1 CSJ, 2 GDT, 3 Baidu, 4 InMobi. */
    public int realAdType = -1;
    /** Source type written to the log lines. */
    public int adType = -1;
    /** Frequency key of this source. */
    public String key = "";
    public Config config = new Config();

    public static class Config {
        /** "1" full-screen video, "2" interstitial. */
        public String type = "";
        public boolean soundEnabled;
    }
}
