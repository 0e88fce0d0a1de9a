/*
 * Pairs a flag type code with its visibility, which starts false unless given.
 */
package com.valvotra.conferencephone.model.record

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

@Poko
data class RecordFlagData(
    // 标签类型
    var flagType: Int,
    // 标签是否显示
    var isShow: Boolean = false
) :Serializable
