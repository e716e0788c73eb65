/*
 * Plays a video in a seekbar-enabled player fragment with its title, description and date, and
 * lets the user send a text reaction for it to the server. onCreate pauses the inherited player if
 * it is playing, fills the views from the Video in the "item" extra, and wires the send button.
 * onStart adds the player fragment once, and exit resumes the inherited player if this screen
 * paused it. sendReaction runs the upload on an io thread and handles the result on the main
 * thread. It remembers the last accepted message so the same text cannot be sent twice in a row.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.databinding.ActivityVideoReactionBinding;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class VideoDetailReactionActivity extends BaseActivity implements FullscreenCallback {
    private RelativeLayout root;
    private ConstraintLayout container;
    private Toolbar toolbar;
    private EditText reply;

    private Video video;
    /**
     * True when this screen paused the inherited player; kept in the saved state so it survives
     * rotation.
     */
    private boolean wasPlayed = false;

    private CustomYouTubePlayerFragment playerFrag;
    /**
     * Last message the server accepted. It starts empty, and empty input is rejected before the
     * comparison, so a first send is never blocked as a duplicate.
     */
    private String previousMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityVideoReactionBinding binding = ActivityVideoReactionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        root = binding.getRoot();
        container = binding.container;
        TextView title = binding.title;
        TextView subtitle = binding.subtitle;
        TextView date = binding.date;
        reply = binding.reply;

        toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Restored before the pause check, because after recreation the player is already paused
        // and only the bundle records that this screen did it.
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
                // For example "2021-03-05" becomes "20210305" and is shown as "2021.03.05". A day
                // that does not fit yyyyMMdd after stripping makes the parse throw.
                String day = video.getVideoDay().replaceAll("-", "").replaceAll("/","").trim();
                DateTime dateTime = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(day);
                date.setText(DateTimeFormat.forPattern("yyyy.MM.dd").print(dateTime));
            }
        }
        // Without a video the send button gets no listener.
        if (video == null) return;
        // Text is read at tap time, so whatever is in the field at that moment is sent.
        binding.sendButton.setOnClickListener(v -> {
            String message = reply.getText().toString();
            // isEmpty checks length only, so whitespace-only text passes on to sendReaction.
            if (TextUtils.isEmpty(message)) {
                alert(getString(R.string.Message_is_empty));
                return;
            }
            sendReaction(video.getVideoId(), message);

        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment restored after recreation rather than stacking a second player.
        playerFrag = (CustomYouTubePlayerFragment) fragmentManager.findFragmentByTag("player_fragment");
        if (playerFrag != null) return;

        if (video == null || TextUtils.isEmpty(video.getYoutubeUrl())) return;
        // This screen always uses the reply player style with the seekbar shown.
        Integer styleId = R.style.AppTheme_ReplyYouTubePlayer;
        boolean showSeekbar = true;
        playerFrag = CustomYouTubePlayerFragment.newInstance(video.getYoutubeUrl(), getString(R.string.video_key), styleId, showSeekbar);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.youtube_fragment, playerFrag, "player_fragment");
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
                // The fragment is absent when the video or URL was missing, so the toggle is
                // skipped.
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
        // The player is resumed only when the screen is really being torn down, not when a
        // configuration change recreates it.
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
        // Dropping fitsSystemWindows in fullscreen removes the system-bar padding, so the player
        // can use the whole window.
        root.setFitsSystemWindows(!fullscreen);
        toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        container.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    private void sendReaction(int videoId, String message) {
        // Compares against the last accepted message, not the last attempt, so a send that failed
        // can be retried with the same text.
        if (message.equals(previousMessage)) {
            alert(getString(R.string.you_cant_send_same_message));
            return;
        }
        // subscribeOn runs the request on the io scheduler, and observeOn delivers results on the
        // main thread so the callbacks may touch views.
        Observable<ResponseDTO<Boolean>> observable = getNetService().writeReplyOfVideo(getToken(), getUUID(), getString(R.string.languageKey), videoId, message).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Boolean>> observer = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> responseDTO) {
                // Updated only when a response arrives, so a failed request does not count as
                // sent.
                previousMessage = message;
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // onComplete follows only a stream that ended without error, so the confirmation
                // and clearing of the field happen only on success.
                alert(getString(R.string.send_your_reply));
                reply.setText("");
            }
        };
        observable.subscribeWith(observer);
        requestNetwork(observer);
    }
}
