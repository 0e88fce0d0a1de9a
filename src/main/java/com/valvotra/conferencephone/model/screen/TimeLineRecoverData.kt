/*
 * Serializable state of one timeline view; only showType is required, and the other fields default
 * to zero or false.
 */
package com.valvotra.conferencephone.model.screen

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class TimeLineRecoverData(
        var viewId: Int = 0,
        var showType: Int,
        var startTime: Long = 0L,
        // 是否中断
        var timeOut: Boolean = false,
        var progress: Double = 0.0,
        var weight: Float = 0f,
        // 是否恢复数据的
        var recover: Boolean = false
) : Serializable
