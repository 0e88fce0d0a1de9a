/*
 * Room entity for one finished conference, with its timing values as longs and its flags, timeline
 * and booking kept as strings.
 */
package com.valvotra.conferencephone.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.valvotra.conferencephone.model.Poko
import java.io.Serializable
import java.text.SimpleDateFormat

@Poko
@Entity
data class ConferenceHisData(
    // 会议id
    var conferenceId:String = "",
    var accountId:String="",
    // 会议开始时间
    var conferenceStartTime: Long = 0,
    // 会议时长
    var conferenceDurationTime: Long = 0,
    // 会议中断时间
    var conferenceBreakOffTime: Long = 0,
    // 会议恢复时间
    var conferenceRecoverTime: Long = 0,
    // 会议互动功能
    var flagList:String,
    // 时间轴
    var timeLineList:String,

    var AppointmentData:String,

    var title: String

): Serializable {

    /**
     * Formats the start time as epoch milliseconds in the default time zone, so a start on March 5
     * gives 3月05日.
     */
    fun currentTime():String{
        val pattern = "M月dd日"
        var sdf = SimpleDateFormat(pattern)
        return sdf.format(conferenceStartTime)
    }

    /**
     * Declared outside the constructor, so data-class equality ignores it.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L
}
