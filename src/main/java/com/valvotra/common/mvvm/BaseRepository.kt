package com.valvotra.common.mvvm

/**
 * 数据仓库基类
 */
open class BaseRepository
