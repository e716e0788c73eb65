/*
 * Declares Room access for the playlist table: an insert that replaces a conflicting row, delete,
 * update, and a one-shot lookup of a user's playlist.
 */
package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Single;

import net.branovel.palm.repository.entity.PlaylistRealm;

@Dao
public interface PlaylistDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlaylistRealm playlistRealm);

    @Delete
    void delete(PlaylistRealm playlistRealm);

    @Update
    void update (PlaylistRealm playlistRealm);

    /**
     * limit 1 keeps just one row even if the user has several.
     */
    @Query("select * from playlist where userId = :userId limit 1")
    Single<PlaylistRealm> findByUserId(String userId);


}
