package com.valvotra.conferencephone.utils

/**
 * 汉字拼音首字母（pinyin4j）
 */
object PinyinHelper {

    /**
     * 汉字取其（第一个读音的）拼音首字母，小写；没有拼音的字符为 '#'
     */
    fun getFirstLetter(c: Char): Char {
        val pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c)
        return pinyin?.firstOrNull { it.isNotEmpty() }?.get(0) ?: '#'
    }
}
