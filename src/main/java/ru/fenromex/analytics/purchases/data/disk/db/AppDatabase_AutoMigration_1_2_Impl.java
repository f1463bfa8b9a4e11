/*
 * Room migration from schema version 1 to 2 that adds a nullable store text column to both
 * Subscriptions and InApps; rows already present get NULL there.
 */
package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_1_2_Impl extends Migration {
  public AppDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `Subscriptions` ADD COLUMN `store` TEXT DEFAULT NULL");
    database.execSQL("ALTER TABLE `InApps` ADD COLUMN `store` TEXT DEFAULT NULL");
  }
}
