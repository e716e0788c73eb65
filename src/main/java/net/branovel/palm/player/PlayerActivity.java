/*
 * Shows a full-screen player for the sound the app currently holds. It has a pager of cover and
 * lyrics pages over a blurred copy of the jacket image. onCreate binds the controls, registers the
 * screen as a playing-status callback and starts three things: a once-per-second seek bar refresh,
 * a subscription to the player's stream of newly played sounds, and a like-status request. Each
 * new sound goes through displaySoundInfoAfterPlaying, which replaces the item field that every
 * like request reads its sound id from, and then the like state is fetched again. The isLike flag
 * is shared by the heart click handler, the three like requests and toggleHeart, which draws the
 * heart from it.
 */
package net.branovel.palm.player;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.transformation.BlurTransformation;
import net.branovel.palm.main.adapter.SectionsPagerAdapter;
import net.branovel.palm.main.view.PlayerViewHolder;
import net.branovel.palm.model.CheckGood;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.model.types.SoundType;

/**
 * Serves as its own seek bar listener and as the playing-status callback passed to the player.
 */
public class PlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, PlayerControlCallback {

    private PlayerViewHolder viewHolder;
    private SeekBar seekBar;
    private TextView current;
    private TextView totalPlayTime;
    private ImageView heart;
    private ImageView random;
    private ImageView repeat;
    private ImageView pause;
    private ImageView play;
    /**
     * Whether the current sound is liked. It stays false until checkGood answers, and the heart
     * click handler reads it to choose between cancelGood and registerGood.
     */
    private boolean isLike = false;

    /**
     * Sound being shown. It is replaced for each new sound, so like requests always send the
     * latest sound id.
     */
    private SoundType item;
    private TextView countOfHeart;

    private SectionsPagerAdapter<BaseFragment> adapter;
    /**
     * Filled once per activity instance with the cover page first and the lyrics page second.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ViewPager viewPager = findViewById(R.id.viewPager);

        viewHolder = new PlayerViewHolder(findViewById(android.R.id.content), getString(R.string.preview), getApp().getCheckUtils(), null);
        ImageView background = findViewById(R.id.background);
        seekBar = findViewById(R.id.seekbar);
        current = findViewById(R.id.current);
        totalPlayTime = findViewById(R.id.play_time);
        countOfHeart = findViewById(R.id.count_of_heart);
        random = findViewById(R.id.random);
        repeat = findViewById(R.id.repeat);
        pause = findViewById(R.id.pause);
        play = findViewById(R.id.play);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        heart = findViewById(R.id.heart);
        heart.setOnClickListener(v -> {
            if (isLike) {
                cancelGood();
            } else {
                registerGood();
            }
        });
        findViewById(R.id.random).setOnClickListener(v -> {
            // Shuffle is toggled through the app, while showShuffle reads the state back from
            // prefManager to pick the icon.
            getApp().toggleShuffle();
            showShuffle();
        });
        findViewById(R.id.repeat).setOnClickListener(v -> {
            prefManager.toggleRepeat();
            showRepeat();
        });
        findViewById(R.id.previous).setOnClickListener(v -> previous());
        findViewById(R.id.play_or_pause).setOnClickListener(v -> playOrPause());
        findViewById(R.id.next).setOnClickListener(v -> next());


        seekBar.setOnSeekBarChangeListener(this);

        item = getApp().getSound();
        // Without a current sound there is nothing to show, and returning keeps the lines below
        // from reading a null item.
        if (item == null) {
            finish();
            return;
        }

        // Holds one blank title per page, so the pager shows no page names.
        String[] title = new String[]{"", ""};

        if (fragments.size() == 0) {
            fragments.add(CoverFragment.newInstance(item.getJacketImgUrl()));
            fragments.add(LyricsFragment.newInstance(item.getLyrics()));
        }
        adapter = new SectionsPagerAdapter<>(getSupportFragmentManager(), fragments, title);
        viewPager.setAdapter(adapter);
        // Loads the jacket image through the application context and draws a blurred version
        // behind the controls.
        Glide.with(getApplicationContext())
                .load(item.getJacketImgUrl())
                .apply(new RequestOptions().transform(new BlurTransformation(this, 25)))
                .into(background);
        showRepeat();
        showShuffle();

        // Paired with deletePlayingStatusCallback in onDestroy. setIsPlaying is then called once
        // with the current state, so the buttons are right before any change is reported.
        player.addPlayingStatusCallback(this);
        setIsPlaying(player.isPlaying());
        checkGood();
        drawSeekbar();
        // Each sound the player emits is shown on the main thread, and the subscription is held in
        // the base activity's disposable container.
        getDisposable().add(player.getObserable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(sound -> {
                    displaySoundInfoAfterPlaying(sound);
                    // The like flag and count are the new sound's.
                    checkGood();
                }));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, because the timer's own setProgress calls also arrive here with
        // fromUser false. Progress is in seconds since the max is set from the duration in
        // seconds, so progress 75 seeks to 75000 ms.
        if (fromUser) {
            player.seekTo(progress * 1000);
        }
    }

    private String getTimeFormat(int sec) {
        // Splits seconds into two-digit minutes and seconds, so 125 gives 02:05. Minutes do not
        // wrap into hours, so 3725 gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", sec / 60, sec % 60);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the current item each time the screen becomes visible again.
        displaySoundInfoAfterPlaying(item);
    }

    private void drawSeekbar() {
        // Ticks every 1000 ms, starting at once. While the player is paused the tick is skipped,
        // so the bar and the time keep their last values. A position of 61500 ms becomes 61
        // seconds, shown as 01:01.
        requestNetwork(Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (player.isPlaying()) {
                        int sec = player.getCurrent() / 1000;
                        seekBar.setProgress(sec);
                        current.setText(getTimeFormat(sec));
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.deletePlayingStatusCallback(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        // INVISIBLE keeps each button's space, so the two swap in place without shifting the
        // layout.
        pause.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        play.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
    }

    public void playOrPause() {
        player.playOrPause();
    }

    public void next() {
        player.next();

    }

    public void previous() {
        player.previous();

    }

    public void displaySoundInfoAfterPlaying(SoundType item) {
        // Storing the item first makes later like requests use this sound's id.
        this.item = item;
        viewHolder.display(item, 0);
        adapter.notifyDataSetChanged();
        // Duration is only read while playing; otherwise the previous max and total time stay as
        // they were. For example, 245000 ms gives a max of 245 and a total of 04:05.
        if (player.isPlaying()) {
            int duration = player.getDuration() / 1000;
            seekBar.setMax(duration);
            totalPlayTime.setText(getTimeFormat(duration));
        }
    }

    @Override
    public void finish() {
        super.finish();
        topToBottomAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        topToBottomAnimation();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }


    public void cancelGood() {
        // Sends the unlike request with the token, the UUID, the language key and the current
        // sound id, and delivers the answer on the main thread.
        Observable<ResponseDTO<Integer>> observable = getNetService()
                .cancelGood(getToken(),
                        getUUID(), getString(R.string.languageKey), item.getSoundId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Integer>> disposableObserver = new DisposableObserver<ResponseDTO<Integer>>() {
            @Override
            public void onNext(ResponseDTO<Integer> integerResponseDTO) {
                DLog.i(getClass().getCanonicalName(), integerResponseDTO.getResultCode());
                hideProgress();
                // A result code other than ok leaves the count and the flag as they were. On ok,
                // the returned integer becomes the shown like count.
                if (!integerResponseDTO.getResultCode().equals("ok")) {
                    return;
                }
                countOfHeart.setText(String.format(getApp().getLocale(), "%d", integerResponseDTO.getResultObject()));
                isLike = false;
                toggleHeart();
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to the base class's unauthorized handler, and the heart is not
                // redrawn.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Redraws the heart from isLike on each normal completion, including after a
                // non-ok answer, so the icon matches the unchanged flag.
                toggleHeart();
            }
        };
        observable.subscribeWith(disposableObserver);
        // Subscribing starts the request, and the same observer is then handed to requestNetwork.
        requestNetwork(disposableObserver);
    }

    public void registerGood() {
        // Works like cancelGood, but sends the register call and sets the flag to true on ok.
        Observable<ResponseDTO<Integer>> observable = getNetService()
                .regGood(getToken(),
                        getUUID(), getString(R.string.languageKey), item.getSoundId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Integer>> disposableObserver = new DisposableObserver<ResponseDTO<Integer>>() {
            @Override
            public void onNext(ResponseDTO<Integer> integerResponseDTO) {
                DLog.i(getClass().getCanonicalName(), integerResponseDTO.getResultCode());
                hideProgress();
                if (!integerResponseDTO.getResultCode().equals("ok")) {
                    return;
                }
                countOfHeart.setText(String.format(getApp().getLocale(), "%d", integerResponseDTO.getResultObject()));
                isLike = true;
                toggleHeart();
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                toggleHeart();
            }
        };
        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    public void checkGood() {
        Observable<ResponseDTO<CheckGood>> observable = getNetService()
                .checkGood(getToken(),
                        getUUID(), getString(R.string.languageKey), item.getSoundId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<CheckGood>> disposableObserver = new DisposableObserver<ResponseDTO<CheckGood>>() {
            @Override
            public void onNext(ResponseDTO<CheckGood> checkGoodResponseDTO) {
                DLog.i(getClass().getCanonicalName(), checkGoodResponseDTO.getResultCode());
                hideProgress();
                // On ok, both the count and the liked flag come from the server. The heart itself
                // is drawn in onComplete.
                if (!checkGoodResponseDTO.getResultCode().equals("ok")) {
                    return;
                }
                CheckGood result = checkGoodResponseDTO.getResultObject();
                countOfHeart.setText(String.format(getApp().getLocale(), "%d", result.goodCount));
                isLike = result.isCheckGood;

            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                toggleHeart();
            }
        };
        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    /**
     * Draws the heart rather than flipping it: the pink heart when isLike is true and the plain
     * heart otherwise. Calling it twice therefore gives the same icon.
     */
    public void toggleHeart() {

        Drawable icon = ContextCompat.getDrawable(this, isLike ? R.drawable.heart_pink : R.drawable.icon_heart);

        heart.setImageDrawable(icon);
    }

    private void showShuffle() {
        // The reverse icon marks shuffle as on.
        int iconRes = prefManager.isShuffle()
                ? R.drawable.icon_random_reverse
                : R.drawable.icon_random;
        Drawable icon = ContextCompat.getDrawable(this, iconRes);
        random.setImageDrawable(icon);
    }

    private void showRepeat() {
        RepeatStatus repeatMode = prefManager.getRepeatMode();
        // Normal shows the plain repeat icon and every other mode shows its reverse icon. Loop
        // shares its drawables with Normal, so only the reverse icon tells the two apart.
        int iconRes = RepeatStatus.Normal.getIconRes();
        if (repeatMode != RepeatStatus.Normal) {
            iconRes = repeatMode.getIconReverseRes();
        }
        Drawable icon = ContextCompat.getDrawable(this, iconRes);
        repeat.setImageDrawable(icon);
    }

}
