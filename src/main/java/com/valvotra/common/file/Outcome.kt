package com.valvotra.common.file

/**
 * 可能不存在的值
 */
sealed class Outcome<out T>
