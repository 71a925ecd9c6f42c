/*
 * Stand-in for the JieCao simple player (com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerSimple):
 * the JCVideoPlayer with listeners, start position and sound switch.
 */
package com.zennerix.sdk.ad.third.jcvideo;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

public class JCVideoPlayerSimple extends JCVideoPlayer {

    public JCVideoPlayerSimple(Context context) {
        super(context);
    }

    public JCVideoPlayerSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts playback now, attached or not. */
    public void k() {
        startPlayback();
    }

    public void setJcVideoListener(JcVideoListener listener) {
        jcVideoListener = listener;
    }

    public void setJcBuriedPoint(VideoEventListener listener) {
        jcBuriedPoint = listener;
    }

    /** Position to seek to once prepared (or at once when already prepared). */
    public void setStartPosition(int positionMs) {
        seekTo(positionMs);
    }

    /** 0 when muted, else the music stream volume. */
    public int getCurrentVolume() {
        if (muted) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setSound(boolean on) {
        setMuted(!on);
    }
}
