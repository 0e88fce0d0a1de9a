/*
 * Wraps one page of results: page number, size and totals as strings, plus that page's rows.
 */
package com.valvotra.conferencephone.model.mine

import androidx.room.Entity
import com.valvotra.conferencephone.model.Poko

@Poko
@Entity
data class ListPageData<T>(
    /** 当前页 */
    var page:Int,

    /** 每页的
     *数量 */
    var size: String,

    /** 总数 */
    var total:String,

    /**
     *总页数 */
    var total_page:String,

    var rows:List<T>
)
