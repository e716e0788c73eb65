/*
 * Declares the Room schema: eight entity classes at version 1, plus one abstract accessor for each
 * of the eight DAOs, which Room implements.
 */
package net.branovel.palm.repository;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.ScoreDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.dao.VideoDao;
import net.branovel.palm.repository.entity.DestinationRealm;
import net.branovel.palm.repository.entity.IAPProductRealm;
import net.branovel.palm.repository.entity.PlaylistRealm;
import net.branovel.palm.repository.entity.PlaylistSoundRef;
import net.branovel.palm.repository.entity.ScoreRealm;
import net.branovel.palm.repository.entity.SoundRealm;
import net.branovel.palm.repository.entity.SubscriptionRealm;
import net.branovel.palm.repository.entity.VideoRealm;

/**
 * Changing any entity's columns needs a higher version and a migration, or Room fails to open an
 * existing palmdb.db.
 */
@Database(entities = {PlaylistRealm.class, PlaylistSoundRef.class, VideoRealm.class, SoundRealm.class,
        DestinationRealm.class, ScoreRealm.class, SubscriptionRealm.class, IAPProductRealm.class}, version = 1)
public abstract class PalmRoomDatabase extends RoomDatabase {
    // Each getter returns a DAO bound to this database instance; obtain the database through
    // PalmDatabaseProvider so every caller shares one instance.
    public abstract PlaylistDao getPlaylistDao();

    public abstract PlaylistWithUserDao getPlaylistWithUserDao();

    public abstract VideoDao getVideoDao();

    public abstract SoundDao getSoundDao();

    public abstract DestinationDao getDestinationDao();

    public abstract ScoreDao getScoreDao();

    public abstract SubscriptionDao getSubscriptionDao();

    public abstract IAPProductDao getIAPProductDao();
}
