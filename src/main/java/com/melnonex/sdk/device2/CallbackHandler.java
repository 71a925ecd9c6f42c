package com.melnonex.sdk.device2;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, so channel loaders that build views run on the UI thread.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
