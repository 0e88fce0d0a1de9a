package com.valvotra.common.file

/**
 * 值不存在
 */
object Absent : Outcome<Nothing>()
