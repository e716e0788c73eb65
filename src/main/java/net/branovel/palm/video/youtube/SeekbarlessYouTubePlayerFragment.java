package net.branovel.palm.video.youtube;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Player for live videos: it never shows a seek bar, whatever showSeekbar says.
 */
public class SeekbarlessYouTubePlayerFragment extends CustomYouTubePlayerFragment {

    public static SeekbarlessYouTubePlayerFragment newInstance(String url, String key, Integer styleId, boolean showSeekbar) {
        return withArguments(new SeekbarlessYouTubePlayerFragment(), url, key, styleId, showSeekbar);
    }

    @Override
    protected YouTubePlayer.PlayerStyle playerStyle(boolean showSeekbar) {
        return YouTubePlayer.PlayerStyle.CHROMELESS;
    }
}
