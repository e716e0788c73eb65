/*
 * Implements the destination queries on top of a RoomDatabase, turning DestinationRealm objects
 * into bound SQL parameters and cursor rows back into objects. The constructor builds one
 * prepared-statement adapter each for insert, delete and update, and each write method runs its
 * adapter inside a transaction of its own. The two reads prepare their query up front but defer
 * running it to an RxJava Callable, so the database is not touched until a subscriber arrives.
 * Rows are matched on soundId, which both the delete and the update statements use in their WHERE
 * clause.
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

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.branovel.palm.repository.entity.DestinationRealm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DestinationDao_Impl implements DestinationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DestinationRealm> __insertionAdapterOfDestinationRealm;

  private final EntityDeletionOrUpdateAdapter<DestinationRealm> __deletionAdapterOfDestinationRealm;

  private final EntityDeletionOrUpdateAdapter<DestinationRealm> __updateAdapterOfDestinationRealm;

  public DestinationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes all four columns; INSERT OR REPLACE means a row whose key already exists is removed
    // and rewritten rather than rejected.
    this.__insertionAdapterOfDestinationRealm = new EntityInsertionAdapter<DestinationRealm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `destination` (`soundId`,`emkey`,`pad_url`,`preview_url`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DestinationRealm value) {
        stmt.bindLong(1, value.getSoundId());
        // Null strings go through bindNull so the column stores SQL NULL; the same pattern repeats
        // for every string column here and in the update binder.
        if (value.getEmkey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmkey());
        }
        if (value.getPadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPadUrl());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreviewUrl());
        }
      }
    };
    // Only soundId is bound, so every other field of the passed object is ignored when deleting.
    this.__deletionAdapterOfDestinationRealm = new EntityDeletionOrUpdateAdapter<DestinationRealm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `destination` WHERE `soundId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DestinationRealm value) {
        stmt.bindLong(1, value.getSoundId());
      }
    };
    // The new values fill placeholders 1 to 4 and the same soundId fills placeholder 5 for the
    // WHERE clause, so the row is found by the object's own key; an object whose soundId matches
    // no row changes nothing.
    this.__updateAdapterOfDestinationRealm = new EntityDeletionOrUpdateAdapter<DestinationRealm>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `destination` SET `soundId` = ?,`emkey` = ?,`pad_url` = ?,`preview_url` = ? WHERE `soundId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DestinationRealm value) {
        stmt.bindLong(1, value.getSoundId());
        if (value.getEmkey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmkey());
        }
        if (value.getPadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPadUrl());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreviewUrl());
        }
        stmt.bindLong(5, value.getSoundId());
      }
    };
  }

  @Override
  public void insert(final DestinationRealm destinationRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back; delete and update use the same shape.
    try {
      __insertionAdapterOfDestinationRealm.insert(destinationRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DestinationRealm destinationRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded here, so deleting a missing
      // row is silent.
      __deletionAdapterOfDestinationRealm.handle(destinationRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DestinationRealm destinationRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDestinationRealm.handle(destinationRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<DestinationRealm> findBySoundId(final int sound_id) {
    final String _sql = "select * from destination where soundId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, outside the Callable, so the same soundId applies every time the
    // Single is subscribed.
    _statement.bindLong(_argIndex, sound_id);
    // RxRoom runs the Callable for each subscription, and an exception thrown inside it reaches
    // the subscriber as an error signal.
    return RxRoom.createSingle(new Callable<DestinationRealm>() {
      @Override
      public DestinationRealm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a schema lacking any of them fails here rather than
          // reading the wrong field.
          final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
          final int _cursorIndexOfEmkey = CursorUtil.getColumnIndexOrThrow(_cursor, "emkey");
          final int _cursorIndexOfPadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_url");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
          final DestinationRealm _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new DestinationRealm();
            final int _tmpSoundId;
            _tmpSoundId = _cursor.getInt(_cursorIndexOfSoundId);
            _result.setSoundId(_tmpSoundId);
            final String _tmpEmkey;
            if (_cursor.isNull(_cursorIndexOfEmkey)) {
              _tmpEmkey = null;
            } else {
              _tmpEmkey = _cursor.getString(_cursorIndexOfEmkey);
            }
            _result.setEmkey(_tmpEmkey);
            final String _tmpPadUrl;
            if (_cursor.isNull(_cursorIndexOfPadUrl)) {
              _tmpPadUrl = null;
            } else {
              _tmpPadUrl = _cursor.getString(_cursorIndexOfPadUrl);
            }
            _result.setPadUrl(_tmpPadUrl);
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            _result.setPreviewUrl(_tmpPreviewUrl);
          } else _result  = null;
          // An empty cursor leaves _result null, which becomes EmptyResultSetException so the
          // Single fails instead of emitting null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when the Callable is garbage-collected, because
      // each new subscription needs it still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<DestinationRealm>> findAll() {
    final String _sql = "select * from destination";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table to watch; after each change to destination the
    // Callable runs again and the Flowable emits a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"destination"}, new Callable<List<DestinationRealm>>() {
      @Override
      public List<DestinationRealm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
          final int _cursorIndexOfEmkey = CursorUtil.getColumnIndexOrThrow(_cursor, "emkey");
          final int _cursorIndexOfPadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_url");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
          // Pre-sized to the row count; an empty table yields an empty list, never null.
          final List<DestinationRealm> _result = new ArrayList<DestinationRealm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DestinationRealm _item;
            _item = new DestinationRealm();
            final int _tmpSoundId;
            _tmpSoundId = _cursor.getInt(_cursorIndexOfSoundId);
            _item.setSoundId(_tmpSoundId);
            final String _tmpEmkey;
            if (_cursor.isNull(_cursorIndexOfEmkey)) {
              _tmpEmkey = null;
            } else {
              _tmpEmkey = _cursor.getString(_cursorIndexOfEmkey);
            }
            _item.setEmkey(_tmpEmkey);
            final String _tmpPadUrl;
            if (_cursor.isNull(_cursorIndexOfPadUrl)) {
              _tmpPadUrl = null;
            } else {
              _tmpPadUrl = _cursor.getString(_cursorIndexOfPadUrl);
            }
            _item.setPadUrl(_tmpPadUrl);
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            _item.setPreviewUrl(_tmpPreviewUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column maps to an int or a String without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
