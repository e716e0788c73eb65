/*
 * Declares Room data access for the destination table: a single-row insert that overwrites on key
 * conflict, delete, update, a one-shot lookup by soundId and a live list of all rows.
 */
package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import net.branovel.palm.repository.entity.DestinationRealm;

@Dao
public interface DestinationDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DestinationRealm destinationRealm);

    @Delete
    void delete(DestinationRealm destinationRealm);

    @Update
    void update (DestinationRealm destinationRealm);

    /**
     * Signals an error instead of a value when no row has this soundId.
     */
    @Query("select * from destination where soundId = :sound_id")
    Single<DestinationRealm> findBySoundId(int sound_id);

    @Query("select * from destination")
    Flowable<List<DestinationRealm>> findAll();

}
