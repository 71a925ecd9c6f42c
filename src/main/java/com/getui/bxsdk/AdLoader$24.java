package com.getui.bxsdk;

import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.util.Logger;
import com.getui.bxsdk.util.executor.ExecutorHolder;

    final class AdLoader$24 implements ExecutorHolder.OiadCallback {
        final AdLoader loader;

        AdLoader$24(AdLoader _property) {
            this.loader = _property;
        }

        /**
         * The received oiad is logged at info level and then stored through
         * SdkState.setCachedSecret.
         */
        @Override
        public final void onOiadReceived(String oiad) {
            Logger.logInfo("获取到oiad:" + oiad);
            SdkState.setCachedSecret(oiad);
        }
    }
