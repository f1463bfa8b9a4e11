package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;

import o.l77;
import o.vd4;

class AppDatabase_AutoMigration_2_3_Impl extends vd4 {
  public AppDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull l77 database) {
    // SQLite only accepts a NOT NULL column in ADD COLUMN if it has a non-null default. Existing
    // rows get 0 and an empty currency string.
    database.s("ALTER TABLE `Subscriptions` ADD COLUMN `price` INTEGER NOT NULL DEFAULT 0");
    database.s("ALTER TABLE `Subscriptions` ADD COLUMN `currency` TEXT NOT NULL DEFAULT ''");
    database.s("ALTER TABLE `InApps` ADD COLUMN `price` INTEGER NOT NULL DEFAULT 0");
    database.s("ALTER TABLE `InApps` ADD COLUMN `currency` TEXT NOT NULL DEFAULT ''");
  }
}
