package com.valvotra.common.data

/**
 * 接口返回的业务错误：服务器的消息和错误码
 */
class ApiException(message: String, val code: Int = 0) : Exception(message)
