// Stand-in for the GDT ad SDK's VideoOption, its Builder and its policy constants.
package com.qq.e.ads.cfg;

public class VideoOption {

    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;

    VideoOption(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
        this.autoPlayMuted = builder.autoPlayMuted;
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;

        private AutoPlayPolicy() {
        }
    }

    public static final class VideoPlayPolicy {
        public static final int AUTO = 1;

        private VideoPlayPolicy() {
        }
    }

    public static final class Builder {
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
