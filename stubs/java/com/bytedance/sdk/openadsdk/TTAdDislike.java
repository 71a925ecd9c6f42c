// Stand-in for the CSJ (Pangle) ad SDK's TTAdDislike type and its DislikeInteractionCallback
// (called by TTNativeExpressAd when its close view is clicked).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
