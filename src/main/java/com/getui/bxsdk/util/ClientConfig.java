/*
 * A Builder sets url, product, version, app id, gtc id and listener on a mutable object of an
 * outside type, and build() hands that object to ClientConfig to produce the stored config.
 */
package com.getui.bxsdk.util;

public final class ClientConfig {
    public com.getui.gtc.dyc.b.b config;

    private ClientConfig(Builder builder) {
        // The stored config is whatever i() returns for the builder's object, so the builder must
        // be fully set before build().
        config = builder.config.i();
    }

    /**
     * The marker byte is ignored and only forwards to the private constructor; build() passes 0.
     */
    public ClientConfig(Builder builder, byte marker) {
        this(builder);
    }

    public static final class Builder {
        public com.getui.gtc.dyc.b.b.a config = new com.getui.gtc.dyc.b.b.a();

        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setProduct(String product) {
            config.product = product;
            return this;
        }

        public Builder setVersion(String version) {
            config.version = version;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setGtcId(String gtcId) {
            config.gtcId = gtcId;
            return this;
        }

        public Builder setListener(DataListener listener) {
            // Only the listener's inner callback object is stored, so a null listener throws
            // NullPointerException here.
            config.listener = listener.listener;
            return this;
        }

        public ClientConfig build() {
            return new ClientConfig(this, (byte) 0);
        }
    }

}
