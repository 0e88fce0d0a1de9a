/*
 * Sets a token header, read from the default store on each call, on every request before passing
 * it down the chain.
 */
package com.valvotra.conferencephone.api.interceptor

import com.valvotra.common.util.defaultStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 为请求加上登录后保存的 token
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // With no stored token, the header is still sent with an empty value.
        val token = defaultStore.decodeString("KV_LOGIN_TOKEN", "") ?: ""
        val request = chain.request().newBuilder()
            .header("token", token)
            .build()
        return chain.proceed(request)
    }
}
