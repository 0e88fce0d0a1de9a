/*
 * Serializable snapshot of a conference session, holding its timing, saved flags, timeline entries
 * and an optional appointment, stored with the time the app exited.
 */
package com.valvotra.conferencephone.model.screen

import com.valvotra.conferencephone.model.Poko
import com.valvotra.conferencephone.model.appointment.AppointmentPeopleData

import java.io.Serializable

@Poko
data class TimeLineRecoverAllData(
        // 会议开始的时间
        var conferenceStartTime: Long = 0L,
        // 会议时长
        var conferenceDurationTime: Long = 0L,
        // 预约会议剩余多久
        var conferenceBreakOffTime: Long = 0,
        // app退出时间
        var conferenceRecoverTime: Long = 0,
        // flag信息
        var flagList: MutableList<FlagRecoverData>,
        // timeLine信息
        var timeLineList: MutableList<TimeLineRecoverData>,
        var appointmentData: AppointmentPeopleData?) : Serializable {

    /**
     * Starts a new session: the break-off and recover times are set to 0, and both lists begin as
     * empty mutable ArrayLists.
     */
    constructor(conferenceStartTime: Long,
                conferenceDurationTime: Long,
                appointmentPeopleData: AppointmentPeopleData?) : this(conferenceStartTime, conferenceDurationTime,
            0L, 0L, ArrayList(), ArrayList(), appointmentPeopleData)
}
