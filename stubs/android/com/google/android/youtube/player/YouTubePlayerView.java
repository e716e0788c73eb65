// Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API).
// The real player streams through the YouTube app, keyed by a developer key; neither can be had
// here and no network is used. This plain view initializes for any non-empty key, keeps the video
// it is cued with and its fullscreen state, and shows a black screen where the video would be,
// with a time bar in the DEFAULT style.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final SeekBar timeBar;

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        timeBar = new SeekBar(context);
        addView(timeBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Answers on the main thread, as the player service does. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        /** Nothing can be streamed: the video id is kept as the view's description. */
        @Override
        public void cueVideo(String videoId) {
            setContentDescription(videoId);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            timeBar.setVisibility(style == PlayerStyle.DEFAULT ? VISIBLE : GONE);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            this.fullscreenListener = listener;
        }
    }
}
