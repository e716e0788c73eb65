package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import net.branovel.palm.repository.entity.VideoRealm;

/**
 * Room data access for the video table, keyed by videoId.
 */
@Dao
public interface VideoDao {
    /**
     * REPLACE overwrites the stored copy when the same video is opened again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoRealm video);
}
