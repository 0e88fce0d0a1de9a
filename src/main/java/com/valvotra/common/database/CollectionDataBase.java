package com.valvotra.common.database;

import androidx.room.RoomDatabase;

/**
 * Room database of the `collection` table (title, url, time, cover, id); CollectionDataBase_Impl
 * creates and checks the table.
 */
public abstract class CollectionDataBase extends RoomDatabase {
}
