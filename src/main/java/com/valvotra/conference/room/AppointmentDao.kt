package com.valvotra.conference.room

import androidx.room.Dao

/**
 * A Room DAO that currently declares no operations.
 */
@Dao
interface AppointmentDao {


}
