package core;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation Room generates for AlertDao, which declares no queries.
 */
public final class AlertDao_Impl implements AlertDao {
  private final RoomDatabase __db;

  public AlertDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
