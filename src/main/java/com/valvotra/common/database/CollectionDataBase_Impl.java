/*
 * Builds the SQLite open helper for a database holding one table, collection, with a unique index
 * on url. A RoomOpenHelper delegate creates the tables on first open, drops them on destructive
 * migration and checks the stored schema against the expected columns and index. It also passes
 * each of these steps on to the registered callbacks. The invalidation tracker watches the
 * collection table so observers learn of changes, and clearAllTables empties the table inside a
 * transaction.
 */
package com.valvotra.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionDataBase_Impl extends CollectionDataBase {

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; the two hash strings passed after the delegate are compared with the one
    // stored in room_master_table to tell whether the on-disk schema matches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL, and id is an autoincrement integer key; the unique index makes
        // a second row with an equal url violate the constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `time` TEXT NOT NULL, `cover` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_collection_url` ON `collection` (`url`)");
        // room_master_table keeps the schema hash in the row with id 42; INSERT OR REPLACE keeps
        // that to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dcade8d8e186d8461865b0b0951ff18')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table first, then runs each entry of mCallbacks with the database.
        _db.execSQL("DROP TABLE IF EXISTS `collection`");
        if (CollectionDataBase_Impl.this.mCallbacks != null) {
          int _size = CollectionDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CollectionDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after the tables are created on a fresh database, handing the database to each
      // registered callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (CollectionDataBase_Impl.this.mCallbacks != null) {
          int _size = CollectionDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CollectionDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before internalInitInvalidationTracker and the callbacks run, so they see this database.
        CollectionDataBase_Impl.this.mDatabase = _db;
        CollectionDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (CollectionDataBase_Impl.this.mCallbacks != null) {
          int _size = CollectionDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CollectionDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // FTS sync triggers are dropped through DBUtil before a migration runs; onPostMigrate does
      // nothing here.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected layout with what TableInfo reads from the open database; any
      // difference in columns, types, nullability, primary key position or the url index fails
      // validation with a message showing both.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsCollection.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCollection.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsCollection.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        _columnsCollection.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, 1));
        // Primary key position 1 marks id as the only key column; the other columns use 0.
        _columnsCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(1);
        _indicesCollection.add(new TableInfo.Index("index_collection_url", true, Arrays.asList("url")));
        final TableInfo _infoCollection = new TableInfo("collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final TableInfo _existingCollection = TableInfo.read(_db, "collection");
        if (!_infoCollection.equals(_existingCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "collection(com.valvotra.common.database.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3dcade8d8e186d8461865b0b0951ff18", "24db555c912065ea21e08c4d5aea19c0");
    // Name and callback come from the configuration, and the factory carried in config decides
    // which SQLite open helper implementation is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, so only the collection table is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "collection");
  }

  /**
   * Empties the collection table in one transaction.
   */
  @Override
  public void clearAllTables() {
    // The delete is run synchronously against the writable database, so the call is rejected on
    // the main thread.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `collection`");
      setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful was reached; an
      // exception from the DELETE rolls the transaction back.
      endTransaction();
    }
  }

  /**
   * Maps CollectionDao to an empty list, meaning it requires no type converters.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CollectionDao.class, NoCollectionDependencies.getEmptyClassList());
    return _typeConvertersMap;
  }
}
