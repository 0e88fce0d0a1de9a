package com.valvotra.conference.room

import androidx.room.Dao

/**
 * The DAO the database maps to AppointmentRoomData; it declares no operations.
 */
@Dao
interface AppointmentRoomDao {


}
