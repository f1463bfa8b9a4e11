package common;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation Room generates for PointDao, which declares no queries.
 */
public final class PointDao_Impl implements PointDao {
  private final RoomDatabase __db;

  public PointDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
