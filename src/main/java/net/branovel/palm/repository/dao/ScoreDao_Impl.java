/*
 * Writes ScoreRealm objects to the `score` table: insert adds a row, delete removes the row with
 * the same scoreId, and update rewrites every column of that row. The constructor builds one
 * adapter per operation. Each adapter has a fixed SQL string and a bind routine that copies the
 * object's getters into positional parameters. Each public method runs one adapter call inside its
 * own transaction.
 */
package net.branovel.palm.repository.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import net.branovel.palm.repository.entity.ScoreRealm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScoreDao_Impl implements ScoreDao {
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a row that conflicts with an existing one is skipped without error;
  // insert never overwrites an existing score, which is left to update.
  private final EntityInsertionAdapter<ScoreRealm> __insertionAdapterOfScoreRealm;

  private final EntityDeletionOrUpdateAdapter<ScoreRealm> __deletionAdapterOfScoreRealm;

  private final EntityDeletionOrUpdateAdapter<ScoreRealm> __updateAdapterOfScoreRealm;

  public ScoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScoreRealm = new EntityInsertionAdapter<ScoreRealm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `score` (`scoreId`,`title`,`score_url`,`free_un`,`description`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoreRealm value) {
        // Each of the four text fields binds NULL when its getter returns null, so an absent value
        // is stored as NULL.
        stmt.bindLong(1, value.getScoreId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getScoreUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScoreUrl());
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
    this.__deletionAdapterOfScoreRealm = new EntityDeletionOrUpdateAdapter<ScoreRealm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `score` WHERE `scoreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoreRealm value) {
        // Only getScoreId() is bound, so the passed object needs only its key to delete the
        // matching row.
        stmt.bindLong(1, value.getScoreId());
      }
    };
    this.__updateAdapterOfScoreRealm = new EntityDeletionOrUpdateAdapter<ScoreRealm>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 and 6 both come from getScoreId(), so the row is matched by its key and the
        // key stays the same; a missing row means zero rows updated and no error.
        return "UPDATE OR ABORT `score` SET `scoreId` = ?,`title` = ?,`score_url` = ?,`free_un` = ?,`description` = ? WHERE `scoreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoreRealm value) {
        stmt.bindLong(1, value.getScoreId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getScoreUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScoreUrl());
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
        stmt.bindLong(6, value.getScoreId());
      }
    };
  }

  @Override
  public void insert(final ScoreRealm scoreRealm) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScoreRealm.insert(scoreRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ScoreRealm scoreRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so deleting a score that is not stored passes without
      // notice.
      __deletionAdapterOfScoreRealm.handle(scoreRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScoreRealm scoreRealm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The updated-row count is discarded too, so an update that matches no scoreId returns
      // normally.
      __updateAdapterOfScoreRealm.handle(scoreRealm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because no type converters are needed for the score columns.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
