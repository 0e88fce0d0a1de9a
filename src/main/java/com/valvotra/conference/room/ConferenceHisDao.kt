/*
 * Room DAO for ConferenceHisData rows. Every function is suspend and must be called from a
 * coroutine. Queries return an empty list when nothing matches.
 */
package com.valvotra.conference.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valvotra.conferencephone.room.ConferenceHisData

@Dao
interface ConferenceHisDao {

    /**
     * With REPLACE, an inserted row that conflicts on a key overwrites the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg conferences: ConferenceHisData)

    @Query("SELECT * FROM ConferenceHisData WHERE conferenceStartTime == :conferenceStartTime")
    suspend fun queryByStartTime(conferenceStartTime: Long): List<ConferenceHisData>

    @Query("SELECT * FROM ConferenceHisData WHERE conferenceId == :conferenceId")
    suspend fun queryByConferenceId(conferenceId: String): List<ConferenceHisData>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(vararg conferenceHisData: ConferenceHisData)

    /**
     * Removes every row whose conferenceId is among the arguments. Ids that have no row are
     * ignored.
     */
    @Query("DELETE FROM ConferenceHisData WHERE conferenceId IN (:conferenceId)")
    suspend fun deleteByConferenceIds(vararg conferenceId: String)
}
