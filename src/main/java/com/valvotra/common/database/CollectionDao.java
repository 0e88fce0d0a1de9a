package com.valvotra.common.database;

import androidx.room.Dao;

/**
 * Data access of the `collection` table; it declares no queries.
 */
@Dao
public interface CollectionDao {
}
