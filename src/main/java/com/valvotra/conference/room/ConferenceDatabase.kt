/*
 * Room database for record, appointment-room and conference-history tables, reached through a
 * lazily built process-wide singleton. getInstance uses double-checked locking on the companion
 * object, so concurrent first callers build only one database. Later calls return the cached
 * instance. Only the conference-history DAO is exposed.
 */
package com.valvotra.conference.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valvotra.conferencephone.room.AppointmentRoomData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.room.RecordData

@Database(
    entities = [(RecordData::class), (AppointmentRoomData::class), (ConferenceHisData::class)],
    version = 1,
    exportSchema = false
)
abstract class ConferenceDatabase : RoomDatabase() {

    abstract fun conferenceHisDao(): ConferenceHisDao

    companion object {
        @Volatile
        private var instance: ConferenceDatabase? = null
        private fun buildDatabase(context: Context): ConferenceDatabase {
            // The application context keeps the singleton from holding an activity. A version bump
            // with no migration drops and recreates every table, losing stored history.
            return Room.databaseBuilder(context.applicationContext, ConferenceDatabase::class.java, "db_conference_phone.db")
                .fallbackToDestructiveMigration()
                .build()
        }
        fun getInstance(context: Context): ConferenceDatabase {
            var database = instance
            if (database == null) {
                synchronized(this) {
                    database = instance
                    if (database == null) {
                        database = buildDatabase(context)
                        instance = database
                    }
                }
            }
            return database!!
        }
    }

}
