package com.valvotra.conferencephone.model.appointment

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

/**
 * 会议开始通知的数据类
 *
 * conferenceId 会议ID
 * meetingServiceId 视频会议的ID
 * conferenceStartTime 会议开始时间
 * */
@Poko
data class NotificationMsgData(
    var conferenceId: String,
    var meetingServiceId: String,
    var sn: String,
    var ip: String,
    var port: String,
    var name: String,
    var conferenceStartTime: Long,
    var title: String,
    var hostName: String,
    var conferenceTime: String,
    var duration: String,
    var people: String,
    var peopleIds: String,
    var image: String = "",//头像
) : Serializable
