// Stand-in for the Baidu ad SDK's BaiduNativeManager: loads feed ads for a placement.
// A load with a placement id answers onNativeLoad with one image ad (style 33) on the main looper;
// an empty placement id answers onLoadFail.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;

    public BaiduNativeManager(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadFeedAd(RequestParameters parameters, final NativeLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onLoadFail("empty placement id");
                    return;
                }
                List<NativeResponse> responses = new ArrayList<>();
                responses.add(new XAdNativeResponse(33));
                listener.onNativeLoad(responses);
            }
        });
    }

    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> nativeResponses);

        void onLoadFail(String reason);

        void onNativeFail(NativeErrorCode errorCode);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
