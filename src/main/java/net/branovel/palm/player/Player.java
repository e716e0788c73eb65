/*
 * Plays sounds from a playlist by finding or downloading an encrypted audio file, decrypting it,
 * and handing it to an Android MediaPlayer. Each sound comes in through a PublishSubject, is added
 * to the playlist, and goes to selectToPlay. That method makes it current, rebuilds the player,
 * and looks up its stored destination record to choose the full "pad" file or the preview,
 * depending on the user's rights. A cached file of exactly the expected size is decrypted and
 * prepared asynchronously. Otherwise it is downloaded, and the download stream calls
 * processDownload, which emits the current sound again. Completion, next and previous also emit on
 * the subject, and focus changes pause or resume playback while registered callbacks hear each
 * play or pause.
 */
package net.branovel.palm.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.common.download.DownloadProgress;
import net.branovel.palm.model.User;
import net.branovel.palm.model.convert.SoundConverter;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.playlist.PlaylistManager;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.entity.DestinationRealm;
import net.branovel.palm.repository.entity.SoundRealm;

public class Player implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener {
    public final SoundDao soundDao;
    public final DestinationDao destinationDao;
    private final FirebaseAnalytics firebaseAnalytics;
    private final PlaylistManager playlistManager;
    /**
     * Gates processDownload: while false, finished downloads never restart playback.
     */
    private boolean login = false;
    /**
     * Set on a transient focus loss when playback was running, so the next focus gain resumes it.
     */
    private boolean wasPlaying = false;
    /**
     * Created lazily by getCheckUtils when not injected through setCheckUtils.
     */
    private PurchaseCheckUtils checkUtils;

    public Player(FirebaseAnalytics firebaseAnalytics,
                  AudioManager audioManager,
                  PrefManager prefManager,
                  PlaylistManager playlistManager,
                  DownloadManager downloadManager,
                  File cacheDir,
                  DestinationDao destinationDao,
                  SoundDao soundDao) {
        this.firebaseAnalytics = firebaseAnalytics;
        this.audioManager = audioManager;
        this.downloadManager = downloadManager;
        this.cacheDir = cacheDir;
        this.prefManager = prefManager;
        this.playlistManager = playlistManager;
        this.soundDao = soundDao;
        this.destinationDao = destinationDao;

        // LATEST keeps only the newest pending sound if the consumer falls behind. Each emission
        // both extends the playlist and starts loading that sound.
        disposable.add(subject.toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.computation())
                .subscribe(soundType -> {
                    DLog.i("palmStation", "nextSong: " + soundType.getPadUrl());
                    playlistManager.addToPlaylist(soundType);
                    selectToPlay(soundType);
                }));

        // Download results return here so a file fetched for the current sound can start playing.
        disposable.add(downloadManager.getSubject()
                .subscribeOn(Schedulers.computation())
                .subscribe(this::processDownload)
        );
    }

    public Observable<SoundType> getObserable() {
        return subject;
    }

    public Subject<SoundType> getSubject() {
        return subject;
    }

    /**
     * Replaced by a fresh instance on every selection, so listeners and state never carry over
     * between sounds.
     */
    private MediaPlayer mediaPlayer;
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Shared entry point for track changes: selectToPlay runs only when a sound is emitted here.
     */
    private final PublishSubject<SoundType> subject = PublishSubject.create();

    private final AudioManager audioManager;

    private final File cacheDir;
    private final Set<PlayerControlCallback> playerControlCallbacks = new HashSet<>();
    private final PrefManager prefManager;

    private User currentUser;
    private final DownloadManager downloadManager;
    /**
     * Last decrypted file. Each decryption overwrites it, and destory deletes it.
     */
    private File decrypted;
    /**
     * Callbacks in selectToPlay compare it by reference to drop results for a sound that is no
     * longer current.
     */
    private SoundType currentSound;

    public void setCheckUtils(PurchaseCheckUtils checkUtils) {
        this.checkUtils = checkUtils;
    }

    /**
     * The user is copied only when the instance is created here, so a later setCurrentUser does
     * not reach an existing instance.
     */
    public PurchaseCheckUtils getCheckUtils() {
        if(checkUtils == null) {
            this.checkUtils = new PurchaseCheckUtils();
            checkUtils.setUser(currentUser);
        }
        return checkUtils;
    }


    /**
     * Stop and reset return the finished player to idle before next selects the following sound by
     * repeat mode.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.reset();
        next();
    }

    /**
     * The prepared listener reads currentSound, so it must be set before prepareAsync completes,
     * as selectToPlay does. Preparation logs a view_item analytics event, seeks to 1 ms and starts
     * playback, so a successful prepare always plays.
     */
    public void initMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(mediaPlayer -> {
            DLog.i("JLPalm", "mediaplayer is ready");
            Bundle bundle = new Bundle();
            bundle.putString("userId", prefManager.getUserId());
            bundle.putString("item_id", "soundId:" + currentSound.getSoundId());
            bundle.putString("content_type", "sound");
            firebaseAnalytics.logEvent("view_item", bundle);
            mediaPlayer.seekTo(1);
            play();
        });
    }


    /**
     * Lazily builds a player so callers such as play and pause never see null.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null)
            initMediaPlayer();
        return mediaPlayer;
    }

    /**
     * A null user is treated as having no subscription. The playlist manager is told either way.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
        if (currentUser == null) {
            playlistManager.setSubscription(false);
        } else {
            playlistManager.setSubscription(currentUser.isSubscription());
        }
    }

    private void sendToCallbackIsPlaying(boolean play) {
        for (PlayerControlCallback playerControlCallback : playerControlCallbacks) {
            playerControlCallback.setIsPlaying(play);
        }
    }

    /**
     * Disposing the subscriptions stops both subject and download handling, so the instance is not
     * usable after this.
     */
    public void destory() {
        DLog.i("palmStation", "onDestory");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (decrypted != null && decrypted.exists()) {
            decrypted.delete();
        }
        audioManager.abandonAudioFocus(this);
        disposable.dispose();
        if (playlistManager != null) playlistManager.destroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Captured before the switch because pause() changes what isPlaying() reports.
        boolean isPlaying = isPlaying();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                DLog.i("palmStation", "AUDIOFOCUS_GAIN");
                if (wasPlaying) play();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                DLog.i("palmStation", "AUDIOFOCUS_LOSS");
                if (isPlaying) {
                    // A permanent loss clears wasPlaying, so a later gain does not resume. Focus
                    // is given up as well; the sound stays prepared, so a later play() resumes it.
                    wasPlaying = false;
                    pause();
                }
                audioManager.abandonAudioFocus(this);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                DLog.i("palmStation", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (isPlaying) {
                    wasPlaying = true;
                    pause();
                } else {
                    wasPlaying = false;
                }
                break;
            // Ducking is handled like a transient loss: playback pauses instead of lowering
            // volume, and resumes on gain if it was running.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                DLog.i("palmStation", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (isPlaying) {
                    wasPlaying = true;
                    pause();
                } else {
                    wasPlaying = false;
                }
                break;
        }
    }

    /**
     * Needs the cached file and a non-empty emkey from the destination record. The decryption key
     * comes from CommonUtils.decode of the stored skey with that emkey.
     */
    private void playEncrypted(File temp, DestinationRealm destinationRealm) {
        DLog.i("palmStation", "playEncrypted");
        if (!temp.exists()) {
            DLog.i("palmStation", "file not found");
            return;
        }
        String emkey = destinationRealm.getEmkey();
        if (TextUtils.isEmpty(emkey)) {
            DLog.i("palmStation", "emkey not found");
            return;
        }

        String skey = CommonUtils.decode(prefManager.getSkey(), emkey);
        decrypted = decrypt(temp, skey);

        if (!decrypted.exists()) {
            return;
        }
        try (FileInputStream fis = new FileInputStream(decrypted)) {

            FileDescriptor fd = fis.getFD();
            // Reset puts the player in the idle state that setDataSource requires, whatever it was
            // doing before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fd);

            // Playback starts from the prepared listener set in initMediaPlayer, not here. Closing
            // the stream after setDataSource is fine because the player keeps its own reference to
            // the descriptor.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            DLog.e("JLPalm", Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Writes to play.mp3 beside the cached file. For "/cache/abc.pad", dir is "/cache/" and the
     * output is "/cache/play.mp3", overwritten on each call. On IOException the error is only
     * printed and the same File is still returned, so the caller checks exists().
     */
    private File decrypt(File cached, String skey) {
        String path = cached.getAbsolutePath();
        String dir = path.substring(0, path.lastIndexOf("/") + 1);
        File dec = new File(dir + "play.mp3");

        try (FileInputStream in = new FileInputStream(cached)) {

            try (
                    InputStream decrypt = CommonUtils.decrypt(skey, in);
                    FileOutputStream fos = new FileOutputStream(dec)) {
                byte[] buffer = new byte[4096];
                int n = 0;
                while (-1 != (n = decrypt.read(buffer))) {
                    fos.write(buffer, 0, n);
                }
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dec;
    }

    /**
     * Sounds with neither a pad nor a preview URL are rejected before anything changes.
     */
    private void selectToPlay(SoundType sound) {
        DLog.i("palmStation", "selectToPlay: " + sound.getSoundId());
        if (TextUtils.isEmpty(sound.getPadUrl()) && TextUtils.isEmpty(sound.getPreviewUrl())) {
            DLog.e("ERROR", sound.toString());
            return;
        }
        currentSound = sound;
        initMediaPlayer();
        //파일이 있다면 재생 없다면 다운로드 다운로드가 끝나고 재생
        disposable.add(soundDao.findById(sound.getSoundId())
                .subscribeOn(Schedulers.io())
                .subscribe(soundRealm -> {

                }, throwable -> {
                    DLog.i("palmStation", "not exist sound: " + sound.getSoundId());
                    SoundRealm soundRealm = SoundConverter.convert(sound);
                    disposable.add(Single.create(emitter -> {
                        soundDao.insert(soundRealm);
                    }).subscribeOn(Schedulers.computation()).subscribe(o -> DLog.i("palmStation", "create sound: " + sound.getSoundId())));
                }));

        // If the destination lookup errors, doOnError still chooses pad or preview with a null
        // record, which forces a download. The subscriber's error handler then logs the stack to
        // Crashlytics.
        disposable.add(destinationDao.findBySoundId(sound.getSoundId())
                .subscribeOn(Schedulers.io()).doOnError(throwable -> {
                    // A lookup that ends after another sound was selected loads nothing.
                    if (sound != currentSound) return;
                    if (currentUser != null && getCheckUtils().hasSoundRight(sound)) {
                        padFile(null, sound);
                    } else {
                        previewFile(null, sound);
                    }
                })
                .subscribe(destinationRealm -> {
                    if (sound != currentSound) return;
                    // The pad file requires a signed-in user whose purchase check grants the
                    // sound. Everyone else gets the preview.
                    if (currentUser != null && getCheckUtils().hasSoundRight(sound)) {
                        padFile(destinationRealm, sound);
                    } else {
                        previewFile(destinationRealm, sound);
                    }
                }, throwable -> {
                    if (throwable != null) {
                        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                            FirebaseCrashlytics.getInstance().log(stackTraceElement.toString());
                        }
                        DLog.e("palmStation", throwable.getMessage());
                    }
                }));
    }

    /**
     * A cached pad counts as valid only when its length equals padSize exactly. A missing file has
     * length 0, so with padSize 1000 it is deleted, its record is removed, and it is downloaded
     * again. A null record or empty pad URL also falls through to the download.
     */
    private void padFile(DestinationRealm destinationRealm, SoundType soundType) {
        DLog.i("palmStation", "padfile");
        if (destinationRealm != null && !TextUtils.isEmpty(destinationRealm.getPadUrl())) {
            String fileName = CommonUtils.getFileName(soundType.getPadUrl());
            File temp = new File(cacheDir, fileName);
            if (temp.length() == soundType.getPadSize()) {
                playEncrypted(temp, destinationRealm);
                return;
            } else {
                DLog.i("palmStation", "padSize: " + temp.length() + " / " + soundType.getPadSize() + " / deleted");
                temp.delete();
                disposable.add(Single.create(emitter -> {
                    destinationDao.delete(destinationRealm);
                }).subscribeOn(Schedulers.computation()).subscribe());
            }
        }
        playlistManager.addToPad(soundType);
        downloadManager.download(soundType.getPadUrl());
    }

    /**
     * Same flow as padFile but with the preview URL and previewSize, and
     * playlistManager.addToPreview before the download.
     */
    private void previewFile(DestinationRealm destinationRealm, SoundType soundType) {
        DLog.i("palmStation", "previewFile");
        if (destinationRealm != null && !TextUtils.isEmpty(destinationRealm.getPreviewUrl())) {
            String fileName = CommonUtils.getFileName(soundType.getPreviewUrl());
            File temp = new File(cacheDir, fileName);
            DLog.i("palmStation", "preview fileSize: " + temp.length() + " / "+soundType.getPreviewSize());
            if (temp.length() == soundType.getPreviewSize()) {
                playEncrypted(temp, destinationRealm);
                return;
            } else {
                temp.delete();
                disposable.add(Single.create(emitter -> {
                    destinationDao.delete(destinationRealm);
                }).subscribeOn(Schedulers.computation()).subscribe());
            }
        }
        playlistManager.addToPreview(soundType);
        downloadManager.download(soundType.getPreviewUrl());
    }

    /**
     * Acts only when the downloaded file exists, a sound is current, its URL from the purchase
     * check equals the download's URL, and login is true. Emitting the current sound runs
     * selection again against the downloaded file.
     */
    public void processDownload(DownloadProgress<File> downloadProgress) {
        if (downloadProgress.getData() != null && downloadProgress.getData().exists()) {
            if (currentSound == null) return;
            if (TextUtils.isEmpty(getCheckUtils().getURL(currentSound))) {
                DLog.i("processDownload", "currentSound Url is null");
                return;
            }
            if (!getCheckUtils().getURL(currentSound).equals(downloadProgress.getUrl())) {
                DLog.i("processDownload", "currentSound is not that file");
                return;
            }
            if (!login) {
                DLog.i("processDownload", "not login");
                return;
            }

            DLog.i("processDownload", "processDownload finish");
            getSubject().onNext(currentSound);
        }
    }

    /**
     * Infinite1 replays the same sound. Loop always advances. Normal stops after the last song and
     * also skips a null next song.
     */
    public void next() {
        if (!playlistManager.isPlayable() || currentSound == null) return;
        switch (prefManager.getRepeatMode()) {
            case Infinite1:
                subject.onNext(currentSound);
                break;
            case Loop:
                currentSound = playlistManager.nextSong();
                subject.onNext(currentSound);
                break;
            case Normal:
                if (!playlistManager.isLastSong()) {
                    currentSound = playlistManager.nextSong();
                    if (currentSound != null) subject.onNext(currentSound);
                }
                break;
        }
    }

    public void previous() {
        if (!playlistManager.isPlayable()) return;
        // After 3000 ms the track restarts: at 5000 ms it seeks to 0, while at 2000 ms it goes to
        // the previous song. getCurrent reports 0 when paused, so previous while paused always
        // changes track.
        if (getCurrent() > 3000) {
            mediaPlayer.seekTo(0);
        } else {
            currentSound = playlistManager.previousSong();
            subject.onNext(currentSound);
        }
    }

    public void playOrPause() {
        if (getMediaPlayer().isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Focus is requested on every call, after start, and callbacks are told playback is on even
     * when start happens on an unprepared player.
     */
    public void play() {
        getMediaPlayer().start();
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        sendToCallbackIsPlaying(true);
    }

    public void pause() {
        // Callbacks are told playback stopped even if nothing was playing.
        if (getMediaPlayer().isPlaying()) getMediaPlayer().pause();
        sendToCallbackIsPlaying(false);
    }

    /**
     * Reports 0 unless playback is running, so a paused or unprepared player shows no duration.
     */
    public int getDuration() {
        if (mediaPlayer == null) return 0;
        if (!mediaPlayer.isPlaying()) return 0;
        return mediaPlayer.getDuration();
    }

    /**
     * Like getDuration, reports 0 when paused, which previous() relies on.
     */
    public int getCurrent() {
        if (mediaPlayer == null) return 0;
        if (!mediaPlayer.isPlaying()) return 0;
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Does nothing before a player exists. Unlike getCurrent it works while paused.
     */
    public void seekTo(int position) {
        if (mediaPlayer == null) return;
        mediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Callbacks live in a HashSet, so adding the same one twice notifies it once.
     */
    public void addPlayingStatusCallback(PlayerControlCallback playerControlCallback) {
        playerControlCallbacks.add(playerControlCallback);
    }

    public void deletePlayingStatusCallback(PlayerControlCallback playerControlCallback) {
        playerControlCallbacks.remove(playerControlCallback);
    }

    public void initPlaylist(String uuid) {
        playlistManager.init(uuid);
    }

    public PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    public SoundType getCurrentSound() {
        return currentSound;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
