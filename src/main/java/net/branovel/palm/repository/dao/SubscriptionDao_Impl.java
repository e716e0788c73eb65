/*
 * Keeps subscription rows (a required sku key plus nullable title and price) in a Room database
 * and streams the table back to observers. The constructor builds three statement adapters over
 * one database handle. insert, delete and update each pass a single entity to their adapter inside
 * a transaction, which commits only if the adapter returns normally. findAll wraps one prepared
 * SELECT in a Flowable that re-runs the query and maps each cursor row to a new SubscriptionRealm.
 */
package net.branovel.palm.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.branovel.palm.repository.entity.SubscriptionRealm;

/**
 * Room implementation of SubscriptionDao. Each write runs in its own transaction; findAll reads
 * the whole table again after each change to it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionDao_Impl implements SubscriptionDao {
  // Shared by the three adapters and the findAll query, so every read and write here goes through
  // this one database.
  private final RoomDatabase __db;

  // Writes all three columns. A stored row with the same sku is replaced whole, so a null title or
  // price overwrites the stored value with NULL.
  private final EntityInsertionAdapter<SubscriptionRealm> __insertionAdapterOfSubscriptionRealm;

  // Matches on sku alone. The title and price of the passed entity play no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<SubscriptionRealm> __deletionAdapterOfSubscriptionRealm;

  // Rewrites the row whose sku equals the entity's sku. Because the same value is bound as both
  // the new key and the WHERE key, the key never changes, and an absent sku updates nothing.
  private final EntityDeletionOrUpdateAdapter<SubscriptionRealm> __updateAdapterOfSubscriptionRealm;

  public SubscriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionRealm = new EntityInsertionAdapter<SubscriptionRealm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscription` (`sku`,`title`,`price`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionRealm value) {
        // sku is bound without a null check, so callers must set it before inserting.
        stmt.bindString(1, value.getSku());
        // Nullable columns turn a Java null into SQL NULL rather than an empty string.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
      }
    };
    this.__deletionAdapterOfSubscriptionRealm = new EntityDeletionOrUpdateAdapter<SubscriptionRealm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscription` WHERE `sku` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionRealm value) {
        stmt.bindString(1, value.getSku());
      }
    };
    this.__updateAdapterOfSubscriptionRealm = new EntityDeletionOrUpdateAdapter<SubscriptionRealm>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `subscription` SET `sku` = ?,`title` = ?,`price` = ? WHERE `sku` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionRealm value) {
        stmt.bindString(1, value.getSku());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        // Parameter 4 is the WHERE key and repeats the value bound to parameter 1.
        stmt.bindString(4, value.getSku());
      }
    };
  }

  @Override
  public void insert(final SubscriptionRealm subscription) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionRealm.insert(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SubscriptionRealm subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here, so deleting an absent
      // sku is not reported.
      __deletionAdapterOfSubscriptionRealm.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SubscriptionRealm subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the count of changed rows is ignored, so an update of an unknown sku
      // passes silently.
      __updateAdapterOfSubscriptionRealm.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<SubscriptionRealm>> findAll() {
    final String _sql = "SELECT * FROM subscription";
    // The query has no placeholders, hence zero arguments. This one statement is reused on every
    // re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Names subscription as the watched table, so any write to it makes the Flowable query again
    // and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"subscription"}, new Callable<List<SubscriptionRealm>>() {
      @Override
      public List<SubscriptionRealm> call() throws Exception {
        // Runs on each emission. Columns are then found by name, so the table's column order does
        // not matter.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          // Sized to the row count. An empty table yields an empty list, not null.
          final List<SubscriptionRealm> _result = new ArrayList<SubscriptionRealm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriptionRealm _item;
            _item = new SubscriptionRealm();
            final String _tmpSku;
            // Each column is null-checked, so a stored NULL reaches the entity as null.
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            _item.setSku(_tmpSku);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            _item.setPrice(_tmpPrice);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including when getColumnIndexOrThrow throws for a
          // missing column.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement returns to Room's pool only when the callable is finalized, because
        // each re-run of the query needs it until then.
        _statement.release();
      }
    });
  }

  // No type converters are needed, since all three columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
