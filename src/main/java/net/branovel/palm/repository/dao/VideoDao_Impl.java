/*
 * Writes video rows into a Room database through one insert statement, replacing any row with the
 * same videoId. The constructor ties an adapter to the database handle, and insert hands it one
 * entity inside a transaction that commits only when the adapter returns normally.
 */
package net.branovel.palm.repository.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import net.branovel.palm.repository.entity.VideoRealm;

/**
 * Room implementation of VideoDao; the insert runs in its own transaction on the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDao_Impl implements VideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoRealm> __insertionAdapterOfVideoRealm;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // All five columns are written each time, so inserting a video again with a null field clears
    // the value stored before.
    this.__insertionAdapterOfVideoRealm = new EntityInsertionAdapter<VideoRealm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video` (`videoId`,`title`,`thumbnail_url`,`free_yn`,`description`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoRealm value) {
        // videoId is a primitive bound as a long, so it is never NULL. Each String field maps null
        // to SQL NULL.
        stmt.bindLong(1, value.getVideoId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbnailUrl());
        }
        if (value.getFreeYn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFreeYn());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
      }
    };
  }

  @Override
  public void insert(final VideoRealm video) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoRealm.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty, because none of the columns needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
