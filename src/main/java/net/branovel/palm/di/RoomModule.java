/*
 * Opens the app's Room database and exposes its DAOs. provideDatabase builds a PalmRoomDatabase
 * from a Context. Each DAO method asks the database it is given for one DAO. A DAO is therefore
 * tied to whichever database instance was passed in, so the DAOs share state only if every DAO
 * call receives the same database object.
 */
package net.branovel.palm.di;

import android.content.Context;

import androidx.room.Room;

import net.branovel.palm.repository.PalmRoomDatabase;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.ScoreDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.dao.VideoDao;

public class RoomModule {
    PalmRoomDatabase provideDatabase(Context context){
        // Each call builds a new database object over the file "palm.db". Room rejects queries on
        // the main thread because allowMainThreadQueries is not set.
        return Room.databaseBuilder(context, PalmRoomDatabase.class,"palm.db")
                .build();
    }

    DestinationDao provideDestinationDao(PalmRoomDatabase db){
        // The DAO belongs to this database instance; the remaining DAO methods follow the same
        // pattern.
        return db.getDestinationDao();
    }

    PlaylistDao providePlaylistDao(PalmRoomDatabase db){
        return db.getPlaylistDao();
    }

    ScoreDao provideScoreDao(PalmRoomDatabase db){
        return db.getScoreDao();
    }

    SoundDao provideSoundDao(PalmRoomDatabase db){
        return db.getSoundDao();
    }

    SubscriptionDao provideSubscriptionDao(PalmRoomDatabase db){
        return db.getSubscriptionDao();
    }

    VideoDao provideVideoDao(PalmRoomDatabase db){
        return db.getVideoDao();
    }

    IAPProductDao provideIAPProductDao(PalmRoomDatabase db){
        return db.getIAPProductDao();
    }

    PlaylistWithUserDao providePlaylistWithUserDao(PalmRoomDatabase db){
        return db.getPlaylistWithUserDao();
    }

}
