package com.valvotra.conferencephone.event

/**
 * 清除已保存的会议桌信息
 */
data class DeviceInfoCleanEvent(val clean: Boolean)
