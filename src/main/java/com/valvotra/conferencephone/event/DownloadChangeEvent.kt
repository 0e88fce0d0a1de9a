package com.valvotra.conferencephone.event

/**
 * 会议记录下载状态变化
 */
data class DownloadChangeEvent(val changed: Boolean)
