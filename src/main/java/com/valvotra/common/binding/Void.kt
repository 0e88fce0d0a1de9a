package com.valvotra.common.binding

/**
 * 接口不返回数据时的结果
 */
class Void
