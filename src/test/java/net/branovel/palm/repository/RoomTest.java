/*
 * Runs the DAOs of PalmRoomDatabase against an in-memory database made fresh for each test, opened
 * before and closed after. One test follows the playlist steps from a new PlaylistRealm through
 * stored sounds and refs to the joined PlaylistWithUser, then clears it; the other stores a
 * DestinationRealm and reads its fields back. Main-thread queries are allowed so the Rx results
 * can be taken with blocking calls on the test thread.
 */
package net.branovel.palm.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.Arrays;
import java.util.List;

import net.branovel.palm.repository.entity.DestinationRealm;
import net.branovel.palm.repository.entity.PlaylistRealm;
import net.branovel.palm.repository.entity.PlaylistSoundRef;
import net.branovel.palm.repository.entity.PlaylistWithUser;
import net.branovel.palm.repository.entity.SoundRealm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    private PalmRoomDatabase db;

    @Before
    public void open() {
        // allowMainThreadQueries lets the blocking reads below run on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PalmRoomDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    private static SoundRealm sound(int id, String name) {
        SoundRealm sound = new SoundRealm();
        sound.setSoundId(id);
        sound.setSoundName(name);
        // padSize is 1000 plus the id, so a sound read back shows which row it came from: id 9
        // gives 1009.
        sound.setPadSize(1000L + id);
        return sound;
    }

    /** The steps PlaylistManager takes: find or create the user's playlist, store sounds, save refs, reload. */
    @Test
    public void playlistKeepsItsSoundsPerUser() {
        PlaylistRealm created = PlaylistRealm.newInstance("user-1", "Playlist");
        db.getPlaylistDao().insert(created);
        PlaylistRealm found = db.getPlaylistDao().findByUserId("user-1").blockingGet();
        assertEquals(created.playlistId, found.playlistId);

        // Sound 11 is stored with no ref, so it must not be among the playlist's songs.
        db.getSoundDao().insertAll(Arrays.asList(sound(7, "Seven"), sound(9, "Nine"), sound(11, "Other")));
        db.getPlaylistWithUserDao().insertAll(Arrays.asList(
                PlaylistSoundRef.newInstance(found.playlistId, 7, 0),
                PlaylistSoundRef.newInstance(found.playlistId, 9, 1)));

        // The join brings the playlist row with it, so its user id can be checked alongside the
        // songs.
        PlaylistWithUser withUser = db.getPlaylistWithUserDao().findByPlaylistId(found.playlistId).blockingGet();
        assertEquals("user-1", withUser.playlist.getUserId());
        List<SoundRealm> songs = withUser.getSongs();
        // Only the two sounds with refs come back.
        assertEquals(2, songs.size());
        // addToPlaylist and calcNextSong find a sound read again from the table in this list
        SoundRealm again = db.getSoundDao().findById(9).blockingGet();
        assertEquals(1009L, again.getPadSize());
        assertTrue(songs.contains(again));
        // A copy of sound 7 with a null name still matches, so the list's matching does not
        // compare names.
        assertTrue(songs.contains(sound(7, null)));

        // clear removes this playlist's refs, after which the reloaded join has no songs.
        db.getPlaylistWithUserDao().clear(found.playlistId);
        assertTrue(db.getPlaylistWithUserDao().findByPlaylistId(found.playlistId).blockingGet().getSongs().isEmpty());
    }

    @Test
    public void destinationKeepsEmkey() {
        DestinationRealm destination = new DestinationRealm();
        destination.setSoundId(7);
        destination.setEmkey("wrapped-key");
        destination.setPadUrl("7.mp3");
        // The emkey and padUrl must come back as written, and findAll must hold just this one
        // record.
        db.getDestinationDao().insert(destination);

        DestinationRealm found = db.getDestinationDao().findBySoundId(7).blockingGet();
        assertEquals("wrapped-key", found.getEmkey());
        assertEquals("7.mp3", found.getPadUrl());
        assertEquals(1, db.getDestinationDao().findAll().blockingFirst().size());
    }
}
