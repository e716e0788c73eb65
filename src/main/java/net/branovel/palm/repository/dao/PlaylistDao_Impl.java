/*
 * Stores, removes, changes and looks up rows of the `playlist` table on the given RoomDatabase.
 * The constructor builds three reusable statement adapters. Each adapter holds one SQL string and
 * a bind routine that copies PlaylistRealm fields into positional parameters. insert, delete and
 * update each run one adapter call inside its own transaction. findByUserId binds its argument
 * straight away but does not read until the returned Single is subscribed.
 */
package net.branovel.palm.repository.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.branovel.palm.repository.entity.PlaylistRealm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDao_Impl implements PlaylistDao {
  // Database used by all three adapters and by the lookup query; every read and write in this
  // class goes through it.
  private final RoomDatabase __db;

  // Writes a whole row with INSERT OR REPLACE, so a row that conflicts with an existing one
  // replaces it instead of raising an error.
  private final EntityInsertionAdapter<PlaylistRealm> __insertionAdapterOfPlaylistRealm;

  private final EntityDeletionOrUpdateAdapter<PlaylistRealm> __deletionAdapterOfPlaylistRealm;

  private final EntityDeletionOrUpdateAdapter<PlaylistRealm> __updateAdapterOfPlaylistRealm;

  public PlaylistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistRealm = new EntityInsertionAdapter<PlaylistRealm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `playlist` (`playlistId`,`userId`,`name`,`jacketImgUrl`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistRealm value) {
        // playlistId is bound directly, while each of the three string columns binds SQL NULL when
        // its getter returns null, so an absent value is stored as NULL.
        stmt.bindLong(1, value.playlistId);
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getJacketImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJacketImgUrl());
        }
      }
    };
    // Only playlistId is bound, so the other fields of the passed object play no part in choosing
    // which row is deleted.
    this.__deletionAdapterOfPlaylistRealm = new EntityDeletionOrUpdateAdapter<PlaylistRealm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `playlist` WHERE `playlistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistRealm value) {
        stmt.bindLong(1, value.playlistId);
      }
    };
    this.__updateAdapterOfPlaylistRealm = new EntityDeletionOrUpdateAdapter<PlaylistRealm>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 and parameter 5 both come from playlistId, so the row is found by its key
        // and the key stays the same; if no row has that id, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `playlist` SET `playlistId` = ?,`userId` = ?,`name` = ?,`jacketImgUrl` = ? WHERE `playlistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistRealm value) {
        stmt.bindLong(1, value.playlistId);
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getJacketImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJacketImgUrl());
        }
        stmt.bindLong(5, value.playlistId);
      }
    };
  }

  @Override
  public void insert(final PlaylistRealm playlist) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistRealm.insert(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PlaylistRealm playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, but the count is discarded, so deleting a
      // playlist that is not stored passes silently.
      __deletionAdapterOfPlaylistRealm.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PlaylistRealm playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The updated-row count is discarded too, so an update that matches no row looks the same to
      // the caller as one that succeeded.
      __updateAdapterOfPlaylistRealm.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<PlaylistRealm> findByUserId(final String userId) {
    // Because of limit 1, when several playlists share a userId only one row is returned, and with
    // no ORDER BY the query does not fix which one.
    final String _sql = "select * from playlist where userId = ? limit 1";
    // The query is acquired and bound once per call, and every subscription of the returned Single
    // reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Nothing touches the database until the Single is subscribed; the Callable runs on the
    // subscribing thread unless the caller applies a scheduler.
    return RxRoom.createSingle(new Callable<PlaylistRealm>() {
      @Override
      public PlaylistRealm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the column order of
          // select *; a missing column throws.
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfJacketImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jacketImgUrl");
          final PlaylistRealm _result;
          // Only the first row is read; with no row, _result stays null.
          if(_cursor.moveToFirst()) {
            _result = new PlaylistRealm();
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            _result.playlistId = _tmpPlaylistId;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpJacketImgUrl;
            if (_cursor.isNull(_cursorIndexOfJacketImgUrl)) {
              _tmpJacketImgUrl = null;
            } else {
              _tmpJacketImgUrl = _cursor.getString(_cursorIndexOfJacketImgUrl);
            }
            _result.setJacketImgUrl(_tmpJacketImgUrl);
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException, which the Single delivers as an
          // error instead of emitting null. For example, an unknown userId ends in onError.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including the throw for an empty result.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is finalized, not after each read.
        _statement.release();
      }
    });
  }

  // Returns an empty list because every mapped column is a long or a String, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
