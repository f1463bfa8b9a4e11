package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o.i41;
import o.j96;
import o.j97;
import o.l77;
import o.m77;
import o.o83;
import o.s21;
import o.vd4;
import o.xx;

public final class AppDatabase_Impl extends AppDatabase {
  public volatile BillingDao _billingDao;

  @Override
  @NonNull
  public m77 b(@NonNull final i41 config) {
    // Schema version 3 must equal the end version of the last auto-migration (2 to 3), or upgrades
    // from older files cannot reach it.
    final j96 openHelper = new j96(config, new j96.b(3) {
      @Override
      public void createAllTables(@NonNull final l77 db) {
        // This DDL must produce the same columns, nullability and defaults as a version-1 file
        // after both migrations. For example, price DEFAULT 0 and currency DEFAULT '' match the
        // 2-to-3 migration, so fresh and upgraded databases pass the same check.
        db.s("CREATE TABLE IF NOT EXISTS `Subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `price` INTEGER NOT NULL DEFAULT 0, `currency` TEXT NOT NULL DEFAULT '', `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER NOT NULL, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `autoResumeTimeMillis` INTEGER NOT NULL)");
        db.s("CREATE TABLE IF NOT EXISTS `InApps` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `price` INTEGER NOT NULL DEFAULT 0, `currency` TEXT NOT NULL DEFAULT '')");
        db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must be the same string as the first hash passed to the helper below. Both
        // change together whenever the schema changes.
        db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be91f594e83b8ab681ad0188d609ddca')");
      }

      @Override
      public void dropAllTables(@NonNull final l77 db) {
        db.s("DROP TABLE IF EXISTS `Subscriptions`");
        db.s("DROP TABLE IF EXISTS `InApps`");
        // mCallbacks may be null when no callbacks were registered, so every callback loop checks
        // for null first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final l77 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final l77 db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both see
        // the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final l77 db) {
        s21.a(db);
      }

      @Override
      public void onPostMigrate(@NonNull final l77 db) {
      }

      @Override
      @NonNull
      public j96.c onValidateSchema(@NonNull final l77 db) {
        // Capacity 17 equals the Subscriptions column count, and 10 below equals the InApps count.
        // The expected defaults "0" and "''" must match the DDL text, or upgraded files fail
        // validation.
        final HashMap<String, j97.a> _columnsSubscriptions = new HashMap<String, j97.a>(17);
        _columnsSubscriptions.put("primaryKey", new j97.a("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsSubscriptions.put("statusJson", new j97.a("statusJson", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("alreadyOwned", new j97.a("alreadyOwned", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isLocalPurchase", new j97.a("isLocalPurchase", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("store", new j97.a("store", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("sku", new j97.a("sku", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("purchaseToken", new j97.a("purchaseToken", "TEXT", false, 0, null, 1));
        _columnsSubscriptions.put("isEntitlementActive", new j97.a("isEntitlementActive", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("price", new j97.a("price", "INTEGER", true, 0, "0", 1));
        _columnsSubscriptions.put("currency", new j97.a("currency", "TEXT", true, 0, "''", 1));
        _columnsSubscriptions.put("willRenew", new j97.a("willRenew", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("activeUntilMillisec", new j97.a("activeUntilMillisec", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isFreeTrial", new j97.a("isFreeTrial", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isGracePeriod", new j97.a("isGracePeriod", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isAccountHold", new j97.a("isAccountHold", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("isPaused", new j97.a("isPaused", "INTEGER", true, 0, null, 1));
        _columnsSubscriptions.put("autoResumeTimeMillis", new j97.a("autoResumeTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<j97.c> _foreignKeysSubscriptions = new HashSet<j97.c>(0);
        final HashSet<j97.e> _indicesSubscriptions = new HashSet<j97.e>(0);
        final j97 _infoSubscriptions = new j97("Subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions);
        final j97 _existingSubscriptions = j97.a(db, "Subscriptions");
        // The first mismatching table ends validation with a message holding the expected and
        // found schemas. InApps is not checked if Subscriptions already differs.
        if (!_infoSubscriptions.equals(_existingSubscriptions)) {
          return new j96.c(false, "Subscriptions(ru.fenromex.analytics.purchases.data.SubscriptionStatus).\n"
                  + " Expected:\n" + _infoSubscriptions + "\n"
                  + " Found:\n" + _existingSubscriptions);
        }
        final HashMap<String, j97.a> _columnsInApps = new HashMap<String, j97.a>(10);
        _columnsInApps.put("primaryKey", new j97.a("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsInApps.put("statusJson", new j97.a("statusJson", "TEXT", false, 0, null, 1));
        _columnsInApps.put("alreadyOwned", new j97.a("alreadyOwned", "INTEGER", true, 0, null, 1));
        _columnsInApps.put("isLocalPurchase", new j97.a("isLocalPurchase", "INTEGER", true, 0, null, 1));
        _columnsInApps.put("store", new j97.a("store", "TEXT", false, 0, null, 1));
        _columnsInApps.put("sku", new j97.a("sku", "TEXT", false, 0, null, 1));
        _columnsInApps.put("purchaseToken", new j97.a("purchaseToken", "TEXT", false, 0, null, 1));
        _columnsInApps.put("isEntitlementActive", new j97.a("isEntitlementActive", "INTEGER", true, 0, null, 1));
        _columnsInApps.put("price", new j97.a("price", "INTEGER", true, 0, "0", 1));
        _columnsInApps.put("currency", new j97.a("currency", "TEXT", true, 0, "''", 1));
        final HashSet<j97.c> _foreignKeysInApps = new HashSet<j97.c>(0);
        final HashSet<j97.e> _indicesInApps = new HashSet<j97.e>(0);
        final j97 _infoInApps = new j97("InApps", _columnsInApps, _foreignKeysInApps, _indicesInApps);
        final j97 _existingInApps = j97.a(db, "InApps");
        if (!_infoInApps.equals(_existingInApps)) {
          return new j96.c(false, "InApps(ru.fenromex.analytics.purchases.data.InAppStatus).\n"
                  + " Expected:\n" + _infoInApps + "\n"
                  + " Found:\n" + _existingInApps);
        }
        return new j96.c(true, null);
      }
    }, "be91f594e83b8ab681ad0188d609ddca", "4181b9bc99b9ca2a86b32e2f83ad8f55");
    final m77.b _sqliteConfig = m77.b.a(config.a).d(config.b).c(openHelper).b();
    final m77 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public o83 a() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names listed here must match the tables created above. There are no shadow or view
    // tables.
    return new o83(this, _shadowTablesMap, _viewTables, "Subscriptions","InApps");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread. Both deletes share one transaction, so either both tables
    // are emptied or neither is.
    super.assertNotMainThread();
    final l77 _db = super.getOpenHelper().F0();
    try {
      super.beginTransaction();
      _db.s("DELETE FROM `Subscriptions`");
      _db.s("DELETE FROM `InApps`");
      super.setTransactionSuccessful();
    } finally {
      // These steps run in finally, after the transaction ends, even if a delete failed. VACUUM
      // cannot run inside an open transaction. The checkpoint result is closed at once because
      // only its side effect is needed.
      super.endTransaction();
      _db.H0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.R0()) {
        _db.s("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> c() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only BillingDao has converters to register.
    _typeConvertersMap.put(BillingDao.class, BillingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends xx>> getRequiredAutoMigrationSpecs() {
    // The set is empty because neither auto-migration takes a spec.
    final HashSet<Class<? extends xx>> _autoMigrationSpecsSet = new HashSet<Class<? extends xx>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<vd4> getAutoMigrations(
      @NonNull final Map<Class<? extends xx>, xx> autoMigrationSpecs) {
    // The steps must chain without gaps from 1 up to the schema version 3.
    final List<vd4> _autoMigrations = Arrays.asList(new vd4[]{new AppDatabase_AutoMigration_1_2_Impl(),
        new AppDatabase_AutoMigration_2_3_Impl()});
    return _autoMigrations;
  }

  @Override
  public BillingDao billingDao() {
    // Double-checked locking on a volatile field, so at most one BillingDao_Impl is created even
    // with concurrent first calls.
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
