package com.zennerix.sdk.ad;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * description: sdk管理器, 获得bxmAdNative对象
 */
@Keep
public interface BxmAdManager {

    /**
     * 创建bxmAdNative
     */
    BxmAdNative createAdNative(Context context);

}
