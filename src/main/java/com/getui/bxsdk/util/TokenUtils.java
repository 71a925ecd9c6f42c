package com.getui.bxsdk.util;

import com.getui.bxsdk.core.SdkState;

public final class TokenUtils {

    /**
     * MD5 of the cached gtc id followed by the current millis, e.g. "abc" + 1700000000000. Two
     * calls in the same millisecond give the same token.
     */
    public static String generateToken(){
        try {
            String gtcId = SdkState.getCachedGtcId();
            long time = System.currentTimeMillis();
            String token = gtcId + time;
            return Md5Util.md5Hex(token.getBytes());
        } catch (Throwable th) {
            Logger.logObject(th);
            return "";
        }
    }

}
