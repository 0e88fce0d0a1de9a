/*
 * The builder gathers settings through the configureCore, okHttp and retrofit blocks. build
 * creates the OkHttpClient once and gives that same instance to Retrofit, with Gson conversion
 * added last.
 */
package com.valvotra.common.di

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络基础组件：一个 OkHttpClient 与基于它的 Retrofit
 */
class BasicsCore private constructor(val okHttpClient: OkHttpClient, val retrofit: Retrofit) {

    class Builder {
        internal val okHttpBuilder = OkHttpClient.Builder()
        internal val retrofitBuilder = Retrofit.Builder()

        fun build(): BasicsCore {
            val client = okHttpBuilder.build()
            // The client set here replaces any client set in a retrofit block. Converters added
            // there are tried before Gson, and a base URL must come from that block or Retrofit's
            // build throws.
            val retrofit = retrofitBuilder
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return BasicsCore(client, retrofit)
        }
    }
}

/**
 * 配置组件本身
 */
fun BasicsCore.Builder.configureCore(block: BasicsCore.Builder.() -> Unit) = block()

/**
 * 配置 OkHttp
 */
fun BasicsCore.Builder.okHttp(block: OkHttpClient.Builder.() -> Unit) = okHttpBuilder.block()

/**
 * 配置 Retrofit
 */
fun BasicsCore.Builder.retrofit(block: Retrofit.Builder.() -> Unit) = retrofitBuilder.block()
