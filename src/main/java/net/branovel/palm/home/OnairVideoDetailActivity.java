/*
 * Plays an on-air video, passed as an Onair parcel under "item", in a seekbarless YouTube player
 * fragment, while holding back the inherited player. onCreate pauses that player if it is playing
 * and records this in wasPlayed, which survives recreation through the instance state. onResume
 * adds the player fragment once under the tag "player_fragment" and keeps the screen on until
 * onPause. exit() restarts the inherited player only when this screen paused it, then closes. The
 * menu toggles fullscreen on the fragment, and onFullscreen hides the toolbar and stops fitting
 * system windows while it is active.
 */
package net.branovel.palm.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.model.Onair;
import net.branovel.palm.video.youtube.FullscreenCallback;
import net.branovel.palm.video.youtube.SeekbarlessYouTubePlayerFragment;

public class OnairVideoDetailActivity extends BaseActivity implements FullscreenCallback {
    private Onair video;
    private RelativeLayout root;
    private Toolbar toolbar;
    private SeekbarlessYouTubePlayerFragment playerFrag;
    /**
     * True when this screen paused the inherited player, now or before a recreation; exit() reads
     * it.
     */
    private boolean wasPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onair_video);

        root = findViewById(R.id.root);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Runs on every onCreate. wasPlayed lets exit() restart only playback that this screen
        // paused, also when the screen paused it before a recreation.
        wasPlayed = savedInstanceState != null && savedInstanceState.getBoolean("wasPlayed");
        if (player.isPlaying()){
            player.pause();
            wasPlayed = true;
        }

        final Intent i = getIntent();
        if (i == null) {
            return;
        }
        // video stays null when the extra is missing; onResume then adds no player fragment.
        video = i.getParcelableExtra("item");

        if (video != null) {
            setTitle(video.getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager manager = getSupportFragmentManager();
        // Looking the fragment up by tag reuses one that already exists after a recreation, so
        // only one player is ever added.
        playerFrag = (SeekbarlessYouTubePlayerFragment) manager.findFragmentByTag("player_fragment");
        if (playerFrag == null) {
            // Without a video or with an empty on-air URL, no fragment is added and playerFrag
            // stays null, so the fullscreen menu item does nothing.
            if (video != null && !TextUtils.isEmpty(video.getOnairUrl())) {
                Integer theme = R.style.AppTheme_ReplyYouTubePlayer;
                playerFrag = SeekbarlessYouTubePlayerFragment.newInstance(video.getOnairUrl(), getString(R.string.video_key),
                        theme, true);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.youtube_fragment, playerFrag, "player_fragment");
                // Allows state loss so the commit does not fail if state has already been saved.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pause record so exit() still knows after a rotation that it must resume the
        // inherited player.
        outState.putBoolean("wasPlayed", wasPlayed);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the keep-screen-on flag set in onResume, so the flag is held only while the
        // screen is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_fullscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            exit();
            return true;
        }
        if (itemId == R.id.full) {
            // The fragment reports the new state back through onFullscreen.
            if (playerFrag != null) {
                playerFrag.toggleFullscreen();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Up also calls exit() and then reaches onDestroy. The isPlaying guard prevents play()
        // from running twice. A recreation (rotation) neither closes the screen nor resumes
        // playback.
        if (!isChangingConfigurations()) exit();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        DLog.w("fullscreen", "activity:" + fullscreen);
        // For fullscreen = true, the root stops fitting system windows and the toolbar is GONE;
        // false restores both.
        root.setFitsSystemWindows(!fullscreen);
        toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    public void exit() {
        // With wasPlayed false, the inherited player is left as it is and the screen just closes.
        if (wasPlayed) {
            if (player != null && !player.isPlaying()) {
                player.play();
            }
        }

        finish();
        closeFromRight();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}
