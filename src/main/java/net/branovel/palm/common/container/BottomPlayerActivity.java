/*
 * Drives the bottom mini-player bar from the shared player: it draws the current sound's info and
 * cover, and tracks play state through the player's status callback and sound stream. Once
 * launchService has bound the notification service, both are copied into it. initDefaultViews must
 * run after the layout is set and before onStart, because onStart calls setIsPlaying, which uses
 * controlViewHolder.
 */
package net.branovel.palm.common.container;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.RxServiceConnection;
import net.branovel.palm.main.view.PlayerControlViewHolder;
import net.branovel.palm.main.view.PlayerViewHolder;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.notify.AudioControlService;
import net.branovel.palm.player.PlayerActivity;
import net.branovel.palm.player.PlayerControlCallback;

public abstract class BottomPlayerActivity extends VideoBaseActivity implements PlayerControlCallback {
    protected PlayerViewHolder playerViewHolder;
    private AudioControlService audioControlService;
    protected PlayerControlViewHolder controlViewHolder;
    protected View playerHolder;

    public void initDefaultViews() {
        // The player_view is optional in a layout; the tap-to-open-player listener is only set
        // when it exists.
        if(findViewById(R.id.player_view) != null) {
            findViewById(R.id.player_view).setOnClickListener(v -> launchPlayer());
        }
        View root = findViewById(android.R.id.content);
        playerViewHolder = new PlayerViewHolder(root, getString(R.string.preview), getApp().getCheckUtils(), null);
        controlViewHolder = new PlayerControlViewHolder(root, player);
        playerHolder = findViewById(R.id.bottom_player);

        // Registering here is paired with the removal in onDestroy, which stops the player calling
        // back into a destroyed activity.
        player.addPlayingStatusCallback(this);
        setIsPlaying(player.isPlaying());
        getDisposable().add(player.getObserable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(this::displaySoundInfoAfterPlaying));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity becomes visible the bar is redrawn from the player's current
        // sound and state; with no current sound only the play state is refreshed.
        SoundType type = player.getCurrentSound();
        if(type != null) {
            displaySoundInfoAfterPlaying(type);
        }
        setIsPlaying(player.isPlaying());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.deletePlayingStatusCallback(this);
    }

    public void displaySoundInfoAfterPlaying(SoundType type) {
        // Emissions can arrive while the activity is finishing or before initDefaultViews built
        // the holder, so both cases return without touching views.
        if(isFinishing()) {
            DLog.i("bottomPlayer", "isFinishing");
            return;
        }
        if(playerViewHolder == null) {
            return;
        }
        if(type == null) {
            return;
        }
        if(!TextUtils.isEmpty(type.getJacketImgUrl())) {
            playerViewHolder.drawCoverImage(type);
        }
        // audioControlService stays null until the binding in launchService delivers the service,
        // so before that only the on-screen bar changes.
        if(audioControlService != null) {

            audioControlService.selectToPlay(type);
            audioControlService.setIsPlaying(player.isPlaying());
        }
        playerViewHolder.display(type,0);
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        controlViewHolder.isPlaying(isPlaying);
        if(audioControlService != null) {
            audioControlService.setIsPlaying(isPlaying);
        }
    }

    public void launchService() {
        requestNetwork(RxServiceConnection.bind(this,new Intent(this, AudioControlService.class))
                .subscribe(service -> {
                    audioControlService = (AudioControlService) service;
                    audioControlService.showNotification();
                }));

    }


    public void launchPlayer() {
        // With no current sound there is nothing to show, so the full player screen is not opened.
        if(player.getCurrentSound() == null) {
            return;
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
        bottomToTopAnimation();
    }
}
