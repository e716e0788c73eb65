/*
 * Keeps a user's playlist in memory and local storage and moves a current-song pointer through a
 * play order. init stores the user id, loads or creates the user's playlist record, then loads its
 * songs and builds currentPlaylist, either as a copy in stored order or shuffled, following the
 * shuffle preference. Adding or deleting songs edits the song list, rewrites the stored position
 * refs through savePlaylist and rebuilds or trims the order. nextSong and previousSong step
 * through that order. Background work runs on Rx schedulers and is held in one CompositeDisposable
 * that destroy disposes; several methods read playlistWithUser, so init must have delivered it
 * first.
 */
package net.branovel.palm.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.branovel.palm.R;
import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.PrefManager;
import net.branovel.palm.model.convert.SoundConverter;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.network.NetService;
import net.branovel.palm.player.RepeatStatus;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.entity.DestinationRealm;
import net.branovel.palm.repository.entity.PlaylistRealm;
import net.branovel.palm.repository.entity.PlaylistSoundRef;
import net.branovel.palm.repository.entity.PlaylistWithUser;
import net.branovel.palm.repository.entity.SoundRealm;

public class PlaylistManager {
    @NonNull
    public final PlaylistDao dao;
    @NonNull
    public final PlaylistWithUserDao playlistWithUserDao;
    @NonNull
    public final SoundDao soundDao;
    @NonNull
    public final DestinationDao destinationDao;
    @NonNull
    public final Context context;
    @NonNull
    public final PrefManager prefManager;
    private final NetService netService;

    /**
     * Null until init's second query delivers; it is assigned on the io thread because that chain
     * has no observeOn.
     */
    private PlaylistWithUser playlistWithUser;
    /**
     * The play order. sequencePlaylist replaces it with a fresh synchronized copy rather than
     * editing it, so shuffling never reorders the stored song list.
     */
    private List<SoundRealm> currentPlaylist = Collections.synchronizedList(new ArrayList<>());
    /**
     * Null before any song is chosen and after deleteAll; indexOf(null) then gives -1, which the
     * stepping methods below depend on.
     */
    private SoundRealm current = null;

    @NonNull
    private final CompositeDisposable disposable = new CompositeDisposable();

    public PlaylistManager(@NonNull PlaylistDao dao,
                           @NonNull PlaylistWithUserDao playlistWithUserDao,
                           @NonNull SoundDao soundDao,
                           @NonNull DestinationDao destinationDao,
                           @NonNull Context context,
                           @NonNull PrefManager prefManager,
                           @NonNull NetService netService) {
        this.dao = dao;
        this.playlistWithUserDao = playlistWithUserDao;
        this.soundDao = soundDao;
        this.destinationDao = destinationDao;
        this.context = context;
        this.prefManager = prefManager;
        this.netService = netService;
    }

    public void destroy() {
        disposable.dispose();
    }

    /**
     * init must have loaded playlistWithUser first. The stored rows are cleared before the
     * in-memory song list, the play order and the current song are emptied on the main thread.
     */
    public void deleteAll() {
        disposable.add(Single.create(emitter -> {
                    playlistWithUserDao.clear(playlistWithUser.playlist.playlistId);
                    emitter.onSuccess(Boolean.TRUE);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // With the song list emptied, sequencePlaylist yields an empty order, so
                    // isPlayable returns false until a song is added.
                    playlistWithUser.setSongs(new ArrayList<>());
                    sequencePlaylist();
                    current = null;
                }));
    }

    /**
     * Any sound passed in ends up as current. It is appended to the stored list only when not
     * already there, and the play order is then rebuilt from scratch.
     */
    public void addToPlaylist(SoundType sound) {
        disposable.add(
                soundDao.findById(sound.getSoundId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())
                        .onErrorReturn(error -> {
                            SoundRealm soundRealm = SoundConverter.convert(sound);

                            // The insert is started but not awaited; the converted sound is used
                            // at once.
                            disposable.add(
                                    Single.create(emitter -> soundDao.insert(soundRealm))
                                            .subscribeOn(Schedulers.computation())
                                            .subscribe());
                            return soundRealm;
                        })
                        .subscribe(soundRealm -> {
                            current = soundRealm;
                            // contains uses equals, so re-adding a sound already listed does not
                            // duplicate it, though it still becomes current.
                            if (!playlistWithUser.getSongs().contains(soundRealm)) {
                                playlistWithUser.getSongs().add(soundRealm);
                            }
                            savePlaylist();

                            // In shuffle mode every addition reshuffles the whole order, not just
                            // the new song's place.
                            if (prefManager.isShuffle()) {
                                shufflePlaylist();
                            } else {
                                sequencePlaylist();
                            }
                        }));
    }

    /**
     * With no pad URL nothing is stored; otherwise only the name CommonUtils.getFileName derives
     * from the URL is kept.
     */
    public void addToPad(SoundType sound) {
        String soundUrl = sound.getPadUrl();
        if (TextUtils.isEmpty(soundUrl)) {
            return;
        }

        String filename = CommonUtils.getFileName(soundUrl);

        // Each call builds a new record holding only the sound id and one URL, so pad and preview
        // calls produce separate records.
        DestinationRealm destinationRealm = makeDestination(sound.getSoundId());
        destinationRealm.setPadUrl(filename);
        save(destinationRealm);
    }

    public void addToPreview(SoundType sound) {
        String soundUrl = sound.getPreviewUrl();

        if (TextUtils.isEmpty(soundUrl)) {
            return;
        }

        String filename = CommonUtils.getFileName(soundUrl);

        DestinationRealm destinationRealm = makeDestination(sound.getSoundId());
        destinationRealm.setPreviewUrl(filename);
        save(destinationRealm);
    }

    private DestinationRealm makeDestination(int soundId) {
        DestinationRealm destinationRealm = new DestinationRealm();
        destinationRealm.setSoundId(soundId);
        return destinationRealm;
    }

    // Fetches the emkey from the server before storing the destination
    private void save(DestinationRealm destinationRealm) {
        if (TextUtils.isEmpty(destinationRealm.getEmkey())) {
            disposable.add(
                    netService.getEmkey(prefManager.getToken(), prefManager.getUUID(), "kor", destinationRealm.getSoundId())
                            .flatMap(new Function<ResponseDTO<String>, ObservableSource<DestinationRealm>>() {
                                @Override
                                public ObservableSource<DestinationRealm> apply(ResponseDTO<String> response) {
                                    DLog.i("JLPalm", "get emkey and update!!!");
                                    destinationRealm.setEmkey(response.getResultObject());
                                    return Observable.just(destinationRealm);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(filledDestination -> {
                                // filledDestination is the same object as destinationRealm. The
                                // insert is launched from inside the network subscriber and not
                                // awaited.
                                disposable.add(
                                        Single.create(emitter -> destinationDao.insert(destinationRealm))
                                                .subscribeOn(Schedulers.computation())
                                                .subscribe());
                            }, throwable -> DLog.e("JLPalm", "emkey: " + throwable.getMessage())));
        }
    }

    /**
     * Removes the sound wherever it stands in stored order. A sound not in the playlist is ignored.
     */
    public void deleteFromPlaylist(SoundType sound) {
        // Removal relies on equals between the converted sound and the stored SoundRealm; the song
        // list is saved before the play order is touched.
        if (!playlistWithUser.getSongs().remove(SoundConverter.convert(sound))) {
            return;
        }

        savePlaylist();

        // Moves current forward in the play order after the removal, then drops the sound from it.
        calcNextSong();
        // Example: order [A,B,C] with current B; deleting B makes current C and leaves [A,C].
        currentPlaylist.remove(SoundConverter.convert(sound));
    }

    public void saveToRepository(SoundType sound) {
        disposable.add(
                Single.create(emitter -> soundDao.insert(SoundConverter.convert(sound)))
                        .subscribeOn(Schedulers.io())
                        .subscribe());
    }

    /**
     * True only for a non-empty order, so it is false before init builds one and after deleteAll.
     */
    public boolean isPlayable() {
        return currentPlaylist != null && currentPlaylist.size() > 0;
    }

    /**
     * Never last in Loop or Infinite1 mode. Otherwise, with three songs, current at index 2 gives
     * true and index 1 gives false.
     */
    public boolean isLastSong() {
        return !(prefManager.getRepeatMode() == RepeatStatus.Loop || prefManager.getRepeatMode() == RepeatStatus.Infinite1) &&
                currentPlaylist.indexOf(current) == currentPlaylist.size() - 1;
    }

    /**
     * current is a SoundRealm returned as its SoundType supertype.
     */
    public SoundType nextSong() {
        calcNextSong();

        return current;
    }

    public SoundType previousSong() {
        calcPreviousSong();

        return current;
    }

    /**
     * At the last index, Loop wraps to the first song and every other mode stays on the last. With
     * three songs: index 2 gives 0 in Loop and 2 otherwise, and index 0 gives 1. In a non-empty
     * order, a current that is not found (-1) moves to the first song.
     */
    private void calcNextSong() {
        int index = currentPlaylist.indexOf(current);

        if (index == currentPlaylist.size() - 1) {
            if (prefManager.getRepeatMode() == RepeatStatus.Loop) {
                current = currentPlaylist.get(0);
            } else {
                current = currentPlaylist.get(currentPlaylist.size() - 1);
            }
        } else {
            current = currentPlaylist.get(index + 1);
        }
    }

    /**
     * Example: order [A,B,C]; from B this gives A, from A it gives C.
     */
    private void calcPreviousSong() {
        int size = currentPlaylist.size();

        if (size == 0) {
            return;
        }

        int index = currentPlaylist.indexOf(current);

        // From the first song, or from none (indexOf gives -1), this wraps to the last in every
        // repeat mode. An empty list leaves current unchanged.
        if (index <= 0) {
            current = currentPlaylist.get(currentPlaylist.size() - 1);
        } else {
            current = currentPlaylist.get(index - 1);
        }
    }

    /**
     * The user id is stored even when empty; an empty id stops before any load, which leaves
     * playlistWithUser unset.
     */
    public void init(String userId) {
        prefManager.setUserId(userId);

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        disposable.add(dao.findByUserId(userId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn((throwable) -> {
                    Log.i("playlist", "item not found");
                    PlaylistRealm playlist = PlaylistRealm.newInstance(userId, context.getString(R.string.playlist));

                    // Stored before it is returned (this runs on the io thread), so the lookup by
                    // its id below finds it.
                    dao.insert(playlist);

                    return playlist;
                })
                .subscribe(playlist -> {
                    // Each result delivered here replaces playlistWithUser and rebuilds the play
                    // order from it, following the shuffle preference.
                    disposable.add(
                            playlistWithUserDao.findByPlaylistId(playlist.playlistId)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(playlistWithUser -> {
                                        this.playlistWithUser = playlistWithUser;

                                        if (prefManager.isShuffle()) {
                                            shufflePlaylist();
                                        } else {
                                            sequencePlaylist();
                                        }
                                    }));
                }));
    }

    public void savePlaylist() {
        // Positions are list indexes. Example: songs [A,B] in playlist 7 give refs (7, A's id, 0)
        // and (7, B's id, 1).
        List<PlaylistSoundRef> list = new ArrayList<>();

        List<SoundRealm> songs = playlistWithUser.getSongs();
        for (int i = 0; i < songs.size(); i++) {
            SoundRealm soundRealm = songs.get(i);
            PlaylistSoundRef ref = PlaylistSoundRef.newInstance(playlistWithUser.playlist.playlistId, soundRealm.getSoundId(), i);
            DLog.i("JLPalm", "playlistSoundRef: " + ref);
            list.add(ref);
        }

        // The stored refs are replaced as a whole, so removed songs and new positions are kept too.
        // Saves run one after another in the order made, so the last list made is the one stored.
        long playlistId = playlistWithUser.playlist.playlistId;
        // The ref list and id are built on the caller's thread, so the task stores the state as it
        // was at call time.
        disposable.add(Single.create(emitter -> {
                    playlistWithUserDao.clear(playlistId);
                    playlistWithUserDao.insertAll(list);
                })
                .subscribeOn(Schedulers.single())
                .subscribe());
    }

    private void sequencePlaylist() {
        // Copying means later edits to the song list do not reach the order until it is rebuilt;
        // current is left as is and found again by indexOf.
        currentPlaylist = Collections.synchronizedList(new ArrayList<>(playlistWithUser.getSongs()));
    }

    private void shufflePlaylist() {
        sequencePlaylist();
        // Seeded from the clock, so each shuffle gives a fresh order.
        Collections.shuffle(currentPlaylist, new Random(System.currentTimeMillis()));
    }

    public void setSubscription(boolean isSubscription) {
    }

    /**
     * Switching modes rebuilds the order but does not change the shuffle preference; that is left
     * to the caller.
     */
    public void shuffleToNormal() {
        sequencePlaylist();
    }

    public void normalToShuffle() {
        shufflePlaylist();
    }
}
