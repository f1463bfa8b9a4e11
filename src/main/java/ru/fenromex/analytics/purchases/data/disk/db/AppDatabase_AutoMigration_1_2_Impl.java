package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;

import o.l77;
import o.vd4;

/**
 * Adds a nullable store column to both tables. Existing rows get NULL.
 */
class AppDatabase_AutoMigration_1_2_Impl extends vd4 {
  public AppDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull l77 database) {
    database.s("ALTER TABLE `Subscriptions` ADD COLUMN `store` TEXT DEFAULT NULL");
    database.s("ALTER TABLE `InApps` ADD COLUMN `store` TEXT DEFAULT NULL");
  }
}
