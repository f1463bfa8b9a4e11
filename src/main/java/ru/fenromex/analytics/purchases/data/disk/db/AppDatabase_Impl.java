/*
 * Room's implementation of AppDatabase at schema version 3, holding the Subscriptions and InApps
 * tables. createOpenHelper wires a RoomOpenHelper delegate that creates the full version 3 schema
 * on a fresh install, runs registered callbacks, and checks the live schema after opening or
 * migrating. Older files are upgraded through the two steps returned by getAutoMigrations.
 * mDatabase and mCallbacks are fields shared with the RoomDatabase base class, and billingDao
 * hands out one BillingDao_Impl bound to this database.
 */
package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unsynchronized first check in billingDao sees a fully built DAO written by
   * another thread.
   */
  public volatile BillingDao _billingDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 is the schema version this code expects; a file at version 1 or 2 is upgraded with
    // the migrations from getAutoMigrations.
    final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Creates the version 3 columns directly, including price and currency with the same
        // defaults the migrations add, so a fresh install and a migrated file pass the same
        // onValidateSchema check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `price` INTEGER NOT NULL DEFAULT 0, `currency` TEXT NOT NULL DEFAULT '', `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER NOT NULL, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `autoResumeTimeMillis` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `InApps` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `price` INTEGER NOT NULL DEFAULT 0, `currency` TEXT NOT NULL DEFAULT '')");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored under id 42 must equal the first hash passed to RoomOpenHelper
        // below; Room compares them when opening and fails on a mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be91f594e83b8ab681ad0188d609ddca')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when Room performs a destructive migration; the data in both tables is lost, and
        // each callback is told through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `Subscriptions`");
        db.execSQL("DROP TABLE IF EXISTS `InApps`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker initialized before callbacks run, so a
        // callback that queries or observes tables sees a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before a migration; createAllTables declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Builds the expected columns of Subscriptions, reads the real ones with TableInfo.read
        // and compares them. Column arguments are name, type, NOT NULL flag, primary key position
        // and default value. Only primaryKey has position 1. price and currency carry the defaults
        // "0" and "''" in SQL form. Capacity 17 matches the 17 columns.
        final HashMap<String, TableInfo.Column> _columnsSubscriptions = new HashMap<String, TableInfo.Column>(17);
        _columnsSubscriptions.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsSubscriptions.put("statusJson", new TableInfo.Column("statusJson", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("alreadyOwned", new TableInfo.Column("alreadyOwned", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isLocalPurchase", new TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("store", new TableInfo.Column("store", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("isEntitlementActive", new TableInfo.Column("isEntitlementActive", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("price", new TableInfo.Column("price", "INTEGER", true, 0, "0", 1));
        _columnsSubscriptions.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, "''", 1));
        _columnsSubscriptions.put("willRenew", new TableInfo.Column("willRenew", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("activeUntilMillisec", new TableInfo.Column("activeUntilMillisec", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isFreeTrial", new TableInfo.Column("isFreeTrial", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isGracePeriod", new TableInfo.Column("isGracePeriod", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isAccountHold", new TableInfo.Column("isAccountHold", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isPaused", new TableInfo.Column("isPaused", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("autoResumeTimeMillis", new TableInfo.Column("autoResumeTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptions = new TableInfo("Subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions);
        final TableInfo _existingSubscriptions = TableInfo.read(db, "Subscriptions");
        // A mismatch returns a failed result carrying the expected and found schemas, which Room
        // turns into an exception instead of opening the database.
        if (!_infoSubscriptions.equals(_existingSubscriptions)) {
          return new RoomOpenHelper.ValidationResult(false, "Subscriptions(ru.fenromex.analytics.purchases.data.SubscriptionStatus).\n"
                  + " Expected:\n" + _infoSubscriptions + "\n"
                  + " Found:\n" + _existingSubscriptions);
        }
        // Same check for InApps, whose 10 columns are the first 10 of Subscriptions.
        final HashMap<String, TableInfo.Column> _columnsInApps = new HashMap<String, TableInfo.Column>(10);
        _columnsInApps.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsInApps.put("statusJson", new TableInfo.Column("statusJson", "TEXT", false, 0, null, 1));
        _columnsInApps.put("alreadyOwned", new TableInfo.Column("alreadyOwned", "INTEGER", true, 0, null, 1));
        _columnsInApps.put("isLocalPurchase", new TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, null, 1));
        _columnsInApps.put("store", new TableInfo.Column("store", "TEXT", false, 0, null, 1));
        _columnsInApps.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
        _columnsInApps.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, 1));
        _columnsInApps.put("isEntitlementActive", new TableInfo.Column("isEntitlementActive", "INTEGER", true, 0, null, 1));
        _columnsInApps.put("price", new TableInfo.Column("price", "INTEGER", true, 0, "0", 1));
        _columnsInApps.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInApps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInApps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInApps = new TableInfo("InApps", _columnsInApps, _foreignKeysInApps, _indicesInApps);
        final TableInfo _existingInApps = TableInfo.read(db, "InApps");
        if (!_infoInApps.equals(_existingInApps)) {
          return new RoomOpenHelper.ValidationResult(false, "InApps(ru.fenromex.analytics.purchases.data.InAppStatus).\n"
                  + " Expected:\n" + _infoInApps + "\n"
                  + " Found:\n" + _existingInApps);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "be91f594e83b8ab681ad0188d609ddca", "4181b9bc99b9ca2a86b32e2f83ad8f55");
    // The configured factory builds the helper under the configured file name with the
    // RoomOpenHelper as its callback, so create, upgrade and open events flow into the delegate
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so observers are tracked only on the two real
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Subscriptions","InApps");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the database was built to allow them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `Subscriptions`");
      _db.execSQL("DELETE FROM `InApps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the log back into the main file,
      // and the returned cursor is closed at once. VACUUM then shrinks the file, but only outside
      // a transaction, because SQLite refuses VACUUM inside one, as when this runs within an outer
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes BillingDao_Impl needs, so Room can check they were supplied when
    // the database was built.
    _typeConvertersMap.put(BillingDao.class, BillingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because neither auto-migration needs a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Ordered steps from 1 to 2 and from 2 to 3; a version 1 file runs both in turn to reach 3.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[]{new AppDatabase_AutoMigration_1_2_Impl(),
        new AppDatabase_AutoMigration_2_3_Impl()});
    return _autoMigrations;
  }

  @Override
  public BillingDao billingDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from building two instances.
    if (_billingDao != null) {
      return _billingDao;
    } else {
      synchronized(this) {
        if(_billingDao == null) {
          _billingDao = new BillingDao_Impl(this);
        }
        return _billingDao;
      }
    }
  }
}
