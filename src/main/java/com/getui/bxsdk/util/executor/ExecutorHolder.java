package com.getui.bxsdk.util.executor;

import android.content.Context;
import android.text.TextUtils;

import com.getui.bxsdk.util.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Holds the executor and the callback of the OAID lookup started at init.
 */
public final class ExecutorHolder {

    public static ThreadPoolExecutor executor;

    public OaidCallback callback;

    private static final ExecutorHolder instance = new ExecutorHolder();

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    /**
     * Reads the device OAID and hands it to the holder's callback. Where the device offers no
     * readable OAID the callback is not called.
     */
    public static class InitTask implements Runnable {
        private final ExecutorHolder holder;
        private final Context context;

        public InitTask(ExecutorHolder holder, Context context) {
            this.holder = holder;
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            String oaid = readOaid(context);
            if (!TextUtils.isEmpty(oaid) && holder.callback != null) {
                holder.callback.onOaidReceived(oaid);
            }
        }

        /**
         * The platform identifier provider some systems ship (com.android.id.impl.IdProviderImpl,
         * getOAID(Context)); null where it is absent.
         */
        private static String readOaid(Context context) {
            try {
                Class<?> providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
                Method getOaid = providerClass.getMethod("getOAID", Context.class);
                Object oaid = getOaid.invoke(providerClass.newInstance(), context);
                return oaid == null ? null : oaid.toString();
            } catch (Throwable t) {
                Logger.logTrace("oaid not readable: " + t);
                return null;
            }
        }
    }
}
