/*
 * Full-screen video callbacks adding load, close, playback completion and skip events to those of
 * the base listener.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

/**
 * 全屏视频广告回调接口
 */

@Keep
public interface BDAdvanceFullVideoListener extends BxmAdvanceBaseListener {

   @Keep
   void onAdLoad(); //广告加载成功
   @Keep
   void onAdClose();            //广告被关闭
   @Keep
   void onVideoComplete();  //广告素材播放完成
   @Keep
   void onSkippedVideo(); //广告跳过播放
}
