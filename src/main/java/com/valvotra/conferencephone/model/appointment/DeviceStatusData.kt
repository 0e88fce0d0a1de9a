package com.valvotra.conferencephone.model.appointment

/**
 * org_id 企业ID
 * status 设备状态
 * online_status 设备在线情况
 */
data class DeviceStatusData(
    var id: String,
    var name: String,
    var org_name: String,
    var status: String,
    var online_status: Boolean,
    var sn: String,
    var online_flag: Boolean,//是否被占用
    var org_id: String?,
    var translation_time: String,
    var translation_time_limit: String,
    var translation_words_count: String,
    var translation_words_count_limit: String,
    var isAdmin: Boolean = false
)
