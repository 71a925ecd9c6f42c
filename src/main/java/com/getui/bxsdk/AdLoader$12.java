package com.getui.bxsdk;

    final class AdLoader$12 implements Runnable {
        final Runnable task;
        final AdLoader loader;

        AdLoader$12(AdLoader _property, Runnable _command) {
            super();
            this.loader = _property;
            this.task = _command;
        }

        /**
         * The wrapped task is not run directly. It is routed through runAfterInit on the loader.
         */
        @Override
        public final void run() {
            loader.runAfterInit(task);
        }
    }
