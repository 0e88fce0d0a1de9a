package com.valvotra.common.file

/**
 * 值存在
 */
class Present<out T>(val value: T): Outcome<T>()
