/*
 * Holds one AdvanceAdManager, created when the class loads and returned to every caller.
 */
package com.zennerix.sdk.ad;

import com.zennerix.sdk.ad.advance.AdvanceAdManager;

class AdManagerHolder {

    private static final BxmAdManager manager = new AdvanceAdManager();

    public static BxmAdManager getManager() {
        return manager;
    }
}
