/*
 * Describes one recorded image by start time and file location, plus flag state that defaults to
 * unflagged and hidden.
 */
package com.valvotra.conferencephone.model.record

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

@Poko
data class RecordImageData(
    // 开始时间
    var startTime: String,
    // 文件名
    var fileName: String,
    // 文件地址
    var filePath: String,
    // 是否显示标签
    var isShowFlag: Boolean = false,
    // 是否标签
    var isFlag: Boolean = false,
    // 标签类型
    var flagType: Int = 0
) : Serializable
