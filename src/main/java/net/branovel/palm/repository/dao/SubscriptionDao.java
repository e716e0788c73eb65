/*
 * Declares Room access to the `subscription` table: upsert, delete, a replacing update and a live
 * query over every row.
 */
package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

import net.branovel.palm.repository.entity.SubscriptionRealm;

@Dao
public interface SubscriptionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SubscriptionRealm subscription);

    @Delete
    void delete(SubscriptionRealm subscription);

    /**
     * REPLACE makes a constraint conflict during the update replace the clashing row instead of
     * aborting.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(SubscriptionRealm subscription);

    /**
     * Emits the full table again after each change to `subscription`.
     */
    @Query("SELECT * FROM subscription")
    Flowable<List<SubscriptionRealm>> findAll();
}
