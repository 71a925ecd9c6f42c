package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

/**
 * 按钮广告回调接口
 */
@Keep
public interface BDAdvanceButtonListener extends BxmAdvanceBaseListener {

}
