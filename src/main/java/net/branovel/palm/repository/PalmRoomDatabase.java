package net.branovel.palm.repository;

import androidx.room.RoomDatabase;

import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.ScoreDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.dao.VideoDao;

/**
 * Room generates the subclass and the DAO implementations behind these getters.
 * PalmDatabaseProvider builds the single instance, backed by the file "palmdb.db".
 */
public abstract class PalmRoomDatabase extends RoomDatabase {
    public abstract PlaylistDao getPlaylistDao();

    public abstract PlaylistWithUserDao getPlaylistWithUserDao();

    public abstract VideoDao getVideoDao();

    public abstract SoundDao getSoundDao();

    public abstract DestinationDao getDestinationDao();

    public abstract ScoreDao getScoreDao();

    public abstract SubscriptionDao getSubscriptionDao();

    public abstract IAPProductDao getIAPProductDao();
}
