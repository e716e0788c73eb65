/*
 * Drives the PlaylistManager of the running PalmApp over a playlist written through the manager's
 * own DAOs, then checks nextSong, previousSong, isLastSong and deletion under the repeat and
 * shuffle settings the app keeps in its prefManager. Setup writes the playlist before calling
 * init, then waits on isPlayable before any test runs. The tests change repeat and shuffle only
 * through the app's toggles, so each expected order rests on the state those toggles leave.
 */
package net.branovel.palm.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.branovel.palm.AppHost;
import net.branovel.palm.PalmApp;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.repository.entity.PlaylistRealm;
import net.branovel.palm.repository.entity.PlaylistSoundRef;
import net.branovel.palm.repository.entity.SoundRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The play order rules of the app's PlaylistManager over a stored playlist of sounds 1, 2, 3. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private PalmApp app;
    private PlaylistManager manager;
    private PlaylistRealm playlist;

    @Before
    public void loadStoredPlaylist() throws Exception {
        app = (PalmApp) RuntimeEnvironment.getApplication();
        manager = app.playlistManager;
        playlist = PlaylistRealm.newInstance("listener@palm.test", "Playlist");
        // The inserts run on the io scheduler and blockingAwait holds the test until they finish,
        // so init finds all three sounds stored.
        Completable.fromAction(() -> {
            manager.dao.insert(playlist);
            List<PlaylistSoundRef> refs = new ArrayList<>();
            for (int id = 1; id <= 3; id++) {
                SoundRealm sound = new SoundRealm();
                sound.setSoundId(id);
                manager.soundDao.insert(sound);
                // Sound id minus one is its position, so the stored order is 1, 2, 3.
                refs.add(PlaylistSoundRef.newInstance(playlist.playlistId, id, id - 1));
            }
            manager.playlistWithUserDao.insertAll(refs);
        }).subscribeOn(Schedulers.io()).blockingAwait();
        // The same user id as the playlist above, so init loads this playlist.
        manager.init("listener@palm.test");
        Waits.until("the playlist to load", manager::isPlayable);
    }

    /**
     * Advances the play order and returns the id of the song it lands on.
     */
    private int next() {
        return manager.nextSong().getSoundId();
    }

    /**
     * Reads the playlist back from the database on the io scheduler, not from the manager's order
     * in memory.
     */
    private List<SoundRealm> storedSongs() {
        return manager.playlistWithUserDao.findByPlaylistId(playlist.playlistId).subscribeOn(Schedulers.io()).blockingGet().getSongs();
    }

    @Test
    public void normalStopsAtTheLastSongLoopWrapsAndPreviousWrapsFromTheFirst() {
        // In the default mode three calls walk 1, 2, 3; a fourth stays on 3 rather than wrapping.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(next(), next(), next()));
        assertTrue(manager.isLastSong());
        assertEquals(3, next());

        // One toggle from the default turns on Loop: then 3 is no longer last, next wraps to 1,
        // and previous from 1 wraps back to 3.
        app.prefManager.toggleRepeat(); // Loop
        assertFalse(manager.isLastSong());
        assertEquals(1, next());
        assertEquals(3, manager.previousSong().getSoundId());
    }

    @Test
    public void previousBeforeAnySongHasPlayedGoesToTheLastSong() {
        assertEquals(3, manager.previousSong().getSoundId());
    }

    @Test
    public void shuffleKeepsTheSongsAndNormalRestoresTheStoredOrder() {
        // With Loop on, three shuffled calls must still give sounds 1, 2 and 3 once each.
        app.prefManager.toggleRepeat(); // Loop
        app.toggleShuffle();
        assertTrue(app.prefManager.isShuffle());
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(Arrays.asList(next(), next(), next())));

        app.toggleShuffle();
        assertFalse(app.prefManager.isShuffle());
        // Once shuffle is off the stored order holds again, so whatever comes first is followed by
        // its successor with wrap: first % 3 + 1 turns 3 into 1 and 1 into 2.
        int first = next();
        assertEquals(first % 3 + 1, next());
    }

    @Test
    public void aDeletedSongStaysDeletedInTheStoredPlaylist() throws Exception {
        // Deletes the first stored sound, then sound 5, which was never in the playlist; the test
        // expects the second call to change nothing stored.
        app.deleteFromPlaylist(storedSongs().get(0));
        SoundRealm absent = new SoundRealm();
        absent.setSoundId(5);
        app.deleteFromPlaylist(absent);
        // Deletion reaches storage later, so the test polls until two rows remain.
        Waits.until("the stored playlist to lose sound 1", () -> storedSongs().size() == 2);
        List<Integer> stored = new ArrayList<>();
        for (SoundRealm sound : storedSongs()) {
            stored.add(sound.getSoundId());
        }
        assertEquals(Arrays.asList(2, 3), stored);
    }

    @Test
    public void deletedSongsLeaveThePlayOrder() throws Exception {
        app.prefManager.toggleRepeat(); // Loop
        // Deletes sound 2, index 1 of the stored order; with Loop on the test expects next to
        // cycle 3, 1, 3 over the sounds left and never land on 2.
        app.deleteFromPlaylist(storedSongs().get(1));
        assertEquals(Arrays.asList(3, 1, 3), Arrays.asList(next(), next(), next()));

        // deleteAll's effect is not seen at once, so the test polls until nothing is playable.
        manager.deleteAll();
        Waits.until("the play order to empty", () -> !manager.isPlayable());
    }

    /** No stand-in server runs here, so every request of the app fails as it does off line. */
    @Test
    public void aSoundPlayedOffLineLeavesNoErrorUnhandled() throws Exception {
        // Errors no subscriber handles go to RxJava's global handler; collecting them here lets
        // the test fail on any of them, and finally puts the default handler back for later tests.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            SoundRealm sound = storedSongs().get(0);
            // The preview URL points at the app's base API, which nothing answers here.
            sound.setPreviewUrl(app.getString(R.string.baseAPI) + "1_preview.mp3");
            // Hands the sound to the player's subject as if it were chosen to play; AppHost.settle
            // lets the work that follows run before the list is checked.
            app.player.getSubject().onNext(sound);
            AppHost.settle();
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
