package com.valvotra.conferencephone.utils

/**
 * 时间数字格式化
 */
object TimeFormatUtils {

    /**
     * 不足 [width] 位时前面补 0，如 padZero(2, 5) 为 "05"
     */
    fun padZero(width: Int, value: Int): String = value.toString().padStart(width, '0')
}
