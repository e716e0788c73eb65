/*
 * Shows one video in a player fragment with no seekbar under a toolbar, pausing the inherited
 * player while this screen is open. onCreate pauses that player if it is playing and reads the
 * Video from the "item" extra. onStart adds the player fragment once, from the video's YouTube
 * URL. exit restarts the inherited player if this screen paused it, then finishes. The wasPlayed
 * flag links these steps and survives recreation through the saved state bundle.
 */
package net.branovel.palm.video.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.branovel.palm.R;
import net.branovel.palm.common.Constants;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.model.Video;

@Deprecated
public class VideoDetailActivity extends BaseActivity implements FullscreenCallback {

    private Toolbar toolbar;
    private CustomWithoutSeekbarYouTubePlayerFragment playerFrag;

    private Video video;
    /**
     * True when this screen paused the inherited player, so exit knows to start it again.
     */
    private boolean wasPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_seekbar);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The saved flag is read before the pause check so a rotation does not lose it: on first
        // launch a playing player is paused and the flag becomes true. The recreated instance then
        // finds the player already paused and skips the branch, but still reads true from the
        // bundle.
        wasPlayed = savedInstanceState != null && savedInstanceState.getBoolean("wasPlayed");
        if (player.isPlaying()) {
            player.pause();
            wasPlayed = true;
        }
        Intent intent = getIntent();
        if (intent == null) return;
        video = intent.getParcelableExtra("item");
        if (video != null) {
            setTitle(video.getTitle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, so it is
        // reused and a second player is not added.
        playerFrag = (CustomWithoutSeekbarYouTubePlayerFragment) fragmentManager.findFragmentByTag("player_fragment");
        if (playerFrag != null) return;

        // With no video or an empty URL no player is added, and the screen shows only the toolbar.
        if (video == null || TextUtils.isEmpty(video.getYoutubeUrl())) return;
        // The custom player style is used only when the intent asks for it. Otherwise null is
        // passed and the fragment is left to its own default.
        Integer styleId = getIntent().getBooleanExtra(Constants.EXTRA_USE_CUSTOM_THEME, false) ? R.style.AppTheme_YouTubePlayer : null;
        boolean showSeekbar = false;
        playerFrag = CustomWithoutSeekbarYouTubePlayerFragment.newInstance(video.getYoutubeUrl(), getString(R.string.video_key), styleId, showSeekbar);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.youtube_fragment, playerFrag, "player_fragment");
        // Allows the commit even if the activity state has already been saved, though the added
        // fragment may then be missing from that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("wasPlayed", wasPlayed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the activity, so the player is resumed only when the
        // screen is really going away.
        if (!isChangingConfigurations()) exit();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    public void exit() {
        if (wasPlayed && player != null && !player.isPlaying()) {
            player.play();
        }
        finish();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Hiding the toolbar in fullscreen leaves the whole layout to the player.
        toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }
}
