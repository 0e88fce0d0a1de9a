/*
 * Defines the Koin module that supplies one shared BasicsCore and a new AppDefaultUIStrategy per
 * lookup. The core's OkHttp client gets logging, base-URL and header interceptors, fixed timeouts
 * and a disk cache. Retrofit is pointed at ApiConfig.apiBaseUrl.
 */
package com.valvotra.conferencephone.di

import android.app.Application
import android.content.Context
import com.valvotra.common.di.BasicsCore
import com.valvotra.common.di.configureCore
import com.valvotra.common.di.okHttp
import com.valvotra.common.di.retrofit
import com.valvotra.common.file.ensureDirectory
import com.valvotra.common.strategy.CommonUIStrategy
import com.valvotra.conferencephone.ApiConfig
import com.valvotra.conferencephone.AppContext
import com.valvotra.conferencephone.api.interceptor.BaseUrlInterceptor
import com.valvotra.conferencephone.api.interceptor.HeaderInterceptor
import okhttp3.Cache
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module
import java.io.File
import java.util.concurrent.TimeUnit

val basicsModule: Module = module {
    single<BasicsCore> { createBasicsCore(androidApplication()) }
    // The context is passed as a Koin parameter at injection time, so each lookup gets a strategy
    // bound to the caller's context.
    factory<CommonUIStrategy> { (context: Context) ->
        AppDefaultUIStrategy(context)
    }
}

/**
 * IO操作超时时长，单位：秒
 */
val ioTimeoutSeconds = 120L

/**
 * 连接超时时长，单位：秒
 */
val connectTimeoutSeconds = 20L

/**
 * 缓存目录
 */
private val cacheFile: File by lazy {
    // Created lazily, so the directory is made only when the OkHttp cache is first configured.
    File(AppContext.instance.cacheDir, "DeliPrintCache").also {
        it.ensureDirectory()
    }
}

private fun createBasicsCore(application: Application): BasicsCore = BasicsCore.Builder().apply {
    configureCore {
    }
    okHttp {
        addInterceptor(HttpLoggingInterceptor().apply {
            // Level NONE keeps the interceptor in the chain but logs nothing.
            level = HttpLoggingInterceptor.Level.NONE
        })
        // Application interceptors run in the order they are added: base URL first, then headers.
        addInterceptor(BaseUrlInterceptor())
        addInterceptor(HeaderInterceptor())

        connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
        readTimeout(ioTimeoutSeconds, TimeUnit.SECONDS)
        writeTimeout(ioTimeoutSeconds, TimeUnit.SECONDS)
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes of cache, kept in cacheFile.
        cache(
            //1GB
            Cache(cacheFile, 1024L * 1024 * 1024)
        )
    }
    retrofit {
        baseUrl(ApiConfig.apiBaseUrl)
    }
}.build()
