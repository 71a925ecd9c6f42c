// Stand-in for the CSJ (Pangle) ad SDK's AdSlot and its Builder: the placement (code) id, the
// accepted sizes, the ad count and the orientation of one load request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    /**
     * This stub keeps the slot's values in package-private fields with no public getters, unlike
     * the Pangle AdSlot, which exposes them through getters such as getCodeId().
     */
    final String codeId;
    final boolean supportDeepLink;
    final float expressViewWidth;
    final float expressViewHeight;
    final int imageWidth;
    final int imageHeight;
    final int adCount;
    final int orientation;

    AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.adCount = builder.adCount;
        this.orientation = builder.orientation;
    }

    boolean hasCodeId() {
        return codeId != null && !codeId.isEmpty();
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private float expressViewWidth;
        private float expressViewHeight;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
