package com.valvotra.common.binding

/**
 * 包装列表数据，用于数据绑定
 *
 */
data class ListVoid<T : Any?>(val list: List<T>)
