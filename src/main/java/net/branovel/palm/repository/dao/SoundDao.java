/*
 * Declares the Room data access contract for the `sound` table. It offers single and batch
 * upserts, delete and update keyed by soundId, and three reactive lookups that differ in how they
 * report a missing row.
 */
package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

import net.branovel.palm.repository.entity.SoundRealm;

@Dao
public interface SoundDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SoundRealm sound);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SoundRealm> soundList);

    @Delete
    void delete(SoundRealm sound);

    @Update
    void update(SoundRealm sound);

    /**
     * Fails with an error rather than emitting when no row has this soundId; use maybeFindById to
     * get an empty completion instead.
     */
    @Query("select * from sound where soundId = :soundId")
    Single<SoundRealm> findById(int soundId);

    @Query("select * from sound where soundId = :soundId")
    Maybe<SoundRealm> maybeFindById(int soundId);

    /**
     * Keeps emitting the matching rows each time the table changes; ids with no row are just
     * absent from the list.
     */
    @Query("select * from sound where soundId in ( :soundIds )")
    Flowable<List<SoundRealm>> findAll(List<Integer> soundIds);
}
