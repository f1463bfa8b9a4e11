package common;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.core.DateTimeConverter;
import app.core.Track;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The implementation Room generates for TrackDao.
 */
public final class TrackDao_Impl implements TrackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  public TrackDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `Track` (`uid`,`beginTime`,`endTime`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Track entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getUid());
        }
        statement.bindLong(2, DateTimeConverter.toMillis(entity.getBeginTime()));
        final Long _tmpEndTime = DateTimeConverter.toMillis(entity.getEndTime());
        if (_tmpEndTime == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmpEndTime);
        }
      }
    };
  }

  @Override
  public long insert(final Track track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTrack.insertAndReturnId(track);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> getIdOfTracksLongerThen(final int minutes) {
    final String _sql = "SELECT uid FROM Track WHERE endTime IS NOT NULL AND endTime - beginTime > ? * 60000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minutes);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Track[] getAll() {
    final String _sql = "SELECT * FROM Track ORDER BY beginTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final Track[] _result = new Track[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final Long _tmpUid = _cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getLong(_cursorIndexOfUid);
        final DateTime _tmpBeginTime = DateTimeConverter.fromMillis(_cursor.isNull(_cursorIndexOfBeginTime) ? null : _cursor.getLong(_cursorIndexOfBeginTime));
        if (_tmpBeginTime == null) {
          throw new IllegalStateException("Expected NON-NULL 'org.joda.time.DateTime', but it was NULL.");
        }
        final DateTime _tmpEndTime = DateTimeConverter.fromMillis(_cursor.isNull(_cursorIndexOfEndTime) ? null : _cursor.getLong(_cursorIndexOfEndTime));
        _result[_index] = new Track(_tmpUid, _tmpBeginTime, _tmpEndTime);
        _index++;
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
