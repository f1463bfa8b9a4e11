package common;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The implementation Room generates for PointDao.
 */
public final class PointDao_Impl implements PointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PointEntity> __insertionAdapterOfPointEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySource;

  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  public PointDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPointEntity = new EntityInsertionAdapter<PointEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `Point` (`id`,`latitude`,`longitude`,`type`,`speed`,`averageSpeed`,`dirType`,`direction`,`rank`,`distance`,`angle`,`source`,`confirmed`,`changeLog`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PointEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getLatitude());
        statement.bindDouble(3, entity.getLongitude());
        statement.bindLong(4, entity.getType());
        statement.bindLong(5, entity.getSpeed());
        statement.bindLong(6, entity.getAverageSpeed());
        statement.bindLong(7, entity.getDirType());
        statement.bindLong(8, entity.getDirection());
        statement.bindDouble(9, entity.getRank());
        statement.bindLong(10, entity.getDistance());
        statement.bindLong(11, entity.getAngle());
        statement.bindLong(12, entity.getSource());
        final int _tmp = entity.getConfirmed() ? 1 : 0;
        statement.bindLong(13, _tmp);
        if (entity.getChangeLog() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getChangeLog());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Point WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySource = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Point WHERE source = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE Point SET id = ?, rank = ?, changeLog = NULL WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PointEntity point) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPointEntity.insertAndReturnId(point);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteBySource(final int source) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySource.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, source);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBySource.release(_stmt);
    }
  }

  @Override
  public int markSynced(final long id, final long newId, final float rank) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newId);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, rank);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkSynced.release(_stmt);
    }
  }

  @Override
  public List<PointEntity> getAll() {
    final String _sql = "SELECT * FROM Point";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryPoints(_statement);
  }

  @Override
  public List<PointEntity> getChanged() {
    final String _sql = "SELECT * FROM Point WHERE changeLog IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryPoints(_statement);
  }

  @Override
  @Nullable
  public PointEntity get(final long id) {
    final String _sql = "SELECT * FROM Point WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final List<PointEntity> _list = queryPoints(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  @Nullable
  public Long minId() {
    final String _sql = "SELECT MIN(id) FROM Point";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<PointEntity> queryPoints(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfDirType = CursorUtil.getColumnIndexOrThrow(_cursor, "dirType");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "angle");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed");
      final int _cursorIndexOfChangeLog = CursorUtil.getColumnIndexOrThrow(_cursor, "changeLog");
      final List<PointEntity> _result = new ArrayList<PointEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpChangeLog;
        if (_cursor.isNull(_cursorIndexOfChangeLog)) {
          _tmpChangeLog = null;
        } else {
          _tmpChangeLog = _cursor.getString(_cursorIndexOfChangeLog);
        }
        final PointEntity _item = new PointEntity(
            _cursor.getLong(_cursorIndexOfId),
            _cursor.getDouble(_cursorIndexOfLatitude),
            _cursor.getDouble(_cursorIndexOfLongitude),
            _cursor.getInt(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfSpeed),
            _cursor.getInt(_cursorIndexOfAverageSpeed),
            _cursor.getInt(_cursorIndexOfDirType),
            _cursor.getInt(_cursorIndexOfDirection),
            _cursor.getFloat(_cursorIndexOfRank),
            _cursor.getInt(_cursorIndexOfDistance),
            _cursor.getInt(_cursorIndexOfAngle),
            _cursor.getInt(_cursorIndexOfSource),
            _cursor.getInt(_cursorIndexOfConfirmed) != 0,
            _tmpChangeLog);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
