/*
 * Room migration from schema version 2 to 3 that adds price and currency columns to both tables.
 */
package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_2_3_Impl extends Migration {
  public AppDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase database) {
    // SQLite needs a non-null default to add a NOT NULL column to existing rows, so old purchases
    // get price 0 and an empty currency; these defaults must match onValidateSchema.
    database.execSQL("ALTER TABLE `Subscriptions` ADD COLUMN `price` INTEGER NOT NULL DEFAULT 0");
    database.execSQL("ALTER TABLE `Subscriptions` ADD COLUMN `currency` TEXT NOT NULL DEFAULT ''");
    database.execSQL("ALTER TABLE `InApps` ADD COLUMN `price` INTEGER NOT NULL DEFAULT 0");
    database.execSQL("ALTER TABLE `InApps` ADD COLUMN `currency` TEXT NOT NULL DEFAULT ''");
  }
}
