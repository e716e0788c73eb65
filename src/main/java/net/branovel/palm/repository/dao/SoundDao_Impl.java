/*
 * Implements SoundDao on a RoomDatabase. The constructor builds three statement adapters that map
 * a SoundRealm's eleven fields onto the `sound` columns, and each write method runs one adapter
 * inside its own transaction. Each read binds its arguments into a pooled RoomSQLiteQuery when the
 * method is called. It then hands RxJava a Callable that opens a cursor, copies rows into new
 * SoundRealm objects and closes the cursor. So the SQL runs on each subscription, not on the call,
 * and the pooled statement is given back only when that Callable is finalized.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.branovel.palm.repository.entity.SoundRealm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SoundDao_Impl implements SoundDao {
  // The database shared by every adapter and query; all transactions and cursors below go through
  // it.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so inserting a SoundRealm whose soundId already exists
  // overwrites that row instead of failing.
  private final EntityInsertionAdapter<SoundRealm> __insertionAdapterOfSoundRealm;

  // Deletes by soundId alone, so only the key of the passed object matters; its other fields are
  // ignored.
  private final EntityDeletionOrUpdateAdapter<SoundRealm> __deletionAdapterOfSoundRealm;

  // Uses UPDATE OR ABORT, so a constraint violation aborts the statement and the exception reaches
  // the caller's transaction.
  private final EntityDeletionOrUpdateAdapter<SoundRealm> __updateAdapterOfSoundRealm;

  // Adapters are built once here and reused for every call, each compiling its SQL lazily from
  // createQuery.
  public SoundDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSoundRealm = new EntityInsertionAdapter<SoundRealm>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes below: soundId is 1, the seven text columns are
        // 2 to 8 and 10, and pad_size and preview_size are 9 and 11.
        return "INSERT OR REPLACE INTO `sound` (`soundId`,`jacket_img_url`,`album_name`,`artist_name`,`sound_name`,`lyrics`,`free_yn`,`pad_url`,`pad_size`,`preview_url`,`preview_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SoundRealm value) {
        // Strings go through a null check because bindString cannot take null; the numeric fields
        // are bound directly as longs.
        stmt.bindLong(1, value.getSoundId());
        if (value.getJacketImgUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJacketImgUrl());
        }
        if (value.getAlbumName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlbumName());
        }
        if (value.getArtistName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getArtistName());
        }
        if (value.getSoundName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSoundName());
        }
        if (value.getLyrics() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLyrics());
        }
        if (value.getFreeYn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFreeYn());
        }
        if (value.getPadUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPadUrl());
        }
        stmt.bindLong(9, value.getPadSize());
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPreviewUrl());
        }
        stmt.bindLong(11, value.getPreviewSize());
      }
    };
    this.__deletionAdapterOfSoundRealm = new EntityDeletionOrUpdateAdapter<SoundRealm>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled from the entity's soundId in bind below.
        return "DELETE FROM `sound` WHERE `soundId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SoundRealm value) {
        stmt.bindLong(1, value.getSoundId());
      }
    };
    this.__updateAdapterOfSoundRealm = new EntityDeletionOrUpdateAdapter<SoundRealm>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: eleven SET values in the same order as the insert, plus the soundId
        // again for the WHERE clause.
        return "UPDATE OR ABORT `sound` SET `soundId` = ?,`jacket_img_url` = ?,`album_name` = ?,`artist_name` = ?,`sound_name` = ?,`lyrics` = ?,`free_yn` = ?,`pad_url` = ?,`pad_size` = ?,`preview_url` = ?,`preview_size` = ? WHERE `soundId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SoundRealm value) {
        stmt.bindLong(1, value.getSoundId());
        if (value.getJacketImgUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJacketImgUrl());
        }
        if (value.getAlbumName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlbumName());
        }
        if (value.getArtistName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getArtistName());
        }
        if (value.getSoundName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSoundName());
        }
        if (value.getLyrics() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLyrics());
        }
        if (value.getFreeYn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFreeYn());
        }
        if (value.getPadUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPadUrl());
        }
        stmt.bindLong(9, value.getPadSize());
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPreviewUrl());
        }
        stmt.bindLong(11, value.getPreviewSize());
        // Binding the same soundId in SET and WHERE means an update can never change a row's key;
        // to move a sound to a new id, delete and insert instead.
        stmt.bindLong(12, value.getSoundId());
      }
    };
  }

  @Override
  public void insert(SoundRealm sound) {
    // Throws if called from inside a suspending transaction, where a blocking transaction on this
    // thread would be unsafe.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSoundRealm.insert(sound);
      // If the adapter throws, this line is skipped and endTransaction in finally rolls the write
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<SoundRealm> soundList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so one failing row undoes the whole batch; with
      // REPLACE, duplicate ids in the list leave the last one in the table.
      __insertionAdapterOfSoundRealm.insert(soundList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SoundRealm sound) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row that is not there is not an error; the delete simply affects nothing.
      __deletionAdapterOfSoundRealm.handle(sound);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SoundRealm sound) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this soundId, nothing is updated and no error is raised.
      __updateAdapterOfSoundRealm.handle(sound);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<SoundRealm> findById(int soundId) {
    final String _sql = "select * from sound where soundId = ?";
    // Takes a statement from Room's shared pool with room for one argument; it stays bound and
    // reused for every subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, soundId);
    // The Callable runs when the Single is subscribed, so calling findById alone touches no data.
    return RxRoom.createSingle(new Callable<SoundRealm>() {
      @Override
      public SoundRealm call() throws Exception {
        // Passing false reads the cursor in place without copying it, and null means the query
        // cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up once by name and fail loudly if the table lacks a column, rather
          // than reading the wrong one.
          final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
          final int _cursorIndexOfJacketImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jacket_img_url");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
          final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_name");
          final int _cursorIndexOfSoundName = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_name");
          final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
          final int _cursorIndexOfFreeYn = CursorUtil.getColumnIndexOrThrow(_cursor, "free_yn");
          final int _cursorIndexOfPadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_url");
          final int _cursorIndexOfPadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_size");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
          final int _cursorIndexOfPreviewSize = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_size");
          final SoundRealm _result;
          // Only the first row is read; since the query matches on soundId, at most one row is
          // expected.
          if(_cursor.moveToFirst()) {
            _result = new SoundRealm();
            _result.setSoundId(_cursor.getInt(_cursorIndexOfSoundId));
            _result.setJacketImgUrl(_cursor.isNull(_cursorIndexOfJacketImgUrl) ? null : _cursor.getString(_cursorIndexOfJacketImgUrl));
            _result.setAlbumName(_cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName));
            _result.setArtistName(_cursor.isNull(_cursorIndexOfArtistName) ? null : _cursor.getString(_cursorIndexOfArtistName));
            _result.setSoundName(_cursor.isNull(_cursorIndexOfSoundName) ? null : _cursor.getString(_cursorIndexOfSoundName));
            _result.setLyrics(_cursor.isNull(_cursorIndexOfLyrics) ? null : _cursor.getString(_cursorIndexOfLyrics));
            _result.setFreeYn(_cursor.isNull(_cursorIndexOfFreeYn) ? null : _cursor.getString(_cursorIndexOfFreeYn));
            _result.setPadUrl(_cursor.isNull(_cursorIndexOfPadUrl) ? null : _cursor.getString(_cursorIndexOfPadUrl));
            _result.setPadSize(_cursor.getLong(_cursorIndexOfPadSize));
            _result.setPreviewUrl(_cursor.isNull(_cursorIndexOfPreviewUrl) ? null : _cursor.getString(_cursorIndexOfPreviewUrl));
            _result.setPreviewSize(_cursor.getLong(_cursorIndexOfPreviewSize));
          } else {
            _result = null;
          }
          // Turns the missing row into an error, so subscribers see onError with
          // EmptyResultSetException instead of a null value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the empty-result
          // check throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the statement back to the pool only once the Callable is garbage-collected, so it
        // is held as long as the Single is reachable.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<SoundRealm> maybeFindById(int soundId) {
    final String _sql = "select * from sound where soundId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, soundId);
    // Maybe.fromCallable completes empty when the Callable returns null, which is how a missing
    // soundId is reported here.
    return Maybe.fromCallable(new Callable<SoundRealm>() {
      @Override
      public SoundRealm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
          final int _cursorIndexOfJacketImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jacket_img_url");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
          final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_name");
          final int _cursorIndexOfSoundName = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_name");
          final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
          final int _cursorIndexOfFreeYn = CursorUtil.getColumnIndexOrThrow(_cursor, "free_yn");
          final int _cursorIndexOfPadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_url");
          final int _cursorIndexOfPadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_size");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
          final int _cursorIndexOfPreviewSize = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_size");
          final SoundRealm _result;
          if(_cursor.moveToFirst()) {
            _result = new SoundRealm();
            _result.setSoundId(_cursor.getInt(_cursorIndexOfSoundId));
            _result.setJacketImgUrl(_cursor.isNull(_cursorIndexOfJacketImgUrl) ? null : _cursor.getString(_cursorIndexOfJacketImgUrl));
            _result.setAlbumName(_cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName));
            _result.setArtistName(_cursor.isNull(_cursorIndexOfArtistName) ? null : _cursor.getString(_cursorIndexOfArtistName));
            _result.setSoundName(_cursor.isNull(_cursorIndexOfSoundName) ? null : _cursor.getString(_cursorIndexOfSoundName));
            _result.setLyrics(_cursor.isNull(_cursorIndexOfLyrics) ? null : _cursor.getString(_cursorIndexOfLyrics));
            _result.setFreeYn(_cursor.isNull(_cursorIndexOfFreeYn) ? null : _cursor.getString(_cursorIndexOfFreeYn));
            _result.setPadUrl(_cursor.isNull(_cursorIndexOfPadUrl) ? null : _cursor.getString(_cursorIndexOfPadUrl));
            _result.setPadSize(_cursor.getLong(_cursorIndexOfPadSize));
            _result.setPreviewUrl(_cursor.isNull(_cursorIndexOfPreviewUrl) ? null : _cursor.getString(_cursorIndexOfPreviewUrl));
            _result.setPreviewSize(_cursor.getLong(_cursorIndexOfPreviewSize));
          } else {
            _result = null;
          }
          // Null when no row matched; see the fromCallable note above for what subscribers
          // receive.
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

  @Override
  public Flowable<List<SoundRealm>> findAll(List<Integer> soundIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from sound where soundId in ( ");
    // The number of placeholders follows the list size: for soundIds [3, 7] the SQL becomes
    // "select * from sound where soundId in ( ?,? )".
    final int _inputSize = soundIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(" )");
    final String _sql = _stringBuilder.toString();
    // One argument per id; the query has no other parameters, so for [3, 7] this is 2.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : soundIds) {
      // A null id is bound as SQL NULL, and an IN comparison with NULL never matches, so it adds
      // no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Observes the `sound` table: each insert, update or delete on it makes Room rerun this
    // Callable and emit a fresh list. The false flag means the query is not run inside a
    // transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"sound"}, new Callable<List<SoundRealm>>() {
      @Override
      public List<SoundRealm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
          final int _cursorIndexOfJacketImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jacket_img_url");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
          final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_name");
          final int _cursorIndexOfSoundName = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_name");
          final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
          final int _cursorIndexOfFreeYn = CursorUtil.getColumnIndexOrThrow(_cursor, "free_yn");
          final int _cursorIndexOfPadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_url");
          final int _cursorIndexOfPadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pad_size");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
          final int _cursorIndexOfPreviewSize = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_size");
          // Presizes the list to the row count so the loop never grows it.
          final List<SoundRealm> _result = new ArrayList<SoundRealm>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result skips the loop and emits an
          // empty list. Rows come in the order SQLite returns them, not the order of soundIds.
          while(_cursor.moveToNext()) {
            final SoundRealm _item_1;
            _item_1 = new SoundRealm();
            _item_1.setSoundId(_cursor.getInt(_cursorIndexOfSoundId));
            _item_1.setJacketImgUrl(_cursor.isNull(_cursorIndexOfJacketImgUrl) ? null : _cursor.getString(_cursorIndexOfJacketImgUrl));
            _item_1.setAlbumName(_cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName));
            _item_1.setArtistName(_cursor.isNull(_cursorIndexOfArtistName) ? null : _cursor.getString(_cursorIndexOfArtistName));
            _item_1.setSoundName(_cursor.isNull(_cursorIndexOfSoundName) ? null : _cursor.getString(_cursorIndexOfSoundName));
            _item_1.setLyrics(_cursor.isNull(_cursorIndexOfLyrics) ? null : _cursor.getString(_cursorIndexOfLyrics));
            _item_1.setFreeYn(_cursor.isNull(_cursorIndexOfFreeYn) ? null : _cursor.getString(_cursorIndexOfFreeYn));
            _item_1.setPadUrl(_cursor.isNull(_cursorIndexOfPadUrl) ? null : _cursor.getString(_cursorIndexOfPadUrl));
            _item_1.setPadSize(_cursor.getLong(_cursorIndexOfPadSize));
            _item_1.setPreviewUrl(_cursor.isNull(_cursorIndexOfPreviewUrl) ? null : _cursor.getString(_cursorIndexOfPreviewUrl));
            _item_1.setPreviewSize(_cursor.getLong(_cursorIndexOfPreviewSize));
            _result.add(_item_1);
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

  // No type converters are needed, since every mapped field is an int, a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
