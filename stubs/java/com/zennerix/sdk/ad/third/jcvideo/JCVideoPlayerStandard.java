/*
 * Stand-in for the JieCao standard player (com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerStandard):
 * the JCVideoPlayer with a thumbnail ImageView over the video, hidden once playback starts.
 */
package com.zennerix.sdk.ad.third.jcvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    private final ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    @Override
    protected void onPlaybackStarted() {
        thumbImageView.setVisibility(View.GONE);
    }
}
