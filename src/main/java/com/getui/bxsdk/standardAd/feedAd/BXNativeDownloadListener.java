/*
 * Callbacks for the download of an app promoted by a feed ad, from idle through pause, failure and
 * finish to install.
 */
package com.getui.bxsdk.standardAd.feedAd;

public interface BXNativeDownloadListener {
    void onIdle();

    /**
     * Progress is currBytes out of totalBytes.
     */
    void onDownloadActive(long totalBytes, long currBytes, String fileName);

    void onDownloadPaused(long totalBytes,String fileName);

    void onDownloadFailed(long totalBytes, String fileName);

    void onDownloadFinished(long totalBytes,String fileName);

    void onInstalled(String fileName);
}
