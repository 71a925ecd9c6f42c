/*
 * Settings for an ad request, gathered by the nested Builder and copied once into public fields by
 * the constructor; AdRequest.calculateTimeout reads adTimeOut from it.
 */
package com.getui.bxsdk.standardAd;

public final class BXConfig {

    public float expressWidth;
    public float expressHeight;
    /**
     * No Builder setter changes loadmaxCount, so this is always the Builder default of 1.
     */
    private int loadMaxCount;  //最大加载次数
    public int adTimeOut; //超时时长

    public BXConfig(Builder builder) {
        this.expressWidth = builder.expressViewWidth;
        this.expressHeight = builder.expressViewHeight;
        this.loadMaxCount = builder.loadmaxCount;
        this.adTimeOut = builder.adTimeOut;
    }


    public static class Builder {

        private float expressViewWidth; //广告view宽度
        private float expressViewHeight; //广告view高度
        private int loadmaxCount = 1; //最大加载次数
        /**
         * Stays 0 unless set, and calculateTimeout treats anything under 500 as 0.
         */
        private int adTimeOut = 0; //触发广告加载之后超时回调的时间

        /**
         * Takes a boxed Float, so passing null throws NullPointerException when it is unboxed into
         * the primitive field.
         */
        public Builder setExpressViewWidth(Float expressViewWidth) {
            this.expressViewWidth = expressViewWidth;
            return this;
        }

        public Builder setExpressViewHeight(Float expressViewHeight) {
            this.expressViewHeight = expressViewHeight;
            return this;
        }

        public Builder setAdTimeOut(int adTimeOut) {
            this.adTimeOut = adTimeOut;
            return this;
        }

        public BXConfig build() {
            return new BXConfig(this);
        }
    }
}
