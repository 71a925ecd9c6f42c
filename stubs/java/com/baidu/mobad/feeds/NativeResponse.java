// Stand-in for the Baidu ad SDK's NativeResponse: one loaded feed ad.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    /** 37 = video; the stand-in's ads are image ads. */
    int getStyleType();

    void registerViewForInteraction(View view, AdInteractionListener listener);

    void handleClick(View view);

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADStatusChanged();
    }
}
