package com.getui.bxsdk.callback;

import java.io.File;

/**
 * Download callbacks. Progress reports current and total, finish delivers the file.
 */
public interface BXDownloadListener {
    void onDownloadStart();

    void onDownloadFinish(File file);

    void onDownloadFailure(String message);

    void onDownloadProgress(long current, long total);
}
