// Stand-in for the GTC config fetcher's request settings and their builder (b.a).
package com.getui.gtc.dyc.b;

public final class b {

    public final String url;
    public final String product;
    public final String version;
    public final String appId;
    public final String gtcId;
    public final c listener;

    private b(a builder) {
        url = builder.url;
        product = builder.product;
        version = builder.version;
        appId = builder.appId;
        gtcId = builder.gtcId;
        listener = builder.listener;
    }

    public static final class a {
        public String url;
        public String product;
        public String version;
        public String appId;
        public String gtcId;
        public c listener;

        public a() {
        }

        public b i() {
            return new b(this);
        }
    }
}
