/*
 * Links one playlist to one sound and stores the sound's position; newInstance fills all three
 * fields, and toString prints them.
 */
package net.branovel.palm.repository.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Junction row: one sound in one playlist, at position sortOrder.
 */
@Entity(tableName = "playlist_sound_ref", primaryKeys = {"playlistId", "soundId"})
public class PlaylistSoundRef {

    // Together with soundId this forms the composite key, so a sound can appear at most once in a
    // playlist.
    public long playlistId;
    public int soundId;
    // Stored in column sort_order. Nothing here checks that positions are unique or contiguous.
    @ColumnInfo(name = "sort_order")
    public int sortOrder;

    public static PlaylistSoundRef newInstance(long playlistId, int soundId, int sortOrder) {
        PlaylistSoundRef ref = new PlaylistSoundRef();
        ref.playlistId = playlistId;
        ref.soundId = soundId;
        ref.sortOrder = sortOrder;
        return ref;
    }

    @Override
    public String toString() {
        return "PlaylistSoundRef{" +
                "playlistId=" + playlistId +
                ", soundId=" + soundId +
                ", sortOrder=" + sortOrder +
                '}';
    }
}
