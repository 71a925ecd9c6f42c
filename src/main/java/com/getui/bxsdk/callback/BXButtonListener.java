/*
 * Callbacks for a button ad's display, its failure with a code and message, and its click.
 */
package com.getui.bxsdk.callback;

public interface BXButtonListener {
    void onAdShow();

    void onAdFailed(int code, String message);

    void onAdClicked();
}
