package com.valvotra.common.database;

import androidx.room.a0;
import androidx.room.h0;
import androidx.room.q0;
import androidx.room.y0.g_2;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the collection table and checks on open that the existing table still matches the
 * expected columns and index.
 */
public final class CollectionDataBase_Impl extends CollectionDataBase {

  @Override
  protected SupportSQLiteOpenHelper f(a0 config) {
    final q0 _openCallback = new q0(config, new q0.a_2(1) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `time` TEXT NOT NULL, `cover` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The unique index allows at most one row per url.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_collection_url` ON `collection` (`url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string is the same as the first one passed after the callback; a schema change
        // needs both updated together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dcade8d8e186d8461865b0b0951ff18')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Drops the table first, then runs each entry of h with the database.
        _db.execSQL("DROP TABLE IF EXISTS `collection`");
        if (CollectionDataBase_Impl.this.h != null) {
          int _size = CollectionDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            CollectionDataBase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(SupportSQLiteDatabase _db) {
        if (CollectionDataBase_Impl.this.h != null) {
          int _size = CollectionDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            CollectionDataBase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // Stored before r and the callbacks run, so they see this database.
        CollectionDataBase_Impl.this.a = _db;
        CollectionDataBase_Impl.this.r(_db);
        if (CollectionDataBase_Impl.this.h != null) {
          int _size = CollectionDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            CollectionDataBase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        androidx.room.y0.c_2.b(_db);
      }

      @Override
      protected q0.b_2 g(SupportSQLiteDatabase _db) {
        final HashMap<String, g_2.a_2> _columnsCollection = new HashMap<String, g_2.a_2>(5);
        _columnsCollection.put("title", new g_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsCollection.put("url", new g_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsCollection.put("time", new g_2.a_2("time", "TEXT", true, 0, null, 1));
        _columnsCollection.put("cover", new g_2.a_2("cover", "TEXT", true, 0, null, 1));
        _columnsCollection.put("id", new g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<g_2.b_2> _foreignKeysCollection = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesCollection = new HashSet<g_2.d_2>(1);
        _indicesCollection.add(new g_2.d_2("index_collection_url", true, Arrays.asList("url")));
        final g_2 _infoCollection = new g_2("collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final g_2 _existingCollection = g_2.a(_db, "collection");
        // On a mismatch, returns false with a message listing the expected and found schemas.
        if (!_infoCollection.equals(_existingCollection)) {
          return new q0.b_2(false, "collection(com.valvotra.common.database.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
        return new q0.b_2(true, null);
      }
    }, "3dcade8d8e186d8461865b0b0951ff18", "24db555c912065ea21e08c4d5aea19c0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final SupportSQLiteOpenHelper _helper = config.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected h0 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new h0(this, _shadowTablesMap, _viewTables, "collection");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> l() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // CollectionDao is mapped to an empty class list.
    _typeConvertersMap.put(CollectionDao.class, NoCollectionDependencies.getEmptyClassList());
    return _typeConvertersMap;
  }
}
