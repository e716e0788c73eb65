/*
 * Result type for Room that pairs one playlist row with the sounds linked to it through
 * playlist_sound_ref.
 */
package net.branovel.palm.repository.entity;

import androidx.room.Embedded;
import androidx.room.Junction;
import androidx.room.Relation;

import java.util.List;

/**
 * A playlist with the sounds joined to it through playlist_sound_ref.
 */
public class PlaylistWithUser {

    @Embedded
    public PlaylistRealm playlist;

    /**
     * Takes the playlist's playlistId, finds junction rows with that playlistId, and loads the
     * SoundRealm rows whose soundId they hold.
     */
    @Relation(parentColumn = "playlistId", entityColumn = "soundId",
            associateBy = @Junction(PlaylistSoundRef.class))
    private List<SoundRealm> songs;

    public List<SoundRealm> getSongs() {
        return songs;
    }

    public void setSongs(List<SoundRealm> songs) {
        this.songs = songs;
    }
}
