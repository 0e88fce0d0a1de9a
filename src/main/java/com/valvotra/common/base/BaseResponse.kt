/*
 * Holds a typed payload plus the status code and message sent with it.
 */
package com.valvotra.common.base

data class BaseResponse<out T>(
        val data: T, val code: String, val msg: String) {

    /**
     * 判断是否成功
     */
    val isSuccess: Boolean
        get() = code == "0"

}
