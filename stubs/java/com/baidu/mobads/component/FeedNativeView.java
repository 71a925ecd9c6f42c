// Stand-in for the Baidu ad SDK's FeedNativeView: shows an image feed ad as a solid-colour
// placeholder; the ad reports its exposure and clicks through this view.
package com.baidu.mobads.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.XAdNativeResponse;

public class FeedNativeView extends FrameLayout {

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (150 * getResources().getDisplayMetrics().density));
        response.bindView(this);
    }
}
