/*
 * Lazily builds one Room database file, palmdb.db, using double-checked locking; the volatile
 * field makes the finished instance visible to other threads. Later calls return that instance and
 * ignore their context.
 */
package net.branovel.palm.repository;

import android.content.Context;

import androidx.room.Room;

public class PalmDatabaseProvider {
    private static volatile PalmRoomDatabase INSTANCE;

    private PalmDatabaseProvider() {
    }

    public static PalmRoomDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PalmRoomDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context, PalmRoomDatabase.class, "palmdb.db")
                            .build();
                }
            }
        }

        return INSTANCE;
    }
}
