package com.zennerix.sdk.ad.download;

import android.support.annotation.Keep;

import java.io.File;

/**
 * Download progress of an app-download ad; every method is called on the main thread.
 */
@Keep
public interface BxmDownloadListener {

    void onDownloadStart();

    void onDownloadProgress(long readBytes, long totalBytes);

    void onDownloadFinish(File file);

    void onDownloadFailure(String description);
}
