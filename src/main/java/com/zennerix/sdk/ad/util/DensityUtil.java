package com.zennerix.sdk.ad.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px with the screen density, rounded.
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
