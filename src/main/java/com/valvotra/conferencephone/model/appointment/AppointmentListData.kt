/*
 * Serializable record for one appointment that keeps start_time and end_time as millisecond
 * strings and derives display text from them. Each helper parses these with toLong, so an empty or
 * non-numeric value throws NumberFormatException, and each formats in the device's default time
 * zone.
 */
package com.valvotra.conferencephone.model.appointment

import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.model.org.OrgMemberData
import com.valvotra.conferencephone.utils.TimeFormatUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 预约列表
 */
data class AppointmentListData(
    val device_sn: String, // sn
    var title: String, // 会议名称
    var device_name: String, // 设备名称
    val status: String, // 当前的状态
    var duration: String, // 时长
    var start_time: String, // 开始时间（毫秒）
    var end_time: String, // 预约结束时间（毫秒）
    var actual_end_time: String, // 实际结束时间
    var actual_start_time: String, // 实际开始时间
    val id: String, // 会议数据 id
    val meeting_num: String, // 预约会议号
    var participant_list: List<ContactsData>,
    val reserve_member: OrgMemberData, // 发起人信息
    val meeting_creator_id: String = "", // 发起人ID
    var isTop: Boolean = false,
    var isHost: Boolean = false, // 我是否是主持人
    var isLast: Boolean = false // 是否是最后一条
) : Serializable {
    /**
     * Formats the start month as two digits, for example "03", then parses it to 3 so the leading
     * zero is dropped before the fixed suffix is appended.
     */
    fun month(): String {
        val month = SimpleDateFormat("MM").format(Date(start_time.toLong()))
        val monthFormat = month.toInt()
        return "${monthFormat.toString()}\u6708"
    }

    /**
     * The two-digit day from "dd" is parsed to an Int and passed to TimeFormatUtils.padZero with
     * 2.
     */
    fun day(): String {
        val day = SimpleDateFormat("dd").format(Date(start_time.toLong()))
        return TimeFormatUtils.padZero(2, day.toInt())
    }

    fun startDateText(): String {
        return SimpleDateFormat("M月dd日").format(Date(start_time.toLong()))
    }

    /**
     * Builds "start-end" text from hour and minute fields; for example, 9:05 to 10:30 gives hour
     * strings "09" and "10", which are parsed to 9 and 10 before padZero.
     */
    fun timeRangeText(): String {
        val hourFormat = SimpleDateFormat("HH")
        val minuteFormat = SimpleDateFormat("mm")
        val startHour = TimeFormatUtils.padZero(2, hourFormat.format(Date(start_time.toLong())).toInt())
        val startMinute = TimeFormatUtils.padZero(2, minuteFormat.format(Date(start_time.toLong())).toInt())
        val endHour = TimeFormatUtils.padZero(2, hourFormat.format(Date(end_time.toLong())).toInt())
        val endMinute = TimeFormatUtils.padZero(2, minuteFormat.format(Date(end_time.toLong())).toInt())
        return "$startHour:$startMinute-$endHour:$endMinute"
    }

}
