/*
 * Rewrites outgoing OkHttp requests that carry a baseUrl header. With the value upgrade, the
 * scheme, host and base path come from ApiConfig.instance.pspBaseUrl; with any other value, the
 * request's own host is kept. In both cases the original path segments and query parameters are
 * copied on top. Requests without the header pass through unchanged.
 */
package com.valvotra.conferencephone.api.interceptor

import com.valvotra.conferencephone.ApiConfig
import logging.util.log
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 *接口处理baseurl问题
 */
class BaseUrlInterceptor : Interceptor {

    companion object {
        private const val BASE_URL_KEY = "baseUrl"

        /**
         * 升级接口header标志
         */
        private const val BASE_URL_VALUE_UPGRADE = "upgrade"
    }


    override fun intercept(chain: Interceptor.Chain): Response {

        //获取请求
        val originalRequest = chain.request()
        //原有的url
        val oldUrl = originalRequest.url()

        //创建新url
        val builder = originalRequest.newBuilder()

        // Only the first baseUrl header value is used when several are present.
        val headerValues = originalRequest.headers(BASE_URL_KEY)
        "headerValues:$headerValues".log()
        if (headerValues.isNotEmpty()) {
            val headerValue = headerValues[0]
            val baseUrl: HttpUrl = if (BASE_URL_VALUE_UPGRADE == headerValue) {
                // HttpUrl.parse returns null for an unparseable address, so the !! throws here.
                HttpUrl.parse(ApiConfig.instance.pspBaseUrl)!!
            } else {
                // Clearing path and query leaves scheme, host and port, which the loops below fill
                // back from oldUrl.
                oldUrl.newBuilder().encodedPath("/").query(null).build()
            }
            val newBuild = baseUrl.newBuilder()

            for (pathSegment in oldUrl.pathSegments()) {
                newBuild.addPathSegment(pathSegment)
            }
            for (parameterName in oldUrl.queryParameterNames()) {
                newBuild.addQueryParameter(parameterName, oldUrl.queryParameter(parameterName))
            }
            val newFullUrl = newBuild.build()
            val request = builder
                    .url(newFullUrl)
                    .build()

            return chain.proceed(request)

        }else{
            return chain.proceed(originalRequest)
        }



    }
}
