/*
 * Implements the iap_product queries against a RoomDatabase, mapping IAPProductRealm objects to
 * bound statement parameters and cursor rows back to objects. The constructor prepares one adapter
 * each for insert, delete and update, all keyed by the integer id, and each write method runs its
 * adapter in a transaction of its own. Both reads bind their arguments immediately and return a
 * Flowable that re-runs the query whenever iap_product changes. The checked flag travels as 1 or 0
 * in SQL and becomes a boolean again on read.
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

import net.branovel.palm.repository.entity.IAPProductRealm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IAPProductDao_Impl implements IAPProductDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IAPProductRealm> __insertionAdapterOfIAPProductRealm;

  private final EntityDeletionOrUpdateAdapter<IAPProductRealm> __deletionAdapterOfIAPProductRealm;

  private final EntityDeletionOrUpdateAdapter<IAPProductRealm> __updateAdapterOfIAPProductRealm;

  public IAPProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIAPProductRealm = new EntityInsertionAdapter<IAPProductRealm>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns a fresh id: id 0 inserts
        // a new row, while id 7 is stored as 7, and if that row conflicts, for example because id
        // 7 already exists, OR IGNORE drops the insert without an error.
        return "INSERT OR IGNORE INTO `iap_product` (`id`,`userId`,`key`,`receipt`,`checked`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IAPProductRealm value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
        if (value.getReceipt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReceipt());
        }
        // Booleans are stored as 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    // Deletion matches on id alone; the other fields of the object play no part.
    this.__deletionAdapterOfIAPProductRealm = new EntityDeletionOrUpdateAdapter<IAPProductRealm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `iap_product` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IAPProductRealm value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The id fills both placeholder 1 and placeholder 6, so the row is located by the object's
    // current id and its id column is rewritten with that same value.
    this.__updateAdapterOfIAPProductRealm = new EntityDeletionOrUpdateAdapter<IAPProductRealm>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `iap_product` SET `id` = ?,`userId` = ?,`key` = ?,`receipt` = ?,`checked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IAPProductRealm value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
        if (value.getReceipt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReceipt());
        }
        final int _tmp;
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insert(final IAPProductRealm iapProductRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The write commits only if the adapter returns normally; an exception skips
    // setTransactionSuccessful and endTransaction rolls back. Delete and update follow the same
    // pattern.
    try {
      __insertionAdapterOfIAPProductRealm.insert(iapProductRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final IAPProductRealm iapProductRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIAPProductRealm.handle(iapProductRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final IAPProductRealm iapProductRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so updating an id that has no row goes
      // unreported.
      __updateAdapterOfIAPProductRealm.handle(iapProductRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<IAPProductRealm>> findByUserId(final String userId) {
    // SQLite treats column names case-insensitively, so userid here refers to the userId column.
    final String _sql = "select * from iap_product where userid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId is bound as NULL, and because NULL never equals anything in SQL, the query
    // then yields an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Room watches iap_product and re-executes the Callable after each change, so subscribers get
    // a new list on every write to that table.
    return RxRoom.createFlowable(__db, false, new String[]{"iap_product"}, new Callable<List<IAPProductRealm>>() {
      @Override
      public List<IAPProductRealm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt");
          final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
          // Pre-sized to the row count; no matching rows give an empty list.
          final List<IAPProductRealm> _result = new ArrayList<IAPProductRealm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IAPProductRealm _item;
            _item = new IAPProductRealm();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            _item.setKey(_tmpKey);
            final String _tmpReceipt;
            if (_cursor.isNull(_cursorIndexOfReceipt)) {
              _tmpReceipt = null;
            } else {
              _tmpReceipt = _cursor.getString(_cursorIndexOfReceipt);
            }
            _item.setReceipt(_tmpReceipt);
            final boolean _tmpChecked;
            final int _tmp;
            // Any non-zero stored value reads back as true, not only 1.
            _tmp = _cursor.getInt(_cursorIndexOfChecked);
            _tmpChecked = _tmp != 0;
            _item.setChecked(_tmpChecked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the Callable is collected, since every re-run of
      // the Flowable reuses the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<IAPProductRealm>> findByReceipt(final String userId, final String purchaseToken,
      final boolean checked) {
    // The LIKE pattern wraps the token in % on both sides, so it matches the token anywhere in the
    // receipt: token abc matches receipt x-abc-y. Any % or _ inside the token also act as
    // wildcards, and an empty token matches every non-null receipt.
    final String _sql = "select * from iap_product where checked = ? and userId = ? and receipt like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Arguments are bound in the order their placeholders appear in the SQL (checked, userId,
    // token), not in the method's parameter order.
    int _argIndex = 1;
    final int _tmp;
    _tmp = checked ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    // A null token makes the concatenated pattern NULL, so LIKE matches nothing and the list is
    // empty.
    if (purchaseToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, purchaseToken);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"iap_product"}, new Callable<List<IAPProductRealm>>() {
      @Override
      public List<IAPProductRealm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, so a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt");
          final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
          final List<IAPProductRealm> _result = new ArrayList<IAPProductRealm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IAPProductRealm _item;
            _item = new IAPProductRealm();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            _item.setKey(_tmpKey);
            final String _tmpReceipt;
            if (_cursor.isNull(_cursorIndexOfReceipt)) {
              _tmpReceipt = null;
            } else {
              _tmpReceipt = _cursor.getString(_cursorIndexOfReceipt);
            }
            _item.setReceipt(_tmpReceipt);
            final boolean _tmpChecked;
            final int _tmp_1;
            // As in findByUserId, any non-zero checked value maps to true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
            _tmpChecked = _tmp_1 != 0;
            _item.setChecked(_tmpChecked);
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

  // Empty because ids, strings and the boolean need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
