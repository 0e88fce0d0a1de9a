/*
 * Holds one recorded text segment with Chinese and English content; only start time and both texts
 * are required, while flag, search-highlight and partial-selection state default to unset.
 */
package com.valvotra.conferencephone.model.record

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

@Poko
data class RecordTextData(
    // 开始时间
    var startTime: String,
    // 中文内容
    var contentChinese: String,
    // 英文内容
    var contentEnglish: String,
    // 是否标签
    var isFlag: Boolean = false,
    // 标签选中
    var isFlagSelect: Boolean = false,
    // 是否搜索选中
    var isSearchSelect: Boolean = false,
    // 是否为当前搜索选中
    var isSearchCurrentSelect: Boolean = false,
    // 部分选中的文本
    var isSelectText: String = ""
) : Serializable
