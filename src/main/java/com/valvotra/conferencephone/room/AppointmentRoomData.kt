/*
 * Room entity for one booking, with start and end split into separate date fields and attendee ids
 * kept in one string.
 */
package com.valvotra.conferencephone.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AppointmentRoomData(
    var time:Long,
    var invitedStatus:Int = 2,    //1:接受邀请，2:待定，3:拒绝邀请

    var title:String,

    var startYear:Int,
    var startMonth:Int,
    var startDay:Int,
    var startHour:Int,
    var startMinute:Int,

    var endYear:Int,
    var endMonth:Int,
    var endDay:Int,
    var endHour:Int,
    var endMinute:Int,

    var duration:Double,

    var peopleIds:String

) {


    /**
     * Declared outside the constructor, so callers build instances without an id and Room assigns
     * it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L  //预定id

}
