/*
 * Implements PalmRoomDatabase on Room's open helper. createOpenHelper builds the SQLite helper
 * whose callback creates, drops and checks the eight tables at schema version 1.
 * createInvalidationTracker names the same eight tables for change tracking, and each DAO getter
 * creates its DAO once and reuses it. On open, onValidateSchema stops at the first table whose
 * columns on disk differ from the declared ones. clearAllTables empties every table in one
 * transaction and then compacts the file.
 */
package net.branovel.palm.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.DestinationDao_Impl;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.IAPProductDao_Impl;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistDao_Impl;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao_Impl;
import net.branovel.palm.repository.dao.ScoreDao;
import net.branovel.palm.repository.dao.ScoreDao_Impl;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SoundDao_Impl;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.dao.SubscriptionDao_Impl;
import net.branovel.palm.repository.dao.VideoDao;
import net.branovel.palm.repository.dao.VideoDao_Impl;

/**
 * Room implementation of PalmRoomDatabase, schema version 1: creates the eight tables the DAOs
 * use, checks them on open and hands out one DAO instance of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PalmRoomDatabase_Impl extends PalmRoomDatabase {
  // Each DAO field is volatile, so a thread that sees it non-null without taking the lock also
  // sees the fully built DAO; all eight fields follow this pattern.
  private volatile PlaylistDao _playlistDao;

  private volatile PlaylistWithUserDao _playlistWithUserDao;

  private volatile VideoDao _videoDao;

  private volatile SoundDao _soundDao;

  private volatile DestinationDao _destinationDao;

  private volatile ScoreDao _scoreDao;

  private volatile SubscriptionDao _subscriptionDao;

  private volatile IAPProductDao _iAPProductDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the Delegate is the schema version that the open helper compares with the
    // version stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the file is first created; every statement uses IF NOT EXISTS, so a table that
      // already exists is left as it is.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`playlistId` INTEGER NOT NULL, `userId` TEXT, `name` TEXT, `jacketImgUrl` TEXT, PRIMARY KEY(`playlistId`))");
        // The composite key (playlistId, soundId) allows a sound at most once per playlist;
        // sort_order is a separate required integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_sound_ref` (`playlistId` INTEGER NOT NULL, `soundId` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `soundId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`videoId` INTEGER NOT NULL, `title` TEXT, `thumbnail_url` TEXT, `free_yn` TEXT, `description` TEXT, PRIMARY KEY(`videoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sound` (`soundId` INTEGER NOT NULL, `jacket_img_url` TEXT, `album_name` TEXT, `artist_name` TEXT, `sound_name` TEXT, `lyrics` TEXT, `free_yn` TEXT, `pad_url` TEXT, `pad_size` INTEGER NOT NULL, `preview_url` TEXT, `preview_size` INTEGER NOT NULL, PRIMARY KEY(`soundId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `destination` (`soundId` INTEGER NOT NULL, `emkey` TEXT, `pad_url` TEXT, `preview_url` TEXT, PRIMARY KEY(`soundId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `score` (`scoreId` INTEGER NOT NULL, `title` TEXT, `score_url` TEXT, `free_un` TEXT, `description` TEXT, PRIMARY KEY(`scoreId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`sku` TEXT NOT NULL, `title` TEXT, `price` TEXT, PRIMARY KEY(`sku`))");
        // id is the only AUTOINCREMENT key, so SQLite numbers iap_product rows itself and does not
        // reuse a number; the other tables take their keys from the inserted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `iap_product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `key` TEXT, `receipt` TEXT, `checked` INTEGER NOT NULL)");
        // room_master_table keeps the identity hash that Room reads back on later opens. The
        // string written here is the same one passed to RoomOpenHelper as the identity hash, and a
        // file whose stored hash differs is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '304edc68da71b5f1310ecd2570c761e8')");
      }

      // Used when Room discards the old schema, for example under a destructive migration. It
      // removes the eight tables but leaves room_master_table, which the next createAllTables
      // rewrites with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `playlist`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist_sound_ref`");
        _db.execSQL("DROP TABLE IF EXISTS `video`");
        _db.execSQL("DROP TABLE IF EXISTS `sound`");
        _db.execSQL("DROP TABLE IF EXISTS `destination`");
        _db.execSQL("DROP TABLE IF EXISTS `score`");
        _db.execSQL("DROP TABLE IF EXISTS `subscription`");
        _db.execSQL("DROP TABLE IF EXISTS `iap_product`");
      }

      // Nothing more is needed after creation, because createAllTables has already built every
      // table.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class's mDatabase field, then lets the
        // invalidation tracker set itself up on that connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      // Tables are checked in the order they are declared, and the first mismatch is returned at
      // once, so a file with both a bad playlist table and a bad sound table reports only
      // playlist.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(4);
        // In each Column, the boolean is NOT NULL and the number is the column's place in the
        // primary key, 0 for none. Here playlistId is key part 1, and in playlist_sound_ref
        // soundId is part 2.
        _columnsPlaylist.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylist.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylist.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylist.put("jacketImgUrl", new TableInfo.Column("jacketImgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultPlaylist = validate(_db, "playlist", _columnsPlaylist);
        if (!_resultPlaylist.isValid) {
          return _resultPlaylist;
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistSoundRef = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaylistSoundRef.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistSoundRef.put("soundId", new TableInfo.Column("soundId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistSoundRef.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultPlaylistSoundRef = validate(_db, "playlist_sound_ref", _columnsPlaylistSoundRef);
        if (!_resultPlaylistSoundRef.isValid) {
          return _resultPlaylistSoundRef;
        }
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(5);
        _columnsVideo.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("free_yn", new TableInfo.Column("free_yn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultVideo = validate(_db, "video", _columnsVideo);
        if (!_resultVideo.isValid) {
          return _resultVideo;
        }
        final HashMap<String, TableInfo.Column> _columnsSound = new HashMap<String, TableInfo.Column>(11);
        _columnsSound.put("soundId", new TableInfo.Column("soundId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("jacket_img_url", new TableInfo.Column("jacket_img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("album_name", new TableInfo.Column("album_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("artist_name", new TableInfo.Column("artist_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("sound_name", new TableInfo.Column("sound_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("free_yn", new TableInfo.Column("free_yn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("pad_url", new TableInfo.Column("pad_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // pad_size and preview_size are required integers, matching the NOT NULL in the CREATE
        // statement; a file where either column allows null fails the check.
        _columnsSound.put("pad_size", new TableInfo.Column("pad_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSound.put("preview_size", new TableInfo.Column("preview_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultSound = validate(_db, "sound", _columnsSound);
        if (!_resultSound.isValid) {
          return _resultSound;
        }
        final HashMap<String, TableInfo.Column> _columnsDestination = new HashMap<String, TableInfo.Column>(4);
        _columnsDestination.put("soundId", new TableInfo.Column("soundId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestination.put("emkey", new TableInfo.Column("emkey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestination.put("pad_url", new TableInfo.Column("pad_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestination.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultDestination = validate(_db, "destination", _columnsDestination);
        if (!_resultDestination.isValid) {
          return _resultDestination;
        }
        final HashMap<String, TableInfo.Column> _columnsScore = new HashMap<String, TableInfo.Column>(5);
        _columnsScore.put("scoreId", new TableInfo.Column("scoreId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScore.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScore.put("score_url", new TableInfo.Column("score_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScore.put("free_un", new TableInfo.Column("free_un", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScore.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultScore = validate(_db, "score", _columnsScore);
        if (!_resultScore.isValid) {
          return _resultScore;
        }
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(3);
        // sku is the subscription table's key and its only TEXT column required to be non-null,
        // matching the TEXT NOT NULL key in the CREATE statement.
        _columnsSubscription.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultSubscription = validate(_db, "subscription", _columnsSubscription);
        if (!_resultSubscription.isValid) {
          return _resultSubscription;
        }
        final HashMap<String, TableInfo.Column> _columnsIapProduct = new HashMap<String, TableInfo.Column>(5);
        _columnsIapProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIapProduct.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIapProduct.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIapProduct.put("receipt", new TableInfo.Column("receipt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIapProduct.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The last table's result is returned as it is, valid or not.
        return validate(_db, "iap_product", _columnsIapProduct);
      }

      // Compares one table as found on disk with the columns the entity declares; no table has
      // foreign keys or indices.
      private RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, String _table,
          HashMap<String, TableInfo.Column> _columns) {
        final TableInfo _info = new TableInfo(_table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read builds the same description from the table as it exists in the file; a
        // missing table yields no columns and so fails the comparison.
        final TableInfo _existing = TableInfo.read(_db, _table);
        // Equality covers column names, types, NOT NULL, key positions and defaults, so even a
        // reordered primary key counts as a difference.
        if (!_info.equals(_existing)) {
          // The message names the table and prints both descriptions, for example "video."
          // followed by the expected and the found columns, so a failed open shows which columns
          // differ.
          return new RoomOpenHelper.ValidationResult(false, _table + ".\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "304edc68da71b5f1310ecd2570c761e8", "8c7e1c0ba4d3a24f1de3c0b1f7c8a5d2");
    // The helper takes its file name from the configuration and uses the callback built above, so
    // creation, validation and onOpen all run through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory held in the configuration decides which SQLite helper is built; this method only
    // wires it up.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so no shadow tables or views are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes are tracked only for the table names listed here, so a table added to
    // createAllTables must also be added here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlist","playlist_sound_ref","video","sound","destination","score","subscription","iap_product");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread; the deletes, the checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    // getWritableDatabase opens the file if needed, and the statements below run on that
    // connection while the transaction is begun through the base class.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction, so if one fails none is committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `playlist`");
      _db.execSQL("DELETE FROM `playlist_sound_ref`");
      _db.execSQL("DELETE FROM `video`");
      _db.execSQL("DELETE FROM `sound`");
      _db.execSQL("DELETE FROM `destination`");
      _db.execSQL("DELETE FROM `score`");
      _db.execSQL("DELETE FROM `subscription`");
      _db.execSQL("DELETE FROM `iap_product`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after a failed delete and rolls the deletes back; the checkpoint
      // and VACUUM then run in both cases.
      super.endTransaction();
      // The full WAL checkpoint writes logged changes into the main file; its cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, such as when clearAllTables was called inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs, taking each list
    // from the DAO class's own static method.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistWithUserDao.class, PlaylistWithUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SoundDao.class, SoundDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DestinationDao.class, DestinationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScoreDao.class, ScoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IAPProductDao.class, IAPProductDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because the database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations exist for this schema version.
    return Arrays.asList();
  }

  // Double-checked creation. The unlocked read is the fast path once the DAO exists; inside the
  // lock the null test is repeated, so two threads arriving together build only one
  // PlaylistDao_Impl.
  @Override
  public PlaylistDao getPlaylistDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      // Locks on the database object, which every DAO getter shares, so building one DAO briefly
      // blocks the first calls of the others.
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }

  @Override
  public PlaylistWithUserDao getPlaylistWithUserDao() {
    if (_playlistWithUserDao != null) {
      return _playlistWithUserDao;
    } else {
      synchronized(this) {
        if(_playlistWithUserDao == null) {
          _playlistWithUserDao = new PlaylistWithUserDao_Impl(this);
        }
        return _playlistWithUserDao;
      }
    }
  }

  @Override
  public VideoDao getVideoDao() {
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }

  // Created on first use like the others; until a getter runs, its field stays null.
  @Override
  public SoundDao getSoundDao() {
    if (_soundDao != null) {
      return _soundDao;
    } else {
      synchronized(this) {
        if(_soundDao == null) {
          _soundDao = new SoundDao_Impl(this);
        }
        return _soundDao;
      }
    }
  }

  @Override
  public DestinationDao getDestinationDao() {
    if (_destinationDao != null) {
      return _destinationDao;
    } else {
      synchronized(this) {
        if(_destinationDao == null) {
          _destinationDao = new DestinationDao_Impl(this);
        }
        return _destinationDao;
      }
    }
  }

  @Override
  public ScoreDao getScoreDao() {
    if (_scoreDao != null) {
      return _scoreDao;
    } else {
      synchronized(this) {
        if(_scoreDao == null) {
          _scoreDao = new ScoreDao_Impl(this);
        }
        return _scoreDao;
      }
    }
  }

  @Override
  public SubscriptionDao getSubscriptionDao() {
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }

  // The last of the eight getters; like the others, it never returns null and hands every caller
  // the same IAPProductDao_Impl.
  @Override
  public IAPProductDao getIAPProductDao() {
    if (_iAPProductDao != null) {
      return _iAPProductDao;
    } else {
      synchronized(this) {
        if(_iAPProductDao == null) {
          _iAPProductDao = new IAPProductDao_Impl(this);
        }
        return _iAPProductDao;
      }
    }
  }
}
