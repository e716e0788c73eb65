package net.branovel.palm.video.youtube;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video of a url in a YouTubePlayerView, initialized with the developer key.
 * The player shows its seek bar only when asked for, and fullscreen changes go to the hosting
 * activity when it is a FullscreenCallback.
 */
public class CustomYouTubePlayerFragment extends Fragment
        implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    private static final String ARG_URL = "url";
    private static final String ARG_KEY = "key";
    private static final String ARG_STYLE = "style";
    private static final String ARG_SEEKBAR = "seekbar";

    // Null until the player is initialized, and when initialization failed.
    private YouTubePlayer youTubePlayer;
    private boolean fullscreen = false;

    /**
     * styleId is a theme for the player view, or null for the activity's own.
     */
    public static CustomYouTubePlayerFragment newInstance(String url, String key, Integer styleId, boolean showSeekbar) {
        return withArguments(new CustomYouTubePlayerFragment(), url, key, styleId, showSeekbar);
    }

    static <T extends CustomYouTubePlayerFragment> T withArguments(T fragment, String url, String key,
                                                                   Integer styleId, boolean showSeekbar) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_KEY, key);
        if (styleId != null) args.putInt(ARG_STYLE, styleId);
        args.putBoolean(ARG_SEEKBAR, showSeekbar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        if (requireArguments().containsKey(ARG_STYLE)) {
            context = new ContextThemeWrapper(context, requireArguments().getInt(ARG_STYLE));
        }
        return new YouTubePlayerView(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((YouTubePlayerView) view).initialize(requireArguments().getString(ARG_KEY), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        player.setPlayerStyle(playerStyle(requireArguments().getBoolean(ARG_SEEKBAR)));
        player.setOnFullscreenListener(this);
        if (!wasRestored) {
            player.cueVideo(videoId(requireArguments().getString(ARG_URL)));
        }
    }

    protected YouTubePlayer.PlayerStyle playerStyle(boolean showSeekbar) {
        return showSeekbar ? YouTubePlayer.PlayerStyle.DEFAULT : YouTubePlayer.PlayerStyle.CHROMELESS;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(requireContext(), result.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing before the player is initialized.
     */
    public void toggleFullscreen() {
        if (youTubePlayer != null) {
            youTubePlayer.setFullscreen(!fullscreen);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (getActivity() instanceof FullscreenCallback) {
            ((FullscreenCallback) getActivity()).onFullscreen(isFullscreen);
        }
    }

    /**
     * The v parameter of a watch url, else the last path segment (youtu.be and embed urls), else
     * the url itself, taken as a bare id.
     */
    static String videoId(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (id == null) {
            id = uri.getLastPathSegment();
        }
        return id == null ? url : id;
    }
}
