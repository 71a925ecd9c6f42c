/*
 * Stand-in for the JieCao video player base class (com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayer):
 * a FrameLayout that plays the URL it is set up with through android.media.MediaPlayer on a
 * SurfaceView. Playback starts once the player is set up and attached to a window; detaching pauses
 * it, attaching again resumes it. Listener calls come on the main thread.
 */
package com.zennerix.sdk.ad.third.jcvideo;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows only the video surface on a black background, with none of the JieCao player's start
 * button, progress bar or full-screen controls.
 */
public abstract class JCVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    static final int EVENT_START = 2;
    static final int EVENT_MUTE = 3;
    static final int EVENT_CLOSE = 4;
    static final int EVENT_COMPLETE = 5;
    static final int EVENT_RESUME = 6;
    static final int EVENT_PAUSE = 7;
    static final int EVENT_PROGRESS = 8;

    private static final long PROGRESS_INTERVAL_MS = 1000;

    /** Players holding a MediaPlayer (main thread only). */
    private static final Set<JCVideoPlayer> PLAYERS =
            Collections.newSetFromMap(new WeakHashMap<JCVideoPlayer, Boolean>());

    protected JcVideoListener jcVideoListener;
    protected VideoEventListener jcBuriedPoint;
    protected boolean muted;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private String url;
    private int startPosition;
    private boolean prepared;
    private boolean paused;
    private boolean completed;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared || paused || completed) {
                return;
            }
            int duration = mediaPlayer.getDuration();
            int position = mediaPlayer.getCurrentPosition();
            if (jcVideoListener != null) {
                jcVideoListener.onPlayProgress(duration, position);
            }
            sendEvent(EVENT_PROGRESS, position, duration);
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Stops and releases every player. */
    public static void v() {
        for (JCVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
    }

    /** Sets the URL to play; playback starts now if attached, else once attached. */
    public void setUp(String url, int screen, String title) {
        // The screen and title arguments are ignored here, so no title or screen mode is applied,
        // unlike in the JieCao player.
        releasePlayer();
        this.url = url;
        if (isAttachedToWindow()) {
            startPlayback();
        }
    }

    protected void startPlayback() {
        if (url == null) {
            return;
        }
        if (mediaPlayer != null) {
            resume();
            return;
        }
        mediaPlayer = new MediaPlayer();
        PLAYERS.add(this);
        prepared = false;
        paused = false;
        completed = false;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    protected void seekTo(int positionMs) {
        startPosition = positionMs;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    protected void setMuted(boolean mute) {
        boolean wasMuted = muted;
        muted = mute;
        applyVolume();
        if (mute && !wasMuted && mediaPlayer != null && prepared) {
            sendEvent(EVENT_MUTE, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    /** Called when playback first starts. */
    protected void onPlaybackStarted() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (startPosition > 0) {
            mp.seekTo(startPosition);
        }
        applyVolume();
        mp.start();
        onPlaybackStarted();
        sendEvent(EVENT_START, mp.getCurrentPosition(), mp.getDuration());
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        completed = true;
        handler.removeCallbacks(progressTask);
        int duration = mp.getDuration();
        sendEvent(EVENT_COMPLETE, duration, duration);
        if (jcVideoListener != null) {
            jcVideoListener.onPlayFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail(what, extra);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    private void pause() {
        if (mediaPlayer == null || !prepared || paused || completed) {
            return;
        }
        mediaPlayer.pause();
        paused = true;
        handler.removeCallbacks(progressTask);
        sendEvent(EVENT_PAUSE, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
    }

    private void resume() {
        if (!prepared || !paused || completed) {
            return;
        }
        mediaPlayer.start();
        paused = false;
        sendEvent(EVENT_RESUME, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        handler.post(progressTask);
    }

    /** Stops playback for good (until set up again): a close event if it had not completed. */
    private void release() {
        if (mediaPlayer != null && !completed) {
            sendEvent(EVENT_CLOSE, prepared ? mediaPlayer.getCurrentPosition() : 0,
                    prepared ? mediaPlayer.getDuration() : 0);
        }
        releasePlayer();
        url = null;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
        PLAYERS.remove(this);
        prepared = false;
        paused = false;
        completed = false;
    }

    private void fail(int type, int code) {
        releasePlayer();
        if (jcVideoListener != null) {
            jcVideoListener.onPlayFailed(type, code);
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void sendEvent(int type, int position, int duration) {
        if (jcBuriedPoint != null) {
            jcBuriedPoint.onEvent(type, position, duration);
        }
    }
}
