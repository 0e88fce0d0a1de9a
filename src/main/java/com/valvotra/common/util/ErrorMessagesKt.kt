/*
 * Maps a throwable to a string resource id for user-facing error text. Unknown host and refused
 * connection share one network message, timeouts share another and HTTP errors are split by status
 * code. The JSON and parse exceptions share a parse message, and anything else gets a generic one.
 */
package com.valvotra.common.util

import android.net.ParseException

import com.valvotra.common.R
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException

import retrofit2.HttpException

/**
 * 获取对应异常的错误消息资源ID
 */
fun errorMessageRes(throwable: Throwable): Int {
    // when tests the types in order, so an exception that is a subclass of several listed types
    // takes the first matching branch.
    return when (throwable) {
        // 因为网络问题-服务器连接失败
        is UnknownHostException -> {
            R.string.net_error
        }
        is ConnectException -> R.string.net_error
        // 连接超时
        is SocketTimeoutException -> {
            R.string.time_out_error
        }
        // 网络异常
        is HttpException -> {
            httpErrorRes(throwable)
        }
        is JsonParseException -> R.string.parse_error //解析错误
        is JsonIOException -> R.string.parse_error //解析错误
        is ParseException -> R.string.parse_error  //解析错误
        is JSONException -> R.string.parse_error //解析错误
        else -> {
            R.string.unknown_error
        }
    }
}

private fun httpErrorRes(e: HttpException): Int {
    // Order matters here: 404 is taken before the 403..406 range, so 403, 405 and 406 share
    // error_403 while 404 has its own text. 408 reuses the timeout message, 501 maps to error_500,
    // and codes such as 400 or 506 fall to error_other.
    return when (e.code()) {
        307 -> {
            R.string.error_307
        }
        404 -> {
            R.string.error_404
        }
        in 403..406 -> {
            R.string.error_403
        }
        408 -> {
            R.string.time_out_error
        }
        in 500..505 -> {
            R.string.error_500
        }
        else -> {
            R.string.error_other
        }
    }
}
