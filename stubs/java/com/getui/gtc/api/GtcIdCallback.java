// Stand-in for the GTC id callback and its Stub base class.
package com.getui.gtc.api;

public interface GtcIdCallback {
    void onSuccess(String id);

    void onFailure(String message);

    abstract class Stub implements GtcIdCallback {
        public Stub() {
        }
    }
}
