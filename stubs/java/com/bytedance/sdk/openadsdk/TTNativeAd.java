// Stand-in for the CSJ (Pangle) ad SDK's TTNativeAd type and its AdInteractionListener type (only
// named in declarations of the tree).
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {

    interface AdInteractionListener {
    }
}
