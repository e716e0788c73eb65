/*
 * Declares the writes on the playlist_sound_ref link table and one read that loads a playlist with
 * its linked sounds; inserts skip conflicting rows, clear drops every link of one playlist, and
 * the read runs inside a transaction.
 */
package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import io.reactivex.Single;

import java.util.List;

import net.branovel.palm.repository.entity.PlaylistSoundRef;
import net.branovel.palm.repository.entity.PlaylistWithUser;

@Dao
public interface PlaylistWithUserDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(PlaylistSoundRef playlistSoundRef);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<PlaylistSoundRef> playlistSoundRefs);

    @Query("delete from playlist_sound_ref where playlistId = :playlistId")
    void clear(long playlistId);

    @Transaction
    @Query("select * from Playlist where playlistId = :playlistId limit 1")
    Single<PlaylistWithUser> findByPlaylistId(long playlistId);
}
