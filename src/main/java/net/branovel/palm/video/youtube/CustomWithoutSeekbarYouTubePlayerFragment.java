/*
 * Player fragment that always uses the chromeless style, so neither a seek bar nor other controls
 * are shown.
 */
package net.branovel.palm.video.youtube;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Player that never shows a seek bar, whatever showSeekbar says.
 */
public class CustomWithoutSeekbarYouTubePlayerFragment extends CustomYouTubePlayerFragment {

    /**
     * Stores its arguments the same way as the base class, so showSeekbar is saved but has no
     * effect here.
     */
    public static CustomWithoutSeekbarYouTubePlayerFragment newInstance(String url, String key, Integer styleId, boolean showSeekbar) {
        return withArguments(new CustomWithoutSeekbarYouTubePlayerFragment(), url, key, styleId, showSeekbar);
    }

    /**
     * The base calls this from onInitializationSuccess with the saved flag, and this override
     * ignores it.
     */
    @Override
    protected YouTubePlayer.PlayerStyle playerStyle(boolean showSeekbar) {
        return YouTubePlayer.PlayerStyle.CHROMELESS;
    }
}
