package com.melnonex.sdk;

import android.support.annotation.Keep;

import java.io.File;

/**
 * 下载事件通知
 */

@Keep
public interface BDAdvanceDownloadListener {

    /**
     * 下载开始
     */
    void onDownloadStart();

    /**
     * 下载进度更新
     * @param totalBytes
     * @param currBytes
     */
    void onDownloadProgress(final long totalBytes, final float currBytes);

    /**
     * 下载失败
     */
    void onDownloadFailure();

    /**
     * 下载完成
     * @param filePath
     */
    void onDownloadFinish(File filePath);
}
