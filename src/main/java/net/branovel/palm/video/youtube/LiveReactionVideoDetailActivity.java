/*
 * Shows a video's YouTube player with a reply form, and sends the typed reply with a department
 * name to the network service. onCreate reads the video from the launching intent, records whether
 * the `player` object was playing, and wires the send button. onStart adds the player fragment
 * once, and the fragment reports full-screen changes back through onFullscreen. On leaving, exit
 * resumes `player` if it had been playing when this screen opened. Each reply goes through
 * sendReply, which rejects a repeat of the last answered message.
 */
package net.branovel.palm.video.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;

public class LiveReactionVideoDetailActivity extends BaseActivity implements FullscreenCallback {
    private RelativeLayout root;
    private ConstraintLayout container;
    private Toolbar toolbar;
    private EditText reply;
    private EditText department;

    private Video video;

    private SeekbarlessYouTubePlayerFragment playerFrag;

    /**
     * True when `player` was playing as this screen opened, so exit can resume it; the flag is
     * kept across recreation through the saved state.
     */
    private boolean wasPlayed = false;

    /**
     * Holds the last message the server answered for, so sendReply refuses to send the same text
     * twice in a row.
     */
    private String previousMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_reaction);

        root = findViewById(R.id.root);
        container = findViewById(R.id.container);
        reply = findViewById(R.id.reply);
        department = findViewById(R.id.department);

        // Toolbar를 AppBar로 설정 및 Back 버튼 추가
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The saved flag is restored first and then set if playback is still running, so a pause
        // made before a rotation is not forgotten after it.
        wasPlayed = savedInstanceState != null && savedInstanceState.getBoolean("wasPlayed");
        if (player.isPlaying()) {
            player.pause();
            wasPlayed = true;
        }

        final Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        video = intent.getParcelableExtra("item");

        if (video != null) {
            setTitle(video.getTitle());
        }

        // Without a video the send button gets no listener.
        if (video == null) return;

        // 보내기 버튼 처리
        findViewById(R.id.sendButton).setOnClickListener(v -> {
            final String dep = department.getText().toString();
            final String msg = reply.getText().toString();
            // The message is checked before the department: if both are empty, only the
            // empty-message alert appears and nothing is sent.
            if (TextUtils.isEmpty(msg)) {
                alert(getString(R.string.Message_is_empty));
                return;
            }

            if (TextUtils.isEmpty(dep)) {
                alert(getString(R.string.input_your_department));
                return;
            }

            sendReply(video.getVideoId(), msg, dep);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Window LayoutParams 설정
        // 화면이 켜진 상태 유지를 위한 설정
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fragment Manager 생성
        final FragmentManager fm = getSupportFragmentManager();

        // Looks the fragment up by tag, so a fragment kept by the manager after recreation is
        // reused instead of a second one being added.
        playerFrag = (SeekbarlessYouTubePlayerFragment) fm.findFragmentByTag("player_fragment");
        if (playerFrag == null) {
            // Without a video or a YouTube URL, onStart returns here and no player fragment is
            // added.
            if (video != null && !TextUtils.isEmpty(video.getYoutubeUrl()))
                playerFrag =
                        SeekbarlessYouTubePlayerFragment.newInstance(video.getYoutubeUrl(), getString(R.string.video_key), R.style.AppTheme_ReplyYouTubePlayer, true);
            else return;

            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(R.id.youtube_fragment, playerFrag, "player_fragment");
            // Commits even if the activity state was already saved, where a plain commit would
            // throw.
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //화면이 켜진 상태 유지를 위한 설정을 끔
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fullscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBar의 단추를 처리
        switch (item.getItemId()) {
            case R.id.full:
                if (playerFrag != null)
                    playerFrag.toggleFullscreen();
                return true;
            case android.R.id.home:
                exit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("wasPlayed", wasPlayed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips exit during rotation and other configuration changes, so playback resumes and
        // finish runs only when the screen is really going away.
        if (!isChangingConfigurations()) exit();
    }

    public void exit() {
        // Resumes `player` only if it was playing when this screen opened and is not playing now.
        if (wasPlayed) {
            if (player != null && !player.isPlaying()) {
                player.play();
            }
        }
        finish();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // In full screen, the root stops reserving space for system bars and the toolbar and reply
        // container leave the layout, giving the room to the player fragment.
        root.setFitsSystemWindows(!isFullscreen);
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        container.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }

    /**
     * 답글 보내기
     *
     * @param videoIndex     영상 인덱스
     * @param contents       답글
     * @param departmentName 부서명
     */
    private void sendReply(final int videoIndex, final String contents, final String departmentName) {
        // Compares with the last message that got a response. After "hello" succeeds, sending
        // "hello" again only shows an alert, while "hello!" goes out.
        if (contents.equals(previousMessage)) {
            alert(getString(R.string.you_cant_send_same_message));
            return;
        }
        // The request runs on the io scheduler and its callbacks on the main thread, since they
        // show alerts and edit the reply field.
        final Observable<ResponseDTO<Boolean>> observable = getNetService().writeComment(getToken(), getUUID(), getString(R.string.languageKey), videoIndex, contents, departmentName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        final DisposableObserver<ResponseDTO<Boolean>> observer = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(@NonNull ResponseDTO<Boolean> response) {
                // Stored on a response, not at send time, so a failed send can be retried with the
                // same text.
                previousMessage = contents;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // The reply field is cleared only on completion, so after an error the typed text
                // stays.
                alert(getString(R.string.send_your_reply));
                reply.setText("");
            }
        };

        observable.subscribeWith(observer);
        requestNetwork(observer);
    }

    @Override
    public boolean needToPreventToCapture() {
        // Returns true for this screen, answering the inherited capture-prevention query.
        return true;
    }
}
