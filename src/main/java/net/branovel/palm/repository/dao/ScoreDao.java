package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import net.branovel.palm.repository.entity.ScoreRealm;

/**
 * The Interface Score dao.
 */
@Dao
public interface ScoreDao {

    /**
     * Insert.
     *
     * @param scoreRealm the score realm
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(ScoreRealm scoreRealm);

    /**
     * Delete.
     *
     * @param scoreRealm the score realm
     */
    @Delete
    void delete(ScoreRealm scoreRealm);

    /**
     * Update.
     *
     * @param scoreRealm the score realm
     */
    @Update
    void update(ScoreRealm scoreRealm);
}
