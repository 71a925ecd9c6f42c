/*
 * Express spot callbacks on top of the base listener's shared events: delivery of the loaded item
 * list, close of a view, and render failure or success, the latter with a width and height.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;
import android.view.View;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

import java.util.List;

@Keep
public interface BDAdvanceNativeExpressListener extends BxmAdvanceBaseListener {

    void onLoadExpressList(List<BDAdvanceNativeExpressAdItem> expressAdList);

    void onAdClose(View view);

    void onAdRenderFailed(View view);

    void onAdRenderSuccess(View view, float width, float height);
}
