package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

/**
 * 浮标广告回调接口
 */
@Keep
public interface BDAdvanceFloatIconListener extends BxmAdvanceBaseListener {

}
