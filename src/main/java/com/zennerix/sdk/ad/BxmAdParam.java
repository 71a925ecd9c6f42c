/*
 * Carries the settings for one ad request: token, activity id, the wanted template-view size and
 * the accepted image size. Instances come only from the Builder, since the constructor is private;
 * build copies the builder's values in, and the count can still be changed through its setter
 * afterwards. The load timeout keeps its default because nothing in this class writes it.
 */
package com.zennerix.sdk.ad;

import android.support.annotation.Keep;

public class BxmAdParam {

    /**
     * The Builder never sets this, so it stays 0 until setAdCount is called.
     */
    private int adCount;
    private String adToken;
    private String activityId;

    // 视图尺寸
    private int expressViewWidth = 640; // 希望模板广告view的宽
    private int expressViewHeight = 320; // 希望模板广告view的高

    // 接受的图片尺寸
    private int imgAcceptedWidth; // 期望返回的图片宽高
    /**
     * Both accepted-image sizes stay 0 unless setImageAcceptedSize is called on the Builder;
     * getExpectedWidth and getExpectedHeight just return them.
     */
    private int imgAcceptedHeight;

    private int slotType;
    private int orientation;
    private boolean allowDownload;
    /**
     * Fixed at 150 here: getLoadTimeout reads it, but this class has no setter for it.
     */
    private int loadTimeout = 150;
    private int maxRetries = -1;

    private BxmAdParam() {
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public void setImgAcceptedWidth(int imgAcceptedWidth) {
        this.imgAcceptedWidth = imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public void setImgAcceptedHeight(int imgAcceptedHeight) {
        this.imgAcceptedHeight = imgAcceptedHeight;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(int expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(int expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    public int getExpectedWidth() {
        return getImgAcceptedWidth();
    }

    public int getExpectedHeight() {
        return getImgAcceptedHeight();
    }

    public int getDefaultHeight() {
        // A constant 150, independent of every field, including the express view height.
        return 150;
    }

    @Keep
    public static class Builder {

        private String adToken;
        private String activityId;
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        /**
         * These defaults match the field defaults, so without setExpressViewSize a request asks
         * for a 640 by 320 view.
         */
        private int expressViewWidth = 640; // 希望模板广告view的宽
        private int expressViewHeight = 320; // 希望模板广告view的高

        public Builder setImageAcceptedSize(int width, int height) {
            this.imgAcceptedWidth = width;
            this.imgAcceptedHeight = height;
            return this;
        }

        public Builder setExpressViewSize(int width, int height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setAdToken(String adToken) {
            this.adToken = adToken;
            return this;
        }

        public Builder setActivityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        /**
         * Each value is copied into a new object, so later builder changes do not touch a param
         * already built, and one builder can build several.
         */
        public BxmAdParam build() {
            BxmAdParam bxmAdParam = new BxmAdParam();
            bxmAdParam.setAdToken(adToken);
            bxmAdParam.setExpressViewHeight(expressViewHeight);
            bxmAdParam.setExpressViewWidth(expressViewWidth);

            bxmAdParam.setImgAcceptedHeight(imgAcceptedHeight);
            bxmAdParam.setImgAcceptedWidth(imgAcceptedWidth);
            bxmAdParam.setActivityId(activityId);

            return bxmAdParam;
        }
    }

}
