/*
 * Holds one process-wide scheduled executor, created when the Holder class first initializes
 * through getInstance.
 */
package com.getui.bxsdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class Scheduler {
    public ScheduledExecutorService executor;

    private Scheduler() {
        // With a pool size of 1, scheduled tasks run one after another on one thread.
        executor = Executors.newScheduledThreadPool(1);
    }

    public static final class Holder {
        private static final Scheduler instance = new Scheduler();

        public static Scheduler getInstance() {
            return instance;
        }
    }
}
