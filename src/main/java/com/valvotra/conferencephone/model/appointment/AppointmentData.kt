package com.valvotra.conferencephone.model.appointment

/**
 * Only title, time, avatar and name lack defaults, so every instance must supply them; the Top
 * fields repeat this set for the top conference.
 */
data class AppointmentData(
    var timeLine: String = "",
    var timeLineBottom: String = "",
    var timeLineBottomShow: Boolean = false,

    var currentTimeLineShow: Boolean = false,//是否显示查看现在时间的时间轴

    var currentTimeLineBias: Float = 0f,

    var invitedStatusTop: Int = 0,//top conf邀请状态
    var titleTop: String = "",//top conf标题
    var timeTop: String = "",//top conf时长
    var avatarTop: String = "",//top conf头像
    var nameTop: String = "",//top conf名称
    var checkedTop: Boolean = false,

    var bgStatusTop: Int = 0,//top conf状态
    var invitedStatus: Int = 0, //conf邀请状态
    var title: String,//conf标题
    var time: String,//conf日期
    var avatar: String,//conf头像
    var name: String,//conf名称
    var checked: Boolean = false,
    var bgStatus: Int = 0//conf状态
)
