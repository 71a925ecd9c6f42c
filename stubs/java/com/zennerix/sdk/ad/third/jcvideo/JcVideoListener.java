/*
 * Stand-in for the JieCao player's playback listener (com.zennerix.sdk.ad.third.jcvideo.JcVideoListener).
 * Called on the main thread by JCVideoPlayer.
 */
package com.zennerix.sdk.ad.third.jcvideo;

public interface JcVideoListener {

    /** Sent about once a second while playing. */
    void onPlayProgress(int durationMs, int positionMs);

    /** MediaPlayer error what/extra, or MEDIA_ERROR_UNKNOWN/MEDIA_ERROR_IO when the source cannot be opened. */
    void onPlayFailed(int type, int code);

    void onPlayFinished();
}
