/*
 * Plays a video in a seekbar-enabled player fragment above the video's title, description and
 * date, with a menu item that toggles fullscreen. onCreate pauses the inherited player if it is
 * playing and fills the text views from the Video in the "item" extra. onStart adds the player
 * fragment once, under the tag "player_fragment". exit restarts the inherited player if this
 * screen paused it. Fullscreen callbacks hide the toolbar and info container so the player fills
 * the window.
 */
package net.branovel.palm.video.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.databinding.ActivityVideoInfoBinding;
import net.branovel.palm.model.Video;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class VideoDetailInfoActivity extends BaseActivity implements FullscreenCallback {

    private RelativeLayout root;
    private ConstraintLayout container;
    private Toolbar toolbar;
    private Video video;
    /**
     * True when this screen paused the inherited player. It is kept in the saved state so a
     * recreated instance still resumes the player on exit.
     */
    private boolean wasPlayed = false;

    private CustomYouTubePlayerFragment playerFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityVideoInfoBinding binding = ActivityVideoInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        root = binding.getRoot();
        container = binding.container;
        TextView title = binding.title;
        TextView subtitle = binding.subtitle;
        TextView date = binding.date;

        toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Read before the pause check: after a rotation the player is already paused, so only the
        // bundle still remembers that this screen paused it.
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
            title.setText(video.getTitle());
            subtitle.setText(video.getDescription());

            if (!TextUtils.isEmpty(video.getVideoDay())) {
                // Strips separators so several day formats reduce to eight digits; for example
                // "2021-03-05" or "2021/03/05" become "20210305" and are printed as "2021.03.05".
                String day = video.getVideoDay().replaceAll("-", "").replaceAll("/","").trim();
                // A day that is not eight digits in year, month, day order after stripping makes
                // Joda throw IllegalArgumentException here.
                DateTime dateTime = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(day);
                date.setText(DateTimeFormat.forPattern("yyyy.MM.dd").print(dateTime));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment restored after recreation instead of adding a second player on top of
        // it.
        playerFrag = (CustomYouTubePlayerFragment) fragmentManager.findFragmentByTag("player_fragment");
        if (playerFrag != null) return;

        if (video == null || TextUtils.isEmpty(video.getYoutubeUrl())) return;
        // This screen always uses the reply player style with the seekbar shown, unlike the
        // theme-flag choice in the other detail screens.
        Integer styleId = R.style.AppTheme_ReplyYouTubePlayer;
        boolean showSeekbar = true;
        playerFrag = CustomYouTubePlayerFragment.newInstance(video.getYoutubeUrl(), getString(R.string.video_key), styleId, showSeekbar);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.youtube_fragment, playerFrag, "player_fragment");
        // Allows the commit even after the activity state has been saved, accepting that this
        // addition may not be in that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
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
        switch (item.getItemId()) {
            case android.R.id.home:
                exit();
                return true;
            case R.id.full:
                // The fragment is absent when the video or its URL was missing, so the toggle is
                // skipped and the item is still consumed.
                if (playerFrag != null) {
                    playerFrag.toggleFullscreen();
                }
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
        // A configuration change recreates the screen, so the player is resumed only on real
        // teardown.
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
        // Turning off fitsSystemWindows in fullscreen removes the system-bar padding, so the
        // player can use the whole window. It is turned back on when fullscreen ends.
        root.setFitsSystemWindows(!fullscreen);
        toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        container.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

}
