package com.melnonex.sdk.manager;

import com.zennerix.sdk.ad.util.BxmLog;

/**
 * Settings of the BDAdvance layer; the debug flag gates SdkLogger and BxmLog.
 */
public class BDAdvanceConfig {

    private static final BDAdvanceConfig instance = new BDAdvanceConfig();

    private volatile boolean debug = false;

    private BDAdvanceConfig() {
    }

    public static BDAdvanceConfig getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        BxmLog.isDebug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
