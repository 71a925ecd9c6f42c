package com.getui.bxsdk.util;

public final class ClientConfig {
    public com.getui.gtc.dyc.b.b config;

    private ClientConfig(Builder builder) {
        config = builder.config.i();
    }

    /**
     * The marker is ignored; this overload only gives outside callers access to the private
     * constructor.
     */
    public ClientConfig(Builder builder, byte marker) {
        this(builder);
    }

    public static final class Builder {
        public com.getui.gtc.dyc.b.b.a config = new com.getui.gtc.dyc.b.b.a();

    }

}
