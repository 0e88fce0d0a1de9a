package com.valvotra.conference.room

import androidx.room.Dao

/**
 * The DAO the database maps to RecordData; it declares no operations.
 */
@Dao
interface RecordDao {


}
