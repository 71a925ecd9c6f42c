/*
 * Callback pair with one notification for open and one for close.
 */
package com.zennerix.sdk.ad.advance;

public interface AdvanceCallback {

    void onOpen();

    void onClose();

}
