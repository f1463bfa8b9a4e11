/*
 * Stores and reads two kinds of purchase records, subscriptions and one-time in-app purchases, in
 * the Subscriptions and InApps tables of a Room database. Writes go through two insertion
 * adapters, which turn each record into the bound parameters of an INSERT OR REPLACE. Bulk deletes
 * go through two shared DELETE statements, each wrapped in its own transaction. Reads return
 * LiveData that reruns a SELECT * and rebuilds the whole list whenever Room reports that the
 * watched table changed. Store enum values are kept as their names in text columns, converted by a
 * pair of helpers used on both the write and read paths.
 */
package ru.fenromex.analytics.purchases.data.disk.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.concurrent.Callable;

import ru.fenromex.analytics.purchases.data.InAppStatus;
import ru.fenromex.analytics.purchases.data.SubscriptionStatus;
import ru.fenromex.analytics.purchases.network.backend.models.Store;

/**
 * Every public method works on the single database passed to the constructor, and the four
 * statements built there are reused across calls rather than rebuilt per call.
 */
public final class BillingDao_Impl implements BillingDao {
  /**
   * Every method here uses this database for its transactions, shared statements and invalidation
   * tracker, and no method replaces it.
   */
  public final RoomDatabase __db;

  /**
   * Writes SubscriptionStatus rows; the 17 values bound by its bind method must stay in the same
   * order as the column list in its query.
   */
  public final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

  /**
   * Writes InAppStatus rows using the ten columns that InApps shares with Subscriptions.
   */
  public final EntityInsertionAdapter<InAppStatus> __insertionAdapterOfInAppStatus;

  /**
   * Room hands out the compiled statement with acquire and takes it back with release, so each
   * caller must release exactly what it acquired.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteSubscriptions;

  public final SharedSQLiteStatement __preparedStmtOfDeleteInApps;

  public BillingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is wrapped in nullif, so a primary key of 0 is written as NULL and
        // any other key is written as is: key 0 goes in as NULL, key 7 goes in as 7. With OR
        // REPLACE, an incoming row that clashes with an existing row on a unique key such as 7
        // replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `Subscriptions` (`primaryKey`,`statusJson`,`alreadyOwned`,`isLocalPurchase`,`store`,`sku`,`purchaseToken`,`isEntitlementActive`,`price`,`currency`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`,`isPaused`,`autoResumeTimeMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionStatus value) {
        // Indices start at 1 and follow the column list in the query: primaryKey is 1 and
        // autoResumeTimeMillis is 17.
        stmt.bindLong(1, value.getPrimaryKey());
        if (value.getStatusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatusJson());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read path treats any nonzero value as true.
        _tmp = value.getAlreadyOwned() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final String _tmp_2;
        // A null store becomes SQL NULL, while a Store constant the helper has no case for throws
        // IllegalArgumentException and stops the batch.
        _tmp_2 = __Store_enumToString(value.getStore());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        if (value.getSku() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSku());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPurchaseToken());
        }
        final int _tmp_3;
        _tmp_3 = value.isEntitlementActive() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        // Price is bound as a plain long with no scaling and read back with getLong, so the stored
        // number comes back unchanged.
        stmt.bindLong(9, value.getPrice());
        if (value.getCurrency() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrency());
        }
        final int _tmp_4;
        _tmp_4 = value.getWillRenew() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        // Millisecond times are bound as plain longs, so a time of 0 is stored as 0, not NULL.
        stmt.bindLong(12, value.getActiveUntilMillisec());
        final int _tmp_5;
        _tmp_5 = value.isFreeTrial() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isGracePeriod() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isAccountHold() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isPaused() ? 1 : 0;
        stmt.bindLong(16, _tmp_8);
        stmt.bindLong(17, value.getAutoResumeTimeMillis());
      }
    };
    this.__insertionAdapterOfInAppStatus = new EntityInsertionAdapter<InAppStatus>(__db) {
      @Override
      public String createQuery() {
        // Same pattern as the subscription insert, limited to the ten shared columns; a primary
        // key of 0 is again sent as NULL.
        return "INSERT OR REPLACE INTO `InApps` (`primaryKey`,`statusJson`,`alreadyOwned`,`isLocalPurchase`,`store`,`sku`,`purchaseToken`,`isEntitlementActive`,`price`,`currency`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppStatus value) {
        stmt.bindLong(1, value.getPrimaryKey());
        if (value.getStatusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatusJson());
        }
        final int _tmp;
        _tmp = value.getAlreadyOwned() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final String _tmp_2;
        // Uses the same Store helper as subscriptions, so both tables hold identical store names.
        _tmp_2 = __Store_enumToString(value.getStore());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        if (value.getSku() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSku());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPurchaseToken());
        }
        final int _tmp_3;
        _tmp_3 = value.isEntitlementActive() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        stmt.bindLong(9, value.getPrice());
        if (value.getCurrency() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrency());
        }
      }
    };
    // Has no WHERE clause, so every row of Subscriptions is removed.
    this.__preparedStmtOfDeleteSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Subscriptions";
        return _query;
      }
    };
    // Has no WHERE clause, so every row of InApps is removed.
    this.__preparedStmtOfDeleteInApps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InApps";
        return _query;
      }
    };
  }

  @Override
  public void insertAllSubscriptions(final List<SubscriptionStatus> values) {
    // Fails fast if this blocking call is made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // All rows go in under one transaction. If insert throws partway, for example on an unknown
    // Store, setTransactionSuccessful is skipped and endTransaction rolls back the rows already
    // written. An empty list commits nothing.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element in list order, so a later
      // element with the same key replaces an earlier one from the same list.
      __insertionAdapterOfSubscriptionStatus.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllInApps(final List<InAppStatus> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted in list order inside the transaction opened above, so one failing
      // element undoes the whole list.
      __insertionAdapterOfInAppStatus.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSubscriptions() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriptions.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned here is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubscriptions.release(_stmt);
    }
  }

  @Override
  public void deleteAllInApps() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release order as deleteAllSubscriptions, applied to InApps.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInApps.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInApps.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscriptionStatus>> getAllSubscriptions() {
    // The query has no arguments, so it is acquired with 0 bindings and reused by every rerun of
    // the callable below.
    final String _sql = "SELECT * FROM Subscriptions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the Subscriptions table and reruns call whenever the table is invalidated, for
    // instance after insertAllSubscriptions or deleteAllSubscriptions commits. The false argument
    // means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Subscriptions"}, false, new Callable<List<SubscriptionStatus>>() {
      @Override
      public List<SubscriptionStatus> call() {
        // The cursor is closed in the finally block on every path, including when a column lookup
        // or an enum conversion throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per run, not by position, so the column order of SELECT
          // * does not matter; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "statusJson");
          final int _cursorIndexOfAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyOwned");
          final int _cursorIndexOfIsLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
          final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfIsEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "willRenew");
          final int _cursorIndexOfActiveUntilMillisec = CursorUtil.getColumnIndexOrThrow(_cursor, "activeUntilMillisec");
          final int _cursorIndexOfIsFreeTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeTrial");
          final int _cursorIndexOfIsGracePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "isGracePeriod");
          final int _cursorIndexOfIsAccountHold = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountHold");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaused");
          final int _cursorIndexOfAutoResumeTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "autoResumeTimeMillis");
          // Presizing with getCount avoids regrowth of the list; an empty table yields an empty
          // list, never null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            final String _tmpStatusJson;
            if (_cursor.isNull(_cursorIndexOfStatusJson)) {
              _tmpStatusJson = null;
            } else {
              _tmpStatusJson = _cursor.getString(_cursorIndexOfStatusJson);
            }
            final boolean _tmpAlreadyOwned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAlreadyOwned);
            // Any nonzero stored value counts as true, so a stored 2 also reads as true.
            _tmpAlreadyOwned = _tmp != 0;
            final boolean _tmpIsLocalPurchase;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _tmpIsLocalPurchase = _tmp_1 != 0;
            final Store _tmpStore;
            final String _tmp_2;
            // A NULL store column gives a null string, which the helper maps back to a null Store;
            // an unrecognised name throws and aborts this whole rerun.
            _tmp_2 = _cursor.getString(_cursorIndexOfStore);
            _tmpStore = __Store_stringToEnum(_tmp_2);
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            final String _tmpPurchaseToken;
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _tmpPurchaseToken = null;
            } else {
              _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            final boolean _tmpIsEntitlementActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            _tmpIsEntitlementActive = _tmp_3 != 0;
            final long _tmpPrice;
            _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final boolean _tmpWillRenew;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWillRenew);
            _tmpWillRenew = _tmp_4 != 0;
            final long _tmpActiveUntilMillisec;
            _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
            final boolean _tmpIsFreeTrial;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFreeTrial);
            _tmpIsFreeTrial = _tmp_5 != 0;
            final boolean _tmpIsGracePeriod;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
            _tmpIsGracePeriod = _tmp_6 != 0;
            final boolean _tmpIsAccountHold;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsAccountHold);
            _tmpIsAccountHold = _tmp_7 != 0;
            final boolean _tmpIsPaused;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_8 != 0;
            final long _tmpAutoResumeTimeMillis;
            _tmpAutoResumeTimeMillis = _cursor.getLong(_cursorIndexOfAutoResumeTimeMillis);
            // Argument order must match the SubscriptionStatus constructor; swapping two values of
            // the same type, such as two longs, would still compile but would put the data in the
            // wrong fields.
            _item = new SubscriptionStatus(_tmpPrimaryKey,_tmpStatusJson,_tmpAlreadyOwned,_tmpIsLocalPurchase,_tmpStore,_tmpSku,_tmpPurchaseToken,_tmpIsEntitlementActive,_tmpPrice,_tmpCurrency,_tmpWillRenew,_tmpActiveUntilMillisec,_tmpIsFreeTrial,_tmpIsGracePeriod,_tmpIsAccountHold,_tmpIsPaused,_tmpAutoResumeTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected, so the query object goes back to Room only
      // once the LiveData no longer references it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<InAppStatus>> getAllInApps() {
    final String _sql = "SELECT * FROM InApps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only the InApps table, so changes to Subscriptions do not rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"InApps"}, false, new Callable<List<InAppStatus>>() {
      @Override
      public List<InAppStatus> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "statusJson");
          final int _cursorIndexOfAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyOwned");
          final int _cursorIndexOfIsLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
          final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfIsEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          // Same per-row decoding as subscriptions, limited to the ten shared columns.
          final List<InAppStatus> _result = new ArrayList<InAppStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InAppStatus _item;
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            final String _tmpStatusJson;
            if (_cursor.isNull(_cursorIndexOfStatusJson)) {
              _tmpStatusJson = null;
            } else {
              _tmpStatusJson = _cursor.getString(_cursorIndexOfStatusJson);
            }
            final boolean _tmpAlreadyOwned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAlreadyOwned);
            _tmpAlreadyOwned = _tmp != 0;
            final boolean _tmpIsLocalPurchase;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _tmpIsLocalPurchase = _tmp_1 != 0;
            final Store _tmpStore;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfStore);
            _tmpStore = __Store_stringToEnum(_tmp_2);
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            final String _tmpPurchaseToken;
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _tmpPurchaseToken = null;
            } else {
              _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            final boolean _tmpIsEntitlementActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            _tmpIsEntitlementActive = _tmp_3 != 0;
            final long _tmpPrice;
            _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            // Argument order must match the InAppStatus constructor, for the same reason as with
            // subscriptions.
            _item = new InAppStatus(_tmpPrimaryKey,_tmpStatusJson,_tmpAlreadyOwned,_tmpIsLocalPurchase,_tmpStore,_tmpSku,_tmpPurchaseToken,_tmpIsEntitlementActive,_tmpPrice,_tmpCurrency);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Writes each Store constant as its exact name. A constant without a case here throws
   * IllegalArgumentException, and null passes through as null.
   */
  public final String __Store_enumToString(final Store _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case Apple:
        return "Apple";
        case Tinkoff:
        return "Tinkoff";
        case Google:
        return "Google";
        default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  /**
   * Exact, case-sensitive reverse of the helper above: "Apple" maps back to Store.Apple, while
   * "apple" throws IllegalArgumentException.
   */
  public final Store __Store_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Apple":
        return Store.Apple;
        case "Tinkoff":
        return Store.Tinkoff;
        case "Google":
        return Store.Google;
        default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Returns an empty list because the two helpers above handle the Store conversion, so this DAO
   * needs no outside converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
