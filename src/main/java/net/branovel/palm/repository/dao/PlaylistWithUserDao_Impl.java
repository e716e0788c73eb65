/*
 * Keeps the links between playlists and sounds in playlist_sound_ref and reads one playlist
 * together with its sounds. Writes go through an insertion adapter or a shared delete statement,
 * each inside its own transaction. findByPlaylistId reads the playlist row and maps its playlistId
 * to an empty sound list. A private helper then joins playlist_sound_ref with sound and appends
 * each matching sound to the list for its playlistId. The filled list becomes the result's songs,
 * and both reads run in one transaction.
 */
package net.branovel.palm.repository.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.branovel.palm.repository.entity.PlaylistRealm;
import net.branovel.palm.repository.entity.PlaylistSoundRef;
import net.branovel.palm.repository.entity.PlaylistWithUser;
import net.branovel.palm.repository.entity.SoundRealm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistWithUserDao_Impl implements PlaylistWithUserDao {
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a link row that conflicts with an existing one is skipped rather
  // than failing; sort_order is stored here but is not used when sounds are read back.
  private final EntityInsertionAdapter<PlaylistSoundRef> __insertionAdapterOfPlaylistSoundRef;

  // One compiled delete statement reused across calls; each acquire must be matched by a release
  // so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public PlaylistWithUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistSoundRef = new EntityInsertionAdapter<PlaylistSoundRef>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `playlist_sound_ref` (`playlistId`,`soundId`,`sort_order`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistSoundRef value) {
        stmt.bindLong(1, value.playlistId);
        stmt.bindLong(2, value.soundId);
        stmt.bindLong(3, value.sortOrder);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from playlist_sound_ref where playlistId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PlaylistSoundRef playlistSoundRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A link that hits a uniqueness conflict is dropped without an error being raised.
      __insertionAdapterOfPlaylistSoundRef.insert(playlistSoundRef);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<PlaylistSoundRef> playlistSoundRefs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row throws, none of the list is
      // kept; rows skipped by IGNORE do not count as failures.
      __insertionAdapterOfPlaylistSoundRef.insert(playlistSoundRefs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final long playlistId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts, and the release in the finally block
    // returns it even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, playlistId);
    __db.beginTransaction();
    try {
      // Deleting zero rows, as for a playlist with no links, is not an error; the row count is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Single<PlaylistWithUser> findByPlaylistId(final long playlistId) {
    // The name Playlist matches the `playlist` table because SQLite table names are
    // case-insensitive.
    final String _sql = "select * from Playlist where playlistId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    return RxRoom.createSingle(new Callable<PlaylistWithUser>() {
      @Override
      public PlaylistWithUser call() throws Exception {
        // The playlist row and its sound rows are read in one transaction, so a write cannot land
        // between the two queries; since nothing is written, the transaction only groups the
        // reads.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfJacketImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jacketImgUrl");
            // Maps each playlistId seen to the list that will receive its sounds; with limit 1 it
            // holds at most one key.
            final LongSparseArray<ArrayList<SoundRealm>> _collectionsounds = new LongSparseArray<ArrayList<SoundRealm>>();
            // First pass: registers a key for each non-null playlistId before any sound is
            // fetched.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfPlaylistId);
                ArrayList<SoundRealm> _tmpRelation = _collectionsounds.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<SoundRealm>();
                  _collectionsounds.put(_tmpKey, _tmpRelation);
                }
              }
            }
            // Rewinds the cursor after the key pass so the playlist row can be read again below.
            _cursor.moveToPosition(-1);
            // Fills the lists held in _collectionsounds in place; the map keeps the same list
            // objects, which are read back below.
            __fetchRelationshipsoundAsnetBranovelPalmRepositoryEntitySoundRealm(_collectionsounds);
            final PlaylistWithUser _result;
            if(_cursor.moveToFirst()) {
              final PlaylistRealm _tmpPlaylist;
              // The playlist object is null only when all four columns are NULL; otherwise it is
              // built and its null string columns stay null.
              if (!(_cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfJacketImgUrl))) {
                _tmpPlaylist = new PlaylistRealm();
                final long _tmpPlaylistId;
                _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                _tmpPlaylist.playlistId = _tmpPlaylistId;
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _tmpPlaylist.setUserId(_tmpUserId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpPlaylist.setName(_tmpName);
                final String _tmpJacketImgUrl;
                if (_cursor.isNull(_cursorIndexOfJacketImgUrl)) {
                  _tmpJacketImgUrl = null;
                } else {
                  _tmpJacketImgUrl = _cursor.getString(_cursorIndexOfJacketImgUrl);
                }
                _tmpPlaylist.setJacketImgUrl(_tmpJacketImgUrl);
              }  else  {
                _tmpPlaylist = null;
              }
              // Falls back to an empty list so songs is never null; for example, a playlist with
              // no links gets an empty list.
              ArrayList<SoundRealm> _tmpSongsCollection = null;
              if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                _tmpSongsCollection = _collectionsounds.get(_tmpKey_1);
              }
              if (_tmpSongsCollection == null) {
                _tmpSongsCollection = new ArrayList<SoundRealm>();
              }
              _result = new PlaylistWithUser();
              _result.playlist = _tmpPlaylist;
              _result.setSongs(_tmpSongsCollection);
            } else {
              _result = null;
            }
            // An unknown playlistId gives no row and ends the Single with EmptyResultSetException;
            // the transaction then ends without being marked successful.
            if(_result == null) {
              throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
            }
            // Marked successful only after a result has been built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The bound query is released only when this Callable is finalized, so every subscription
        // reuses it.
        _statement.release();
      }
    });
  }

  // Returns an empty list because no type converters are needed for these mappings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads the sounds linked to every key of _map and appends each one to that key's list; it only
  // writes into the existing lists and never adds keys.
  private void __fetchRelationshipsoundAsnetBranovelPalmRepositoryEntitySoundRealm(
      final LongSparseArray<ArrayList<SoundRealm>> _map) {
    // With no keys there is nothing to query, which also avoids building an IN () clause with zero
    // placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters by default, so a larger map is split. Each chunk
    // of up to 999 keys becomes a new map that shares the caller's list objects and is passed back
    // into this method. For example, 2100 keys are fetched in calls of 999, 999 and 102 keys.
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<SoundRealm>> _tmpInnerMap = new LongSparseArray<ArrayList<SoundRealm>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once and a fresh map is started; the old map is dropped, but
        // its lists still belong to the caller's map.
        if (_tmpIndex == 999) {
          __fetchRelationshipsoundAsnetBranovelPalmRepositoryEntitySoundRealm(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<SoundRealm>>(999);
          _tmpIndex = 0;
        }
      }
      // Queries the last, partial chunk, such as the final 102 keys; this is skipped when the size
      // is an exact multiple of 999.
      if (_tmpIndex > 0) {
        __fetchRelationshipsoundAsnetBranovelPalmRepositoryEntitySoundRealm(_tmpInnerMap);
      }
      // The large map itself is never queried directly; only its chunks are.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The link table's playlistId is selected last to show which key each sound row belongs to; a
    // sound linked to several of the requested playlists comes back once per link.
    _stringBuilder.append("SELECT `sound`.`soundId` AS `soundId`,`sound`.`jacket_img_url` AS `jacket_img_url`,`sound`.`album_name` AS `album_name`,`sound`.`artist_name` AS `artist_name`,`sound`.`sound_name` AS `sound_name`,`sound`.`lyrics` AS `lyrics`,`sound`.`free_yn` AS `free_yn`,`sound`.`pad_url` AS `pad_url`,`sound`.`pad_size` AS `pad_size`,`sound`.`preview_url` AS `preview_url`,`sound`.`preview_size` AS `preview_size`,_junction.`playlistId` FROM `playlist_sound_ref` AS _junction INNER JOIN `sound` ON (_junction.`soundId` = `sound`.`soundId`)");
    _stringBuilder.append(" WHERE _junction.`playlistId` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's key order, matching the placeholders one to one.
    for (int i=0; i<_map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // column index of _junction.playlistId in the result row
      final int _itemKeyIndex = 11;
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
      while (_cursor.moveToNext()) {
        // A row without a link key cannot be assigned to a list and is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose key is in this map are kept; any other row is ignored.
        final ArrayList<SoundRealm> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final SoundRealm _item_1;
          _item_1 = new SoundRealm();
          final int _tmpSoundId;
          // soundId is read as an int and the two size columns as longs, all without a null check,
          // unlike the string columns.
          _tmpSoundId = _cursor.getInt(_cursorIndexOfSoundId);
          _item_1.setSoundId(_tmpSoundId);
          final String _tmpJacketImgUrl;
          if (_cursor.isNull(_cursorIndexOfJacketImgUrl)) {
            _tmpJacketImgUrl = null;
          } else {
            _tmpJacketImgUrl = _cursor.getString(_cursorIndexOfJacketImgUrl);
          }
          _item_1.setJacketImgUrl(_tmpJacketImgUrl);
          final String _tmpAlbumName;
          if (_cursor.isNull(_cursorIndexOfAlbumName)) {
            _tmpAlbumName = null;
          } else {
            _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
          }
          _item_1.setAlbumName(_tmpAlbumName);
          final String _tmpArtistName;
          if (_cursor.isNull(_cursorIndexOfArtistName)) {
            _tmpArtistName = null;
          } else {
            _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
          }
          _item_1.setArtistName(_tmpArtistName);
          final String _tmpSoundName;
          if (_cursor.isNull(_cursorIndexOfSoundName)) {
            _tmpSoundName = null;
          } else {
            _tmpSoundName = _cursor.getString(_cursorIndexOfSoundName);
          }
          _item_1.setSoundName(_tmpSoundName);
          final String _tmpLyrics;
          if (_cursor.isNull(_cursorIndexOfLyrics)) {
            _tmpLyrics = null;
          } else {
            _tmpLyrics = _cursor.getString(_cursorIndexOfLyrics);
          }
          _item_1.setLyrics(_tmpLyrics);
          final String _tmpFreeYn;
          if (_cursor.isNull(_cursorIndexOfFreeYn)) {
            _tmpFreeYn = null;
          } else {
            _tmpFreeYn = _cursor.getString(_cursorIndexOfFreeYn);
          }
          _item_1.setFreeYn(_tmpFreeYn);
          final String _tmpPadUrl;
          if (_cursor.isNull(_cursorIndexOfPadUrl)) {
            _tmpPadUrl = null;
          } else {
            _tmpPadUrl = _cursor.getString(_cursorIndexOfPadUrl);
          }
          _item_1.setPadUrl(_tmpPadUrl);
          final long _tmpPadSize;
          _tmpPadSize = _cursor.getLong(_cursorIndexOfPadSize);
          _item_1.setPadSize(_tmpPadSize);
          final String _tmpPreviewUrl;
          if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
            _tmpPreviewUrl = null;
          } else {
            _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
          }
          _item_1.setPreviewUrl(_tmpPreviewUrl);
          final long _tmpPreviewSize;
          _tmpPreviewSize = _cursor.getLong(_cursorIndexOfPreviewSize);
          _item_1.setPreviewSize(_tmpPreviewSize);
          // The query has no ORDER BY, so the list follows the order in which SQLite returns rows,
          // not sort_order.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
