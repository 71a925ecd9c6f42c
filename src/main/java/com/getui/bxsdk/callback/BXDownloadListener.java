/*
 * Exposes BxmDownloadListener under this package and adds no methods of its own.
 */
package com.getui.bxsdk.callback;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

public interface BXDownloadListener extends BxmDownloadListener {
}
