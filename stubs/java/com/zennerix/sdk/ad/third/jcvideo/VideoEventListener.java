/*
 * Stand-in for the JieCao player's event ("buried point") listener
 * (com.zennerix.sdk.ad.third.jcvideo.VideoEventListener). Event types sent by JCVideoPlayer:
 * 2 start, 3 mute, 4 close, 5 complete, 6 resume, 7 pause, 8 progress.
 */
package com.zennerix.sdk.ad.third.jcvideo;

public interface VideoEventListener {

    void onEvent(int type, int position, int duration, Object... extra);
}
